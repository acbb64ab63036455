/*
 * Room table of printer models. Its companion supplies a fixed emulator model.
 */
package com.bridabex.goops.database.entity.printer

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PrinterModel (
    @PrimaryKey @NonNull var id: String,
    @ColumnInfo(name = "model") var model: String? = null,
    @ColumnInfo(name = "isRemoved") var isRemoved: Boolean? = false,
){
    //Entity def. in GOOPS Database
    companion object {
        /**
         * Its id "EMU" is the printerModelKey of PrinterType.emulatorPrinterType.
         */
        val emulatorPrinterModel = PrinterModel("EMU", "EMULATOR")
    }
}
