/*
 * Room lookup of one page that belongs to a printer type.
 */
package com.bridabex.goops.database.settings

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.entity.printer.PrinterTypePage

@Dao
abstract class PrinterTypePageDao : BaseDao<PrinterTypePage> {
    /**
     * pageIndex is matched against displayOrder, not a list position. Returns null when no
     * unremoved page has that order.
     */
    @Query("SELECT * FROM PrinterTypePage WHERE printerTypeKey = :printerTypeId AND displayOrder = :pageIndex AND isRemoved=0")
    abstract fun getPage(printerTypeId: String, pageIndex: Int): PrinterTypePage?
}
