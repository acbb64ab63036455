/*
 * Gathers every table's unsent rows into one JSON object, posts it, and then moves the rows' sync
 * status by the outcome. executeOperation drives the run: buildPostJson reads the DAOs, and
 * updatingDatabaseValues runs before the request. The request goes out on networkDispatcher
 * through ApiUtils.safeApiCall. updateDatabaseSyncStatus then moves status 2 to 1 on success, or 2
 * to 0 otherwise. A failure is also recorded on the SyncResponse passed in, whose failed flag
 * SaveSyncData checks before saving anything.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.ZYLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Posts the rows made on the device that the server has not seen (status 0): they are marked as
 * syncing (2) while the request runs, then synced (1) when the server took them, or back to 0 so
 * the next sync sends them again.
 */
class PostSyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
    private val showLoading: Boolean
) : SyncOperation(context, fullResponse, coroutineScope) {

    private val database = AppDatabase.getAppDatabase(context)

    override suspend fun executeOperation() = withContext<Unit>(bgDispatcher) {
        val json = buildPostJson()
        // With nothing to send, the run ends before any status change or network call, and the
        // response is left as it was.
        if (json.size() == 0) {
            ZYLog.logLine("Nothing to post", PostSyncData::class.java.simpleName, "")
            return@withContext
        }
        // Runs before the request because both status moves afterwards start from 2; rows not at 2
        // by then are touched by neither.
        updatingDatabaseValues(this@PostSyncData)
        ZYLog.logLine("Syncing with server...", PostSyncData::class.java.simpleName, "")
        val services = ApiUtils(context, CommonHeaderIdentifier.HeaderType.DEFAULT).soCoroutineService
        // The result is a ResultWrapper: Success carries the HTTP response, while NetworkError and
        // GenericError carry an exception, as read below.
        val result = ApiUtils.safeApiCall(networkDispatcher) { syncWithServer(services, context, json) }
        val response = (result as? ApiUtils.ResultWrapper.Success)?.value
        // Only a Success with a successful HTTP status counts; a Success with an error status
        // takes the failure branch, and its body becomes the message.
        if (response?.isSuccessful == true) {
            updateDatabaseSyncStatus(context, 2, 1)
        } else {
            ZYLog.logLine("Syncing with server failed.", PostSyncData::class.java.simpleName, "")
            updateDatabaseSyncStatus(context, 2, 0)
            // The message is the first one found among the error body, the network error's
            // exception message and the generic error's exception message; if there is none, it is
            // an empty string.
            val message = response?.errorBody()?.string()
                ?: (result as? ApiUtils.ResultWrapper.NetworkError)?.exception?.message
                ?: (result as? ApiUtils.ResultWrapper.GenericError)?.exception?.message
                ?: ""
            // The message goes through the error_s format string, and failed marks the run as
            // failed for the steps that check it.
            fullResponse.errorMessage = String.format(context.getString(R.string.error_s), message)
            fullResponse.failed = true
        }
    }

    /**
     * One array per table, named as the sync data names them; tables with nothing to send are
     * left out.
     */
    private suspend fun buildPostJson(): JsonObject {
        val mainDao = database.agendaDao()
        // linkedMapOf keeps this order, so the JSON keys follow it. The Deferred classes are built
        // with a DAO and then invoked with the coroutine scope, while the fetch functions are
        // called directly.
        val arrays = linkedMapOf<String, List<Any>>(
            "storeArray" to StoresDeferred(mainDao)(coroutineScope),
            "settingArray" to SettingsDataDeferred(mainDao)(coroutineScope),
            "statusArray" to StatusDataDeferred(mainDao)(coroutineScope),
            "userArray" to userDataDeferred(mainDao),
            "userRolesArray" to userRolesArrayDeferred(database.userRolesDao()),
            "stepArray" to StepDataDeferred(mainDao)(coroutineScope),
            "productsArray" to ProductsDataDeferred(mainDao)(coroutineScope),
            "printingDatesArray" to PrintingDatesDataDeferred(mainDao)(coroutineScope),
            "storeHoursArray" to StoreHoursDeferred(mainDao)(coroutineScope),
            "preppingScheduleArray" to PreppingScheduleDataDeferred(database.preppingThawingScheduleDao())(coroutineScope),
            "preppingItemArray" to PreppingItemDataDeferred(database.preppingThawingItemDao())(coroutineScope),
            "preppingSettingsRevisionArray" to PreppingRevisionsDataDeferred(database.preppingRevisionDao())(coroutineScope),
            "unscheduledPreppingArray" to UnscheduledPreppingDataDeferred(database.unscheduledPreppingDao())(coroutineScope),
            "preppingCalculationInfoArray" to fetchPreppingCalculationInfo(database.preppingCalculationInfoDao()),
            "preppingProductsConfigurationArray" to fetchNewPreppingProductsConfigurationArray(database.preppingProductsConfigurationDao()),
            "inventoryFileArray" to fetchInventoryFiles(mainDao),
            "customLabelListArray" to fetchCustomLabelList(mainDao),
            "customLabelTemplateArray" to fetchCustomLabelTemplates(mainDao),
            "customLabelPrintArray" to fetchCustomLabelPrintReport(mainDao),
            "timerTemplateArray" to fetchNewTimerTemplateArray(database.timerTemplateDao()),
            "timerArray" to fetchNewTimerArray(database.timerDao()),
            "newUserArray" to fetchNewUsersArray(database.nomeUsersDao())
        )
        val gson = Gson()
        val json = JsonObject()
        // Empty lists are dropped, so when every table is empty the object has no members and
        // executeOperation stops at its size check.
        arrays.filterValues { it.isNotEmpty() }.forEach { (name, rows) -> json.add(name, gson.toJsonTree(rows)) }
        return json
    }

    /**
     * Moves every posted table from oldStatus to newStatus.
     */
    fun updateDatabaseSyncStatus(context: Context, oldStatus: Int, newStatus: Int) {
        val mainDao = database.agendaDao()
        mainDao.updateStoreSync(oldStatus, newStatus)
        mainDao.updateSettingSync(oldStatus, newStatus)
        mainDao.updateStatusSync(oldStatus, newStatus)
        mainDao.updateUserSync(oldStatus, newStatus)
        mainDao.updateStepSync(oldStatus, newStatus)
        mainDao.updateProductSync(oldStatus, newStatus)
        mainDao.updatePrintingDatesSync(oldStatus, newStatus)
        mainDao.updateStoreHoursSync(oldStatus, newStatus)
        mainDao.updateInventoryFileSync(oldStatus, newStatus)
        mainDao.updateLabelEntitySync(oldStatus, newStatus)
        mainDao.updateCustomLabelTemplateSync(oldStatus, newStatus)
        mainDao.updateCustomLabelPrintReportSync(oldStatus, newStatus)
        database.timerTemplateDao().updateTimerTemplateArraySync(oldStatus, newStatus)
        database.timerDao().updateTimerArraySync(oldStatus, newStatus)
        database.nomeUsersDao().updateUserNomeSync(oldStatus, newStatus)
        database.userRolesDao().updateStatusSync(oldStatus, newStatus)
        // The prepping tables are moved by one DatabaseSyncStatusUpdate, built with their DAOs and
        // both statuses and then invoked.
        DatabaseSyncStatusUpdate(
            database.unscheduledPreppingDao(),
            oldStatus,
            newStatus,
            database.preppingThawingScheduleDao(),
            database.preppingRevisionDao(),
            database.preppingThawingItemDao(),
            database.preppingCalculationInfoDao(),
            database.preppingProductsConfigurationDao()
        )()
    }
}
