/*
 * Room table of instruction strings assigned to a printer type page. Each row refers to its page
 * by the printerTypePageKey string without a declared foreign key, with displayOrder giving its
 * position and isRemoved defaulting to false.
 */
package com.bridabex.goops.database.entity.printer

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PrinterTypePageAssignedInstruction (
    @PrimaryKey @NonNull var id: String,
    @ColumnInfo(name = "instruction") var instruction: String? = null,
    @ColumnInfo(name = "printerTypePageKey") var printerTypePageKey: String? = null,
    @ColumnInfo(name = "displayOrder") var displayOrder: Int? = null,
    @ColumnInfo(name = "isRemoved") var isRemoved: Boolean? = false,
){
    //Entity def. in GOOPS Database
}
