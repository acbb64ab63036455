/*
 * Reads the printer settings bundled in the asset file hardcoded_printers_settings.json, turns
 * them into settings with Utilities.getPrinterSettings and saves them through SettingsDataManager;
 * it uses nothing from the sync response.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.SettingsDataManager
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.Utilities

import kotlinx.coroutines.CoroutineScope

class SaveHardcodedPrinterSettings(context: Context, fullResponse: SyncResponse,
                                   coroutineScope: CoroutineScope
) : SyncOperation(context, fullResponse, coroutineScope, true){
    override suspend fun executeOperation() {
        val settingsDataManager = SettingsDataManager(context, AppDatabase.getAppDatabase(context))
        // When getAssetsJSON returns null, the let block is skipped, so nothing is parsed or
        // saved.
        JsonFileManager.getAssetsJSON("hardcoded_printers_settings.json", context)?.let {
            val settings = Utilities.getPrinterSettings(it)
            settingsDataManager.saveHardcodedPrinterSettings(settings)
        }
    }
}
