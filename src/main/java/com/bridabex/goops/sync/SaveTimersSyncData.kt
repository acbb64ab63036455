/*
 * Saves the timers part of a sync response through TimersDataManager, together with the timers
 * ETag, and records the outcome on the shared SyncResponse; nothing happens when timersResponse is
 * null.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.TimersDataManager

import kotlinx.coroutines.CoroutineScope

class SaveTimersSyncData(
    context: Context, fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) : SyncOperation(context, fullResponse, coroutineScope) {
    override suspend fun executeOperation() {
        val timersDataManager = TimersDataManager(context, AppDatabase.getAppDatabase(context))
        fullResponse.timersResponse?.let {
            val error = timersDataManager.saveTimersData(it, fullResponse.timersSyncETag)
            fullResponse.failed = error
            // A true result from saving marks the response as both failed and requiring logout,
            // while false resets both flags, overwriting earlier values.
            fullResponse.shouldLogOut = if (error) true else false
        }
    }
}
