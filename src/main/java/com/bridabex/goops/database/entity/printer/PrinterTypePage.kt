/*
 * Room table of pages belonging to a printer type. Each page refers to its type by the
 * printerTypeKey string rather than a declared foreign key, with displayOrder giving each page's
 * position and isRemoved defaulting to false.
 */
package com.bridabex.goops.database.entity.printer

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PrinterTypePage (
    @PrimaryKey @NonNull var id: String,
    @ColumnInfo(name = "pageName") var pageName: String? = null,
    @ColumnInfo(name = "printerTypeKey") var printerTypeKey: String? = null,
    @ColumnInfo(name = "displayOrder") var displayOrder: Int? = null,
    @ColumnInfo(name = "isRemoved") var isRemoved: Boolean? = false,
){
    //Entity def. in GOOPS Database
}
