package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.CustomLabelPrintReport
import com.bridabex.goops.database.interfaces.MainDao

/*
 * Fetching the unsynced custom label print reports
 */
suspend fun fetchCustomLabelPrintReport(mainDao: MainDao): List<CustomLabelPrintReport> {
    // Delegates to the DAO; an empty result means there are no unsynced print reports to upload.
    return mainDao.fetchUnsyncedCustomLabelPrintReport()
}
