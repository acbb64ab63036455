package com.bridabex.goops.printer

/**
 * A Bluetooth printer found by a scan: its shown name and MAC address.
 */
data class BLEDevice(
    val name: String,
    val address: String
)
