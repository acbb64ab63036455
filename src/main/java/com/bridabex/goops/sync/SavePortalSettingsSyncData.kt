/*
 * Saves the portal settings part of a sync response, with its settings ETag, through a
 * SettingsDataManager built on the app database.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.SettingsDataManager
import kotlinx.coroutines.CoroutineScope

class SavePortalSettingsSyncData(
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
        val settingsManager = SettingsDataManager(
            context,
            AppDatabase.getAppDatabase(context)
        )

        fullResponse.settingsResponse?.let { response ->
            val etag = fullResponse.settingsSyncETag
            // A failed save marks the response as failed and asks for logout; a null settings
            // response leaves both flags unchanged.
            val failed = settingsManager.saveSettingsData(response, etag)
            fullResponse.failed = failed
            fullResponse.shouldLogOut = failed

        }
    }
}
