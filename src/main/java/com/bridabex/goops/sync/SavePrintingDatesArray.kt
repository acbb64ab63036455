/*
 * Forwards the whole PrintingDates list to SyncDataManager.updateCurrentPrintingDate without
 * copying, filtering or checking it.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PrintingDates
import com.bridabex.goops.manager.SyncDataManager

fun savePrintingDatesArray(syncDataManager: SyncDataManager, printingDates: ArrayList<PrintingDates>){
    syncDataManager.updateCurrentPrintingDate(printingDates)
}
