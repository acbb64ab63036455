/*
 * Room queries for printer types that only see rows that are enabled and not removed.
 */
package com.bridabex.goops.database.settings

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.entity.printer.PrinterType

@Dao
abstract class PrinterTypeDao : BaseDao<PrinterType> {

    /**
     * Returns null for an unknown id, and also for a type that is removed or disabled.
     */
    @Query("SELECT * FROM PrinterType WHERE id=:id AND isRemoved=0 AND isEnabled=1")
    abstract fun getPrinterType(id: String): PrinterType?

    @Query("SELECT * FROM PrinterType WHERE isRemoved=0 AND isEnabled=1")
    abstract fun getAll(): List<PrinterType>
}
