/*
 * Immutable value of a device name, status text and MAC address.
 */
package com.bridabex.goops.entity

data class SubBluetoothDevice(val name: String,
                              val status:String,
                              val macAddress: String)
