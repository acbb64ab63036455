/*
 * Writes the server's sync payload to the local database through SyncDataManager, one table after
 * another in a fixed order, on bgDispatcher. A constraint failure while saving stops the run,
 * marks the SyncResponse as failed, and may email the payload to support. Only a run that saved
 * every table records the etag for the store and updates the criteria sync dates from
 * requestedSyncDate.
 */
package com.bridabex.goops.sync

import android.content.Context
import android.database.sqlite.SQLiteConstraintException

import com.google.gson.Gson
import com.bridabex.goops.manager.SyncDataManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Saves what GetSyncData received from the server, parents before the rows that point at them;
 * the sync etag and the criteria dates are stored only after everything was saved.
 */
class SaveSyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
    private val requestedSyncDate: Date
) : SyncOperation(context, fullResponse, coroutineScope, true) {

    override suspend fun executeOperation() = withContext<Unit>(bgDispatcher) {
        // With no payload, or a failure already recorded by an earlier step, nothing is saved and
        // no etag or dates are stored.
        val wrapper = fullResponse.syncWrapper ?: return@withContext
        if (fullResponse.failed) return@withContext
        ZYLog.logLine("Saving sync data...", SaveSyncData::class.java.simpleName, "")
        val syncDataManager = SyncDataManager(context)
        // Only SQLiteConstraintException is caught; any other exception leaves this method and
        // skips the etag and date updates.
        try {
            saveStoreArray(syncDataManager, wrapper.storeArray)
            saveSettingArray(syncDataManager, wrapper.settingArray)
            saveStatusArray(syncDataManager, wrapper.statusArray)
            SaveSyncDataUserArrayUpdate(syncDataManager, wrapper.userArray).run()
            updateNewUser(syncDataManager, wrapper.newUserArray)
            SaveSyncDataUserRolesArrayUpdate(context, syncDataManager, wrapper.userRolesArray).run()
            saveProductsArray(syncDataManager, wrapper.productsArray)
            savePrintingDatesArray(syncDataManager, wrapper.printingDatesArray)
            updateInventoryFile(syncDataManager, wrapper.inventoryFileArray)
            updatePreppingSettingsRevision(syncDataManager, wrapper.preppingSettingsRevisionArray)
            updatePreppingThawingSchedule(syncDataManager, wrapper.preppingScheduleArray)
            updatePreppingThawingItem(syncDataManager, wrapper.preppingItemArray)
            saveUnscheduledPreppingArray(syncDataManager, wrapper.unscheduledPreppingArray)
            updatePreppingCalculationInfo(syncDataManager, wrapper.preppingCalculationInfoArray)
            updatePreppingProductsConfiguration(syncDataManager, wrapper.preppingProductsConfigurationArray)
            updateCustomLabelTemplate(syncDataManager, wrapper.customLabelTemplateArray)
            updateCustomLabelList(syncDataManager, wrapper.customLabelListArray)
            updateCustomLabelPrintReport(syncDataManager, wrapper.customLabelPrintArray)
            saveTimerTemplateArray(syncDataManager, wrapper.timerTemplateArray)
            saveTimerArray(syncDataManager, wrapper.timerArray)
            saveTimerFileArray(syncDataManager, wrapper.timerFileArray)
            savePrintersArray(context, wrapper.syncedPrintersArray)
            savePrintersSettingsArray(context, wrapper.syncedPrinterSettingsArray)
        } catch (e: SQLiteConstraintException) {
            ZYLog.logLine("Saving sync data failed", SaveSyncData::class.java.simpleName, e.toString())
            val preferences = AppSharedPreferences.getInstance(context)
            // One email per etag: the server's answer goes to support once.
            if (!preferences.getSyncForeignKeyEtagSent() && !SubWayApplication.isSendingSubOpsEmailRunning) {
                Utilities.sendForeignKeyEmailImmediate(
                    context, "Sync", fullResponse.syncETag,
                    SaveSyncDataSendLogsCallback(context, fullResponse.syncETag, Gson().toJson(wrapper))
                )
            }
            // Returning here leaves the stored etag and the criteria dates as they were.
            fullResponse.failed = true
            fullResponse.errorMessage = e.message
            return@withContext
        }
        val storeNumber = UserDefaultsHelper.getInstance(context).storeNumber()
        // Storing the etag also clears the etag-sent flag, so a constraint failure under a later
        // etag can email again; an empty etag changes neither.
        if (fullResponse.syncETag.isNotEmpty()) {
            AppSharedPreferences.getInstance(context).setEtagDictionary(fullResponse.syncETag, storeNumber)
            AppSharedPreferences.getInstance(context).setSyncForeignKeyEtagSent(false)
        }
        // Runs last, so the criteria dates move only after every table and the etag were saved.
        GetSyncData.getCriteriaFromToSync(requestedSyncDate, LastCriteriaSyncDateUpdater(context))
    }
}
