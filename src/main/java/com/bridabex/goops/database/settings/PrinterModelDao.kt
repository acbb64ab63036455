package com.bridabex.goops.database.settings

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.entity.printer.PrinterModel

@Dao
abstract class PrinterModelDao : BaseDao<PrinterModel> {
    /**
     * Looks up a single printer model by its id; null when no model has that id.
     */
    @Query("Select * From printerModel where id = :id")
    abstract fun getPrinterModel(id: String): PrinterModel?
}
