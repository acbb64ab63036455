/*
 * Room table of printer types, each pointing to a model by printerModelKey. It includes fixed
 * emulator entries.
 */
package com.bridabex.goops.database.entity.printer

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PrinterType (
    @PrimaryKey @NonNull var id: String,
    @ColumnInfo(name = "printerName") var printerName: String? = null,
    @ColumnInfo(name = "printerModelKey") var printerModelKey: String? = null,
    @ColumnInfo(name = "printerSides") var printerSides: Int? = null,
    @ColumnInfo(name = "maxWidth") var maxWidth: Double? = null,
    @ColumnInfo(name = "maxHeight") var maxHeight: Double? = null,
    @ColumnInfo(name = "isEnabled") var isEnabled: Boolean? = null,
    @ColumnInfo(name = "allowParametersSync") var allowParametersSync: Boolean? = false,
    @ColumnInfo(name = "isRemoved") var isRemoved: Boolean? = false,
){
    //Entity def. in GOOPS Database
    companion object {
        /**
         * The arguments fill the fields in order: id "EMULATOR", name "File Printer", model key
         * "EMU" matching emulatorPrinterModel, 1 side, maxWidth 4.0 and maxHeight 40.0. It is
         * enabled, with parameter sync off and not removed.
         */
        val emulatorPrinterType = PrinterType("EMULATOR","File Printer","EMU", 1, 4.0, 40.0, true, false, false)
    }
}
