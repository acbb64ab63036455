/*
 * Pulls EPC sync results from the server, records each returned EPC's sync status in the local EPC
 * table, and can also post EPC JSON to the server. getEpc sends the previously stored etag as
 * epochDate and turns every ResultWrapper outcome into an EPCResult, posting a
 * PortalSyncDataUpdate on the bus for each failure kind. The caller then passes the returned
 * results and etag to saveEPCData. saveEPCData updates row statuses through updateEPC and stores
 * the new etag only if every update finishes without throwing, so the next getEpc call depends on
 * that order.
 */
package com.bridabex.goops.manager

import android.util.Log
import com.google.gson.JsonObject
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.database.kiosk.dao.EPCDao
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.nome.models.EPCResponse
import com.bridabex.goops.nome.models.EPCResult
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.server.ApiUtils.Companion.safeApiCall
import com.bridabex.goops.server.ApiUtils.ResultWrapper
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.sync.PostSyncData
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.PortalSyncDataUpdate
import android.content.Context
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response

class EpcDataManager(context: Context, appDatabase: AppDatabase) :
    PortalDataManager(context, appDatabase) {
    /**
     * Only syncEpc uses this field; getEpc passes Dispatchers.IO directly.
     */
    private val networkDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Taken from the AppDatabase singleton for this context rather than from the appDatabase
     * argument, which only goes to the superclass.
     */
    private val epcDao: EPCDao = AppDatabase.getAppDatabase(context).epcDao()

    /**
     * Posts the JSON together with the app version code and hands the raw wrapper back without
     * inspecting it, so the caller handles status codes and errors.
     */
    suspend fun syncEpc(context: Context, json: JsonObject): ResultWrapper<Response<RetrofitResponse<String>>> {
        val stackTrace = PostSyncData::class.java.simpleName
        ZYLog.logLine(
            initialMessage = "Syncing with server...",
            screenName = stackTrace,
            additionalInfo = ""
        )
        val soAPICoroutineInterface = ApiUtils(
            context,
            CommonHeaderIdentifier.HeaderType.DEFAULT
        ).soCoroutineService
        // The postEPC call runs on the IO dispatcher. A null service ends as the wrapper's
        // GenericError.
        return safeApiCall(networkDispatcher) {
            val params = soAPICoroutineInterface!!.postEPC(
                Utilities.getAppVersionCode(context),
                json
            )
            params
        }
    }

    suspend fun getEpc(): EPCResult {
        val className = PortalDataManager::class.java.simpleName
        ZYLog.logLine(
            initialMessage = "Syncing in progress...",
            screenName = className,
            additionalInfo = ""
        )
        val soAPICoroutineInterface = ApiUtils(
            context,
            CommonHeaderIdentifier.HeaderType.DEFAULT
        ).soCoroutineService
        val response = safeApiCall(Dispatchers.IO) {
            soAPICoroutineInterface?.let { service ->
                val epcSyncRequestJsonObject = epochDateJson(appSharedPreferences.ePCEtag)
                service.getEPC(epcSyncRequestJsonObject)
            }
        }
        when (response) {
            is ResultWrapper.GenericError -> {
                MainBus.getInstance()?.send(PortalSyncDataUpdate("EPC sync GenericError"))
                return EPCResult(true)
            }

            is ResultWrapper.NetworkError -> {
                Log.i("EPC sync", "failure internet connection")
                val className = PortalDataManager::class.java.simpleName
                response.exception.printStackTrace()
                ZYLog.logLine(
                    initialMessage = "EPC sync failed",
                    screenName = className,
                    additionalInfo = Unit.toString()
                )
                MainBus.getInstance()?.send(PortalSyncDataUpdate("EPC sync failed"))
                return EPCResult(true)
            }
            is ResultWrapper.CancellationError -> {
                MainBus.getInstance()?.send(PortalSyncDataUpdate("EPC sync Cancelled"))
                // Cancellation sets canceled instead of the first positional flag, so callers can
                // tell it apart from the other failures above.
                return EPCResult(canceled = true)
            }
            is ResultWrapper.Success -> {
                // Read before the body checks, and null when the response has no Etag header.
                val eTag = response.value?.headers()?.get("Etag")
                ZYLog.log("Sync - header: " + response.value?.raw())
                // The first body error code is checked before the HTTP status. For example, an
                // HTTP 200 whose body holds errors[0].code = 400 returns the invalid_entry message
                // and never reaches the data branch.
                when (response.value?.body()?.results?.errors?.firstOrNull()?.code) {
                    500 -> {
                        MainBus.getInstance()?.send(PortalSyncDataUpdate("EPC sync -INVALID DATE AND TIME"))
                        val className = PortalDataManager::class.java.simpleName
                        ZYLog.logLine(
                            initialMessage = "EPC sync - INVALID DATE AND TIME",
                            screenName = className,
                            additionalInfo = "response code = 500"
                        )
                        return EPCResult(true, "")
                    }
                    400 -> {
                        MainBus.getInstance()?.send(PortalSyncDataUpdate("EPC sync - invalid parameters"))
                        val className = PortalDataManager::class.java.simpleName
                        ZYLog.logLine(
                            initialMessage = "EPC sync - invalid parameters",
                            screenName = className,
                            additionalInfo = "response code = 400"
                        )
                        return EPCResult(
                            true,
                            context.getString(R.string.invalid_entry)
                        )
                    }
                }
                when (response.value?.code()) {
                    HttpsURLConnection.HTTP_OK -> {
                        ZYLog.logLine(
                            initialMessage = "EPC sync - response code 200",
                            screenName = PortalDataManager::class.java.simpleName,
                            additionalInfo = ""
                        )
                        ZYLog.logLine(
                            initialMessage = "eTag = $eTag",
                            screenName = PortalDataManager::class.java.simpleName,
                            additionalInfo = ""
                        )
                        // A 200 with a null body still yields a failed result, and any other
                        // status code falls to the else branch.
                        return response.value?.body()?.let {
                            EPCResult(
                                epcResponse = it.results,
                                etag = eTag
                            )
                        } ?: EPCResult(failed = true)
                    }
                    else -> {
                        return EPCResult(failed = true)
                    }
                }
            }
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Returns false on any exception. Because the status groups are applied one after another,
     * groups written before the failure stay written.
     */
    fun saveEPCData(epcResponse: EPCResponse, eTag: String?): Boolean {
        val className = EpcDataManager::class.java.simpleName
        ZYLog.logLine(
            initialMessage = "Saving EPC data",
            screenName = className,
            additionalInfo = ""
        )
        // Groups are applied in the order inserted, missing master data, failed, invalid, already
        // existing. An id listed in two groups ends with the status of the later call.
        try {
            // Sync status codes: 0 inserted, 1 already existing, 2 failed, 3 invalid, 4 missing master data
            epcResponse.insertedItems?.let { updateEPC(it, 0) }
            epcResponse.missingMasterDataItems?.let {
                updateEPC(
                    it,
                    4
                )
            }
            epcResponse.failedItems?.let { updateEPC(it, 2) }
            epcResponse.invalidItems?.let { updateEPC(it, 3) }
            epcResponse.alreadyExistingItems?.let {
                updateEPC(
                    it,
                    1
                )
            }
            // The etag is reached only if every update succeeded. If one throws, the old etag is
            // kept and the next getEpc sends it again.
            eTag?.let { appSharedPreferences.ePCEtag = eTag }
            return true
        } catch (exception: Exception) {
            return false
        }
    }

    /**
     * Looks up the stored rows for the given ids and updates only those whose atmaSyncStatus
     * differs from status. For example, with ids a, b, c, stored rows a (status 1) and b (status
     * 0), and status 0, only a is updated; c has no row and is skipped. An empty id list or no
     * stored rows means no DAO update call.
     */
    private fun updateEPC(epcList: ArrayList<String>, status: Int) {
        val listToUpdate = arrayListOf<EPC>()
        if (epcList.isNotEmpty()) {
            val epcDbList = epcDao.fetchAllEpc(epcList)
            if (!epcDbList.isNullOrEmpty()) {
                epcList.forEach { id ->
                    epcDbList.firstOrNull { it.id == id }
                        ?.let { epc -> if (epc.atmaSyncStatus == status) null else epc }
                        ?.let { listToUpdate.add(it) }
                }
                epcDao.updateAtmaStatus(status, 0, listToUpdate.map { it.id })
            }
        }
    }

    /**
     * With a null etag, Gson's addProperty stores JSON null under epochDate.
     */
    private fun epochDateJson(etag: String?): JsonObject {
        val epcSyncRequestJsonObject = JsonObject()
        epcSyncRequestJsonObject.addProperty("epochDate", etag)
        ZYLog.log("[EPCEpochDateAssignToJson]: $epcSyncRequestJsonObject")
        return epcSyncRequestJsonObject
    }
}
