/*
 * Room query listing the instructions assigned to one printer-type page.
 */
package com.bridabex.goops.database.settings

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.entity.printer.PrinterTypePageAssignedInstruction

@Dao
abstract class PrinterTypePageAssignedInstructionDao : BaseDao<PrinterTypePageAssignedInstruction> {
    /**
     * Leaves out removed rows and sorts by displayOrder, so callers get the instructions in
     * display sequence. An unknown page id gives an empty list.
     */
    @Query("Select * FROM PrinterTypePageAssignedInstruction WHERE printerTypePageKey = :pageId AND isRemoved=0 ORDER BY displayOrder")
    abstract fun getInstructions(pageId: String): List<PrinterTypePageAssignedInstruction>
}
