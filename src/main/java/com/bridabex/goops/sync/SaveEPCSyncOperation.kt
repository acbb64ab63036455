/*
 * Saves the EPC part of a sync response, with its EPC ETag, through EpcDataManager. Only when an
 * EPC response is present does it clear the response's failed and shouldLogOut flags; otherwise
 * nothing is saved and both flags stay as they were.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.EpcDataManager

import kotlinx.coroutines.CoroutineScope

class SaveEPCSyncOperation(context: Context, fullResponse: SyncResponse,
                           coroutineScope: CoroutineScope):
        SyncOperation(context, fullResponse, coroutineScope, shouldForce = false) {
    override suspend fun executeOperation() {
        val dataManager = EpcDataManager(context, AppDatabase.getAppDatabase(context))
        fullResponse.epcResponse?.let {
            dataManager.saveEPCData(
                it, fullResponse.epcSyncEtag
            )
            fullResponse.failed = false
            fullResponse.shouldLogOut = false
        }
    }
}
