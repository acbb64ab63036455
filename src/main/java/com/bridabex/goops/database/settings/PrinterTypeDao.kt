package com.bridabex.goops.database.settings

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.entity.printer.PrinterType

@Dao
abstract class PrinterTypeDao : BaseDao<PrinterType> {

    @Query("Select * From printerType where id = :id")
    abstract fun getPrinterType(id: String): PrinterType

    /**
     * Loads all printer types; with no ORDER BY, row order is left to SQLite.
     */
    @Query("Select * From printerType")
    abstract fun getAll(): List<PrinterType>
}
