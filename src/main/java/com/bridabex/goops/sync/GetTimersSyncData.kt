/*
 * Runs the timers module sync through TimersDataManager and copies the eTag, response, failure
 * flag and error details from its result into the shared fullResponse.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.PortalDataManager
import com.bridabex.goops.manager.TimersDataManager
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.nome.models.PortalResponse

import kotlinx.coroutines.CoroutineScope

class GetTimersSyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) : SyncOperation(context, fullResponse, coroutineScope, basicOperation = true, tillTheLastResponseCode = true) {

    override suspend fun executeOperation() {
        val timersDataManager = TimersDataManager(context, AppDatabase.getAppDatabase(context))

        val response = timersDataManager.sync(PortalDataManager.Module.Timers)

        fullResponse.timersSyncETag = response.eTag
        // A null response stays null through this nullable cast.
        fullResponse.timersResponse = response.response as PortalResponse<PortalData>?
        fullResponse.failed = response.failed
        // The error message and code are copied whatever the value of failed.
        fullResponse.errorMessage = response.errorMessage
        fullResponse.errorCode = response.errorCode
    }
}
