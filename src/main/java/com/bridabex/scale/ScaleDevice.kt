/*
 * Describes one scale as found by discovery, or as stored with its saved settings.
 */
package com.bridabex.scale

data class ScaleDevice(
    val deviceAddress: String,
    val deviceName: String?,
    val friendlyName: String?,
    val connectionStatus: String?,
    val scaleTypeId: String?,
    val connectionType: String?,
    val baudRate: Int?,
    val uomId: String?,
    val isDefault: Boolean?
)
