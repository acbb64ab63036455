/*
 * Fetches fonts by delegating to FontsDataManager, passing whether the sync is manual.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.FontsDataManager
import com.bridabex.goops.subventory.utilities.ZYLog

import kotlinx.coroutines.CoroutineScope

class GetFonts(context: Context, fullResponse: SyncResponse, coroutineScope: CoroutineScope, private var  isManualSync: Boolean) : SyncOperation(context, fullResponse, coroutineScope, false, true, false) {
    override suspend fun executeOperation() {
        ZYLog.log("getFonts", "in function executeOperation")
        val fontsDataManager = FontsDataManager(context, AppDatabase.getAppDatabase(context), isManualSync)
        // This step writes nothing to the SyncResponse, so it never sets failed or canceled
        // itself.
        fontsDataManager.getFonts()
    }

}
