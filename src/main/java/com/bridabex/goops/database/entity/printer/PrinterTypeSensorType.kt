/*
 * Room table row linking a sensor type to a printer type key by string id, with a removal flag.
 */
package com.bridabex.goops.database.entity.printer

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PrinterTypeSensorType(
    @PrimaryKey var id: String,
    var sensorType: String? = null,
    var printerTypeKey: String? = null,
    var isRemoved: Boolean? = false
)
