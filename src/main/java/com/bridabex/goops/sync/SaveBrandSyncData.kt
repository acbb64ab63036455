/*
 * Saves the brand part of a sync response. The brand timer templates are written through
 * SyncDataManager first. Then the brand ETag is stored for the current store number, and the
 * offline migration manager is told that brand data for that store was reloaded.
 */
package com.bridabex.goops.sync

import android.content.Context
import android.text.TextUtils

import com.bridabex.goops.database.entity.sync.BrandSyncWrapper
import com.bridabex.goops.manager.OfflineDataMigrationManager
import com.bridabex.goops.manager.SyncDataManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class SaveBrandSyncData(context: Context, fullResponse: SyncResponse,
                        coroutineScope: CoroutineScope):
        SyncOperation(context, fullResponse, coroutineScope) {
    override suspend fun executeOperation() {
        saveBrandData(context, fullResponse.brandSyncWrapper, fullResponse.brandSyncETag)
    }

    private suspend fun saveBrandData(context: Context, results: BrandSyncWrapper?, eTag: String?) {
        val tag= SaveBrandSyncData::class.java.simpleName
        ZYLog.logLine("Saving brand data", tag, "")
        val syncDataManager = SyncDataManager(context)
        // A null wrapper or null template array skips the template write, but the ETag step below
        // still runs.
        val templates = results?.brandTimerTemplateArray
        if (templates != null) {
            // The write runs on bgDispatcher, and the await right after it suspends until the
            // write finishes, so the ETag is stored only after the templates are saved.
            coroutineScope.async(bgDispatcher) {
                syncDataManager.updateBrandTimerTemplateArray(
                    templates
                )
            }.await()
        }
        if(eTag != null && !TextUtils.isEmpty(eTag)){
            val storeNumber = UserDefaultManager.getStoreNumber()
            // An ETag of exactly "0" is stored as "1"; any other value is stored unchanged.
            AppSharedPreferences.getInstance(context).setBrandEtagDictionary(if(eTag=="0") "1" else eTag, storeNumber)
            OfflineDataMigrationManager.getInstance().brandSyncDataReloaded(storeNumber)
        }
    }
}
