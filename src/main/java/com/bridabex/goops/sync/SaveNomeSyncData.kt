/*
 * Saves the kiosk part of a sync response, with its kiosk ETag, through a KioskDataManager built
 * on the app database.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.KioskDataManager
import kotlinx.coroutines.CoroutineScope

class SaveNomeSyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) : SyncOperation(
    context,
    fullResponse,
    coroutineScope,
    true
) {
    override suspend fun executeOperation() {
        val kioskDataManager = KioskDataManager(
            context,
            AppDatabase.getAppDatabase(context)
        )

        fullResponse.kioskResponse?.let { response ->
            val etag = fullResponse.kioskSyncETag
            // The save result sets both the failed and shouldLogOut flags of the response; with no
            // kiosk response both flags stay as they were.
            val failed = kioskDataManager.saveKioskData(response, etag)
            fullResponse.failed = failed
            fullResponse.shouldLogOut = failed

        }
    }
}
