/*
 * Room query for the sensor types linked to a printer type.
 */
package com.bridabex.goops.database.settings

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.entity.printer.PrinterTypeSensorType

@Dao
abstract class PrinterTypeSensorTypeDao : BaseDao<PrinterTypeSensorType> {

    /**
     * Unlike the printer type and page queries, this one has no isRemoved or isEnabled filter. It
     * returns a mutable list.
     */
    @Query("Select * From printerTypeSensorType Where printerTypeKey = :id")
    abstract fun getSensorTypesForPrinterType(id: String): MutableList<PrinterTypeSensorType>
}
