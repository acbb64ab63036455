/*
 * Runs the EPC fetch through EpcDataManager and copies its ETag, response, failure flag, error
 * message and error code into the shared SyncResponse.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.EpcDataManager

import kotlinx.coroutines.CoroutineScope

/**
 * interruptFlowOnError is passed straight through to SyncOperation.
 */
class GetEpcSyncOperation(context: Context, fullResponse: SyncResponse, coroutineScope: CoroutineScope, interruptFlowOnError : Boolean):
    SyncOperation(context, fullResponse, coroutineScope, interruptFlowOnError) {

    override suspend fun executeOperation() {
        val epcManager = EpcDataManager(context, AppDatabase.getAppDatabase(context))

            // No exception handling here, so anything getEpc throws propagates to the caller.
            val epcResult = epcManager.getEpc()

            fullResponse.epcSyncEtag = epcResult.etag
            fullResponse.epcResponse = epcResult.epcResponse
            // Overwrites failed, so a success here resets a failure set by an earlier step on
            // the same response.
            fullResponse.failed = epcResult.failed
            fullResponse.errorMessage = epcResult.errorMessage
            fullResponse.errorCode = epcResult.errorCode

    }
}
