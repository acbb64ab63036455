/*
 * Fetches print reports from the server through a KioskDataManager built on the app database, and
 * copies the result's failure flag and message into the shared SyncResponse.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.KioskDataManager
import kotlinx.coroutines.CoroutineScope

class GetReportingSyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) : SyncOperation(context, fullResponse, coroutineScope) {
    override suspend fun executeOperation() {
        val dataManager = KioskDataManager(context, AppDatabase.getAppDatabase(context))
        val resp = dataManager.fetchPrintReportsFromServerForSync(context, null)
        // Only failed and errorMessage are copied; errorDetails keeps whatever value it already
        // had.
        fullResponse.failed = resp.failed
        fullResponse.errorMessage = resp.errorMessage
    }

}
