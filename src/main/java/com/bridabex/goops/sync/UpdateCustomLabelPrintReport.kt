/*
 * Passes the given custom label print reports to SyncDataManager.updateCustomLabelPrintReports,
 * suspending until that call returns.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.CustomLabelPrintReport
import com.bridabex.goops.manager.SyncDataManager

suspend fun updateCustomLabelPrintReport(syncDataManager: SyncDataManager, list: ArrayList<CustomLabelPrintReport>) {
    syncDataManager.updateCustomLabelPrintReports(list)
}
