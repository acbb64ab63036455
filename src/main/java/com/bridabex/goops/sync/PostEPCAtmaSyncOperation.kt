/*
 * Collects EPC records awaiting upload, groups them by print report into a JSON payload tagged
 * with a new request id, and posts it through EpcDataManager.syncEpc. getEPCReports runs first: it
 * calls updateEPCStatus(0, 2) and stamps the request id. executeOperation then settles those
 * records from the outcome, calling updateEPCStatus(2, 1) after a successful HTTP response and
 * updateEPCStatus(2, 0) after each other handled result, and reports failures through
 * fullResponse.errorMessage and fullResponse.failed.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.database.kiosk.dao.EPCDao
import com.bridabex.goops.manager.EpcDataManager
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.formatToYYYYMMDD
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import retrofit2.Response
import java.util.UUID

class PostEPCAtmaSyncOperation(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
    interruptFlowOnError: Boolean,
    runsInParallel: Boolean
) : SyncOperation(
    context,
    fullResponse,
    coroutineScope,
    interruptFlowOnError,
    runsInParallel
) {
    private val database = AppDatabase.getAppDatabase(context)
    override suspend fun executeOperation() {
        var epcDataManager = EpcDataManager(context, database)

        val reportingJson: JsonObject = getEPCReports()
        // An absent or empty products array means there is nothing to send, so no request is made
        // and fullResponse is left untouched.
        var size = reportingJson.getAsJsonArray("products")?.size() ?: 0
        if (size == 0) {
            return
        }

        val epcDao = database.epcDao()

        // NetworkError and GenericError carry an exception whose message is inserted into the
        // localized error_s string.
        var postSyncResponse: ApiUtils.ResultWrapper<Any>? = epcDataManager.syncEpc(context , reportingJson)

        if (postSyncResponse is ApiUtils.ResultWrapper.NetworkError) {
            ZYLog.logLine("Syncing with server failed.",PostSyncData::class.java.simpleName,"")
            epcDao.updateEPCStatus(2, 0)
            fullResponse.errorMessage = String.format(
                context.getString(R.string.error_s),
                postSyncResponse.exception.message
            )
            fullResponse.failed = true
        } else if (postSyncResponse is ApiUtils.ResultWrapper.GenericError) {
            epcDao.updateEPCStatus(2, 0)
            fullResponse.errorMessage = String.format(
                context.getString(R.string.error_s),
                postSyncResponse.exception.message
            )
            fullResponse.failed = true
        } else if (postSyncResponse is ApiUtils.ResultWrapper.Success) {
            // A Success wraps a Retrofit Response; when its value is null, no branch below runs,
            // so no status change is made and failed stays unset.
            var response: Response<*>? = postSyncResponse.value as Response<*>?
            if (response != null) {
                if (response.isSuccessful) {
                    epcDao.updateEPCStatus(2, 1)
                } else {
                    var statusMsg: String = response.errorBody()?.string() ?: ""
                    var errorMessage: String = statusMsg
                    try {
                        // The error body can only be read once, so parse the text already read
                        val json = JSONObject(statusMsg)
                        // Takes results.errors[0].message, so
                        // {"results":{"errors":[{"message":"Bad gtin"}]}} gives Bad gtin. A
                        // missing results object or message falls back to the raw body; a body
                        // that is not JSON, or has no errors array or an empty one, throws and is
                        // caught, which also keeps the raw body.
                        errorMessage  = (json["results"] as? JSONObject?)?.getJSONArray("errors")?.get(0).let {
                            (it  as? JSONObject?)?.let {
                                it["message"]
                            }?.toString()
                        } ?: errorMessage
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Only a 400 status writes the extracted message to the log; every
                    // unsuccessful code still fails the operation below.
                    if(response.code() == 400) {
                        ZYLog.logLine("Sync with server completed with statusCode 400: $errorMessage",PostSyncData::class.java.simpleName,"")
                    }
                    epcDao.updateEPCStatus(2, 0)
                    fullResponse.errorMessage = String.format(
                        context.getString(R.string.error_s),
                        errorMessage
                    )
                    fullResponse.failed = true
                }
            }
        }else{
            // Any other result, including a null wrapper, still calls updateEPCStatus(2, 0) but
            // does not mark the response failed.
            epcDao.updateEPCStatus(2, 0)
        }
    }

    private fun getEPCReports(): JsonObject {
        ZYLog.logLine("Getting EPC reports...",BackgroundNomeSyncOperation::class.java.simpleName,"")
        val epcData: ArrayList<EPC> = ArrayList()
        val epcReporting: ArrayList<EPCReporting> = ArrayList()
        val productDao = database.printReportDao()

        var epcDao: EPCDao = database.epcDao()
        var readPoint = Utilities.getUtilities().getDeviceName(false)
        // Mark available EPCs as syncing, then collect them grouped by report
        epcDao.updateEPCStatus(0, 2)
        var existingSyncing: List<EPC> = epcDao.fetchAllSyncing()
        epcData.addAll(existingSyncing)
        // Records that share a reportId become one product entry; records with a null reportId
        // form a single group with no print report, so their expirationDate is null.
        val groupedByReportId = epcData.groupBy { it.reportId }
        for((_,epcList) in groupedByReportId) {
            // The group's first record supplies the requestId and gtin for the whole entry.
            var epc = epcList.first()
            var printReport = epc.reportId?.let { productDao.getPrintReportById(it) }
            epcReporting.add(
                EPCReporting(
                    requestId = epc.requestId,
                    gtin = epc.gtin,
                    expirationDate = printReport?.expiryDate,
                    reportId = epc.reportId,
                    readPoint = readPoint,
                    epcList = ArrayList(epcList.map { it.id })
                )
            )
        }

        ZYLog.logLine("print report ids to be synced : "+existingSyncing.joinToString(","),BackgroundNomeSyncOperation::class.java.simpleName,"list size: "+existingSyncing.size)

        var rootObject = JsonObject()

        // A new UUID is made on each call and written onto every fetched record before it is sent
        // as the payload's requestId.
        val requestID =  UUID.randomUUID().toString()
        epcDao.updateRequestID(ArrayList(existingSyncing.map { it.id }), requestID)

        var arrayObject = JsonArray();
        rootObject.addProperty("requestId",requestID)
        // Only readpoint, expirationDate, gtin and epcList reach the JSON. For example, three
        // records under reportId 7 and one under reportId 9 give two products, holding three EPC
        // ids and one EPC id.
        for (item: EPCReporting in epcReporting) {
            var tempObject = JsonObject()
            tempObject.addProperty("readpoint", item.readPoint)
            tempObject.addProperty("expirationDate", item.expirationDate?.formatToYYYYMMDD())
            tempObject.addProperty("gtin",item.gtin)

            var epcArrayObject = JsonArray()
            for (epc in item.epcList) {
                epcArrayObject.add(JsonPrimitive(epc))
            }
            tempObject.add("epcList", epcArrayObject)

            arrayObject.add(tempObject)
        }

        rootObject.add("products", arrayObject)
        ZYLog.logLine("PostAtmaSyncStatus", "background operation", "rootObject $rootObject")
        return rootObject
    }
}
