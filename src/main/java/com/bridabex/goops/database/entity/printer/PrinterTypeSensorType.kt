package com.bridabex.goops.database.entity.printer

/**
 * Only id is required; every other field may be absent, and isRemoved defaults to false rather
 * than null.
 */
data class PrinterTypeSensorType(
    var id: String,
    var sensorType: String? = null,
    var printerTypeKey: String? = null,
    var isRemoved: Boolean? = false
)
