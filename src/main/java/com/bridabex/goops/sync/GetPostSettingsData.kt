/*
 * Runs the settings step of a sync for the current store. It first checks inventory templates,
 * then takes one of three paths: skip the cloud load, check a settings ETag, or download settings
 * through a callback that is bridged into this coroutine. Each path that does not fail re-tags
 * unscheduled prepping/thawing items against the latest settings revision and records the last
 * sync date. A failed download instead marks the shared SyncResponse as failed, with a message and
 * details.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.usDefault
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The two flags pick the path in executeOperation; skipLoadSettings is checked first, so it wins
 * when both are true.
 */
class GetPostSettingsData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
    private val skipLoadSettings: Boolean,
    private val eTagSettings: Boolean,
) : SyncOperation(context, fullResponse, coroutineScope, true) {

    override suspend fun executeOperation() {
        val currentStore = SubWayApplication.getCurrentStoreNumber()


        // This runs before any branch, so templates are checked even when loading the settings is
        // skipped.
        PreppingThawingManager.checkInventoryTemplatesAndSaveIfNeeded(context, currentStore)

        if (skipLoadSettings) {
            updateUnscheduledPreppingThawingsWithNewRevision(context)
            AppSharedPreferences.getInstance(context).setLastSyncDate(
                StoreManagerGoOps.currentStoreNumber(context),
                Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis
            )
            return
        }

        if (eTagSettings) {
            // The ETag path never reaches loadSettingsFromCloud, but it still re-tags the items
            // and writes the sync date.
            PreppingThawingManager.checkSettingsEtag(context)
            updateUnscheduledPreppingThawingsWithNewRevision(context)
            AppSharedPreferences.getInstance(context).setLastSyncDate(
                StoreManagerGoOps.currentStoreNumber(context),
                Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis
            )
            return
        }

        // Suspends until the callback calls resume; each callback branch resumes exactly once, and
        // if the callback never fires this operation never returns.
        suspendCoroutine { cont ->
            StoreManagerGoOps.loadSettingsFromCloud(context){ wasSuccessful,errorMessage->
                val tag = GetPostSettingsData::class.java.simpleName
                if(wasSuccessful == false){
                    ZYLog.logLine("Error getting settings from the cloud...", tag, "")
                    // Failure is reported by mutating the shared response rather than by throwing,
                    // so the caller must read fullResponse.failed.
                    fullResponse.failed = true
                    fullResponse.errorMessage = "Error occured while attempting to download the settings and predictions"
                    fullResponse.errorDetails = errorMessage
                    cont.resume(Unit)
                }else{
                    ZYLog.logLine("Loading settings from the cloud...", tag, "")

                        updateUnscheduledPreppingThawingsWithNewRevision(context)
                        AppSharedPreferences.getInstance(context).setLastSyncDate(
                            StoreManagerGoOps.currentStoreNumber(context),
                            Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis
                        )
                        cont.resume(Unit)


                }
            }
        }

    }

    companion object{

        fun updateUnscheduledPreppingThawingsWithNewRevision(context: Context){
            ZYLog.logLine("Updating Unscheduled Prepping/Thawings With New Revision...", OfflineDataManager::class.java.simpleName, "")
            val db = AppDatabase.getAppDatabase(context)
            val offlineSalesDao = db.agendaDao()
            val settingsRevisionDao = db.preppingRevisionDao()
            val unscheduledPreppingDao = db.unscheduledPreppingDao()


            // This store number is the key for all three DAO queries below.
            val username = UserDefaultsHelper.getInstance(context).storeNumber()
            val currentStore = offlineSalesDao.getUpdatedLatestStore(username)
            val revision = settingsRevisionDao.getLatestPreppingSettingsRevision(username)

            // Returning here also skips the sync date write at the end of this function.
            if (currentStore == null) {
                return
            }

            // A null revision key is sent as an empty key, and the filter below then drops every
            // item.
            val unscheduledItemsList = unscheduledPreppingDao.fetchUnscheduledNotByRevision(username,
                revision?.key.orEmpty()
            )

            // Example: with a revision created at 1000, an item created at 900, or one with no
            // date, is updated, while an item created at 1100 is left unchanged.
            if(unscheduledItemsList != null &&  unscheduledItemsList.isNotEmpty()) {
                // Items without a creation date count as created at 0; without a revision nothing matches
                unscheduledItemsList.filter {
                    (it.createdDateLong ?: 0L) <= (revision?.createdDateLong ?: -1L)
                }.forEach { item ->

                    Utilities.doInBackground {
                        // Each update is handed to doInBackground, so this function can return,
                        // and the sync date below can be written, before the updates finish.
                        unscheduledPreppingDao.updateUnscheduledPreppingItem(
                            0,
                            Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis,
                            revision?.key.orEmpty(),
                            item.key
                        )
                    }
                }
            }

             // This runs even when there are no items, keyed by StoreManagerGoOps' store number
             // rather than the UserDefaultsHelper one used for the queries.
             AppSharedPreferences.getInstance(context).setLastSyncDate(
                 StoreManagerGoOps.currentStoreNumber(context),
                 Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis
             )

        }
    }
}
