/*
 * Sends locally stored reporting rows (print reports, media reports, EPC records, device users,
 * and config presets with their selections and rolls) to the portal and records each row's sync
 * state. syncReportingData first moves every pending row from state 0 to state 2, then
 * getPrintingReportsJson reads the rows back through the DAOs' syncing queries and turns them into
 * one JSON object. breakReportingDataIntoChunks splits that object into request bodies, and each
 * body is posted in order. Per-category results then move rows from 2 to 1 (sent) or from 2 back
 * to 0 (retry later), using the status helpers at the end of the class.
 */
package com.bridabex.goops.repository

import android.content.Context
import android.util.Log
import com.bridabex.checklist.utilities.isItUUID
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeRollModule
import com.bridabex.goops.database.kiosk.NomeSelectionModule
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.MediaReportEntity
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.nome.models.ReportingResults
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.sync.BackgroundNomeSyncOperation
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.convertToDateStringForReporting
import com.bridabex.goops.utilities.convertToDateUTCStringForReporting
import kotlinx.coroutines.Dispatchers
import retrofit2.Response

class  ReportingRepository (
    appDatabase: AppDatabase,
) {

    /**
     * The DAOs are fetched once, when the repository is built, and every status helper below works
     * through them.
     */
    private val printReportDao = appDatabase.printReportDao()
    private val mediaReportDao = appDatabase.mediaReportDao()
    private val nomeConfigPresetDao = appDatabase.nomeConfigPresetDao()
    private val nomeRollModuleDao = appDatabase.nomeRollModuleDao()
    private val epcDao = appDatabase.epcDao()
    private val nomeSelectionModuleDao = appDatabase.nomeSelectionModuleDao()
    private val nomeUsersDao = appDatabase.nomeUsersDao()

    /**
     * Sync Report data with the server.
     *
     * sync flags : 0 not yet synced with backend
     *              1 synced with backend successfully
     *              2 currently in progress
     */
    suspend fun syncReportingData() {
        // Mark pending reporting data as in progress
        updatePrintReportsStatus(0, 2)
        // Each category moves from 0 to 2 before the JSON is built, so the DAOs' syncing queries
        // in getPrintingReportsJson see exactly these rows. Rows written after this point stay at
        // 0 and wait for the next run.
        updateMediaReportsStatus(0, 2)
        updateUsersStatus(0, 2)
        updateConfigPresetsStatus(0, 2)
        updateEPCStatus(0, 2)

        // The object holds reportingArray, reportingEPCArray, mediaReportingArray and
        // deviceUsersArray at the top level, and configPresetArray, selectionArray and rollArray
        // inside presetDetails.
        val reportingJson = getPrintingReportsJson()
        val presetDetails = reportingJson.getAsJsonObject("presetDetails")
        // Sums every array, nested ones included. For example, 3 print reports, 0 media reports, 1
        // user and 2 rolls give 6, so the sync goes ahead even when there are no print reports.
        val totalItemsToSync = (reportingJson.getAsJsonArray("reportingArray")?.size() ?: 0) +
                (reportingJson.getAsJsonArray("mediaReportingArray")?.size() ?: 0) +
                (reportingJson.getAsJsonArray("deviceUsersArray")?.size() ?: 0) +
                (presetDetails.getAsJsonArray("configPresetArray")?.size() ?: 0) +
                (presetDetails.getAsJsonArray("selectionArray")?.size() ?: 0) +
                (presetDetails.getAsJsonArray("rollArray")?.size() ?: 0) +
                (reportingJson.getAsJsonArray("reportingEPCArray")?.size() ?: 0)


        // Check if there is any data to sync
        if (totalItemsToSync == 0) {
            ZYLog.logLine("No reporting data to sync", ReportingRepository::class.java.simpleName, "")
            return
        }
        ZYLog.logLine("Syncing reporting data...", ReportingRepository::class.java.simpleName, "")
        val appContext: Context = SubWayApplication.appContext
        // The chunks are built before the early returns below and are only read inside the loop.
        val jsonBodyChunks = breakReportingDataIntoChunks(reportingJson)
        val deviceSerialNumber = NomeUtils.getDeviceSerialNumber(appContext) ?: return
        val dataManager = KioskDataManager(appContext, AppDatabase.getAppDatabase(appContext))

        // Builds the Authorization header value once, and every chunk request reuses it.
        val token: String = TokenCredentials.nomeToken(appContext).run { "Bearer ${this.token()}" }
        for (jsonBody in jsonBodyChunks) {
            // safeApiCall runs the request on the IO dispatcher and wraps the outcome in a
            // ResultWrapper. If getPortalService() returns null, the wrapped value is null, and
            // the isSuccessful check below then sends this chunk down the failure path.
            val nomeSyncReportResponse: ApiUtils.ResultWrapper<Response<PortalResponse<ReportingResults>>?> = ApiUtils.safeApiCall(Dispatchers.IO) {
                dataManager.getPortalService()?.syncReport(deviceSerialNumber, token, jsonBody)
            }
            var isSuccess = false
            when (nomeSyncReportResponse) {
                is ApiUtils.ResultWrapper.Success -> {
                    // The chunk counts as successful unless the HTTP response is unsuccessful or
                    // the print, EPC or media result reports its error code. Those three cases
                    // reset isSuccess to false.
                    isSuccess = true
                    if (nomeSyncReportResponse.value?.isSuccessful == true) {
                        val results = nomeSyncReportResponse.value?.body()?.results
                        // On a print error, every print report in state 2 goes back to 0, not just
                        // the ids in this chunk. The else branch only runs for bodies that carry a
                        // reportingArray.
                        if (results?.itemReporting?.errorCode == ReportingResults.ITEM_REPORTING_ERROR) {
                            ZYLog.logLine(
                                "printReport sync failed",
                                ReportingRepository::class.java.simpleName,
                                ""
                            )
                            isSuccess = false
                            updatePrintReportsStatus(2, 0)
                        } else if (jsonBody.has("reportingArray")) {
                            // Ids are read back from the JSON that was sent, not from the
                            // response, so only the rows in this chunk move from 2 to 1. Elements
                            // that are not objects, or that have no id, are skipped.
                            val reportIds = jsonBody.getAsJsonArray("reportingArray").mapNotNull { reportProperties -> (reportProperties as? JsonObject)?.get("id")?.asString }
                            Log.d(ReportingRepository::class.java.simpleName, "reportIds: ${Gson().toJson(reportIds)}")
                            updatePrintReportsStatus(2, 1, reportIds)
                        }

                        // Same pattern as print reports, but EPC rows are keyed by "epcId". Only
                        // the first chunk carries reportingEPCArray, so later chunks skip both
                        // branches.
                        if (results?.itemReporting?.errorCode == ReportingResults.ITEM_REPORTING_EPC_ERROR) {
                            ZYLog.logLine(
                                "EPCReport sync failed",
                                ReportingRepository::class.java.simpleName,
                                ""
                            )
                            isSuccess = false
                            updateEPCReportsStatus(2, 0)
                        } else if (jsonBody.has("reportingEPCArray")) {
                            val reportIds = jsonBody.getAsJsonArray("reportingEPCArray").mapNotNull { epcProperties -> (epcProperties as? JsonObject)?.get("epcId")?.asString }
                            updateEPCReportsStatus(2, 1, reportIds)
                        }

                        // Media reports can be spread over several chunks. Each successful chunk
                        // marks only its own media ids as sent.
                        if (results?.mediaReporting?.errorCode == ReportingResults.MEDIA_REPORTING_ERROR) {
                            ZYLog.logLine(
                                "mediaReport sync failed",
                                ReportingRepository::class.java.simpleName,
                                ""
                            )
                            isSuccess = false
                            updateMediaReportsStatus(2, 0)
                        } else if (jsonBody.has("mediaReportingArray")) {
                            val reportIds = jsonBody.getAsJsonArray("mediaReportingArray").mapNotNull { reportProperties -> (reportProperties as? JsonObject)?.get("id")?.asString }
                            updateMediaReportsStatus(2, 1, reportIds)
                        }

                        // A preset error resets presets, selections and rolls from 2 to 0 but
                        // leaves isSuccess unchanged, so the remaining chunks are still sent. On
                        // later chunks the 2→1 branch finds no rows left at state 2.
                        if (results?.configPresetReporting?.errorCode == ReportingResults.PRESETS_REPORTING_ERROR) {
                            ZYLog.logLine(
                                "configPresets sync failed",
                                ReportingRepository::class.java.simpleName,
                                ""
                            )
                            updateConfigPresetsStatus(2, 0)
                        } else {
                            updateConfigPresetsStatus(2, 1)
                        }

                        // When the response lists disregarded users, only those users are reset
                        // from 2 to 0, by their key. The others keep their current state in this
                        // branch.
                        if (results?.disregardedUsers?.errorCode == ReportingResults.DISREGARDED_USERS_ERROR) {
                            for (disregardedUser in results!!.disregardedUsers!!.users) {
                                ZYLog.logLine(
                                    "disregarded user in sync response: ${disregardedUser.key}",
                                    ReportingRepository::class.java.simpleName,
                                    ""
                                )
                                // Goes through a fresh AppDatabase lookup instead of the
                                // nomeUsersDao field. It calls the key-based overload of
                                // updateUserNomeSync.
                                AppDatabase.getAppDatabase(appContext).nomeUsersDao()
                                    .updateUserNomeSync(
                                        disregardedUser.key, 2, 0
                                    )
                            }
                        } else {
                            ZYLog.logLine(
                                "updating user status after successful sync",
                                ReportingRepository::class.java.simpleName,
                                ""
                            )
                            // No disregarded-user error, so every user at state 2 moves to 1. This
                            // happens on every successful chunk, and after the first one there is
                            // nothing left at 2.
                            AppDatabase.getAppDatabase(appContext).nomeUsersDao().updateUserNomeSync(2,1)
                        }

                        ZYLog.logLine(
                            "Sync reporting data successful",
                            ReportingRepository::class.java.simpleName,
                            ""
                        )
                    } else {
                        isSuccess = false
                    }
                }
                is ApiUtils.ResultWrapper.GenericError,
                is ApiUtils.ResultWrapper.NetworkError,
                is ApiUtils.ResultWrapper.CancellationError -> {
                    isSuccess = false
                }
            }

            // if Json chunk failed, mark all items as failed
            if (!isSuccess) {
                ZYLog.logLine(
                    "updating user status",
                    ReportingRepository::class.java.simpleName,
                    ""
                )
                updatePrintReportsStatus(2, 0)
                updateMediaReportsStatus(2, 0)
                updateUsersStatus(2, 0)
                updateConfigPresetsStatus(2, 0)
                updateEPCStatus(2, 0)
                ZYLog.logLine("Sync reporting data failed", ReportingRepository::class.java.simpleName, "")
                return
            }
        }
    }

    /**
     * Builds the request JSON from the rows the DAOs return as syncing. Each entity becomes one
     * JsonObject, and each category gets its own JsonArray, added to finalObject or
     * presetDetailsObject.
     */
    private fun getPrintingReportsJson(
    ): JsonObject {
        ZYLog.logLine(
            "Getting printing reports...",
            BackgroundNomeSyncOperation::class.java.simpleName, ""
        )
        // Elements are nullable. In the print, EPC, media and preset loops a null entry still
        // produces an object whose properties are all JsonNull. Only the user loop skips null
        // entries.
        val printingReportNList: MutableList<PrintReportEntity?> = ArrayList()
        val mediaReportNList: MutableList<MediaReportEntity?> = ArrayList()
        val deviceUserNList: MutableList<NomeUser?> = ArrayList()
        val configPresetNList: MutableList<NomeConfigPreset?> = ArrayList()
        val selectionNList: MutableList<NomeSelectionModule?> = ArrayList()
        val rollNList: MutableList<NomeRollModule?> = ArrayList()
        val reportingEPCNList: MutableList<EPC?> = ArrayList()

        // The print and media DAO calls may return null, and the list then stays empty. The other
        // five DAO results are added directly.
        printReportDao.fetchAllSyncing()?.let { printingReportNList.addAll(it) }
        mediaReportDao.fetchAllSyncing()?.let { mediaReportNList.addAll(it) }
        deviceUserNList.addAll(nomeUsersDao.fetchSyncingLocalUsers())
        configPresetNList.addAll(nomeConfigPresetDao.fetchSyncingConfigPresets())
        selectionNList.addAll(nomeSelectionModuleDao.fetchSyncingSelections())
        rollNList.addAll(nomeRollModuleDao.fetchSyncingRolls())
        reportingEPCNList.addAll(epcDao.fetchAllDeviceSyncing())


        val printingReportsIds = printingReportNList.map { it?.id }
        ZYLog.logLine(
            "print report ids to be synced : ${printingReportsIds.joinToString(",")}",
            BackgroundNomeSyncOperation::class.java.simpleName,
            "list size: ${printingReportsIds.size}"
        )

        val finalObject = JsonObject()
        val presetDetailsObject = JsonObject()
        val finalArray = JsonArray()

        // One object per print report. "itemCode" carries printedKey, and "fullname" and
        // "userPublicID" carry the employee name and id.
        var i = 0
        while (i < printingReportNList.size) {
            val obj = JsonObject()
            obj.addProperty("id", printingReportNList[i]?.id)
            obj.addProperty("itemName", printingReportNList[i]?.itemName)
            obj.addProperty("menuId", printingReportNList[i]?.menuId)
            obj.addProperty("itemId", printingReportNList[i]?.itemID)
            obj.addProperty("variantParentId", printingReportNList[i]?.variantParentId)
            obj.addProperty("variantParentName", printingReportNList[i]?.variantParentName)
            obj.addProperty("itemCode", printingReportNList[i]?.printedKey)
            obj.addProperty("price", printingReportNList[i]?.price)
            obj.addProperty("fullname", printingReportNList[i]?.employeeName)
            // Dates go through convertToDateStringForReporting here. The preset, selection and
            // roll dates further down use the UTC variant instead.
            obj.addProperty("date", printingReportNList[i]?.date?.convertToDateStringForReporting())
            obj.addProperty("nbPrintedLabels", printingReportNList[i]?.nbPrintedLabels)
            obj.addProperty("storeNumber", printingReportNList[i]?.storeNumber)
            obj.addProperty("userPublicID", printingReportNList[i]?.employeeId)
            // parentId is sent as an empty string rather than JsonNull when the report has none.
            obj.addProperty("parentId", printingReportNList[i]?.parentId ?: "")
            obj.addProperty("type", printingReportNList[i]?.type)
            obj.addProperty("brandId", printingReportNList[i]?.brandId)
            obj.addProperty("labelType", printingReportNList[i]?.labelType)
            obj.addProperty("expiryDate", printingReportNList[i]?.expiryDate?.convertToDateStringForReporting())
            obj.addProperty("isReprint", printingReportNList[i]?.isReprint)
            obj.addProperty("nomeStoreNumber", printingReportNList[i]?.nomeStoreNumber)
            obj.addProperty("displayWidth", printingReportNList[i]?.displayWidth)
            obj.addProperty("displayHeight", printingReportNList[i]?.displayHeight)
            obj.addProperty("categoryId", printingReportNList[i]?.categoryId)
            obj.addProperty("categoryName", printingReportNList[i]?.categoryName)
            finalArray.add(obj)
            i++
        }
        finalObject.add("reportingArray", finalArray)

        // The EPC array is added at the top level, so in chunked sends only the first body carries
        // it.
        val epcArray = JsonArray()
        var j = 0
        while (j < reportingEPCNList.size) {
            val obj = JsonObject()
            // EPC rows send their id as "epcId", not "id". That is the key the success path reads
            // back from reportingEPCArray.
            obj.addProperty("epcId", reportingEPCNList[j]?.id)
            obj.addProperty("reportId", reportingEPCNList[j]?.reportId)
            obj.addProperty("requestId", reportingEPCNList[j]?.requestId)
            obj.addProperty("gtin", reportingEPCNList[j]?.gtin)
            obj.addProperty("date", reportingEPCNList[j]?.date?.convertToDateStringForReporting())
            obj.addProperty("atmaSyncStatus", reportingEPCNList[j]?.atmaSyncStatus)
            obj.addProperty("syncStatus", reportingEPCNList[j]?.syncStatus)
            obj.addProperty("isRemoved", reportingEPCNList[j]?.isRemoved)
            epcArray.add(obj)
            j++
        }
        finalObject.add("reportingEPCArray", epcArray)

        // Media objects are read back by "id" in the success path, which is why id must stay on
        // every entry.
        val mediaArray = JsonArray()
        var k = 0
        while (k < mediaReportNList.size) {
            val obj = JsonObject()
            obj.addProperty("id", mediaReportNList[k]?.id)
            obj.addProperty("mediaId", mediaReportNList[k]?.mediaId)
            obj.addProperty("itemId", mediaReportNList[k]?.id)
            obj.addProperty("fullname", mediaReportNList[k]?.employeeName)
            obj.addProperty("date", mediaReportNList[k]?.date?.convertToDateStringForReporting())
            obj.addProperty("storeNumber", mediaReportNList[k]?.storeNumber)
            obj.addProperty("userPublicID", mediaReportNList[k]?.employeeId)
            obj.addProperty("brandId", mediaReportNList[k]?.brandId)
            mediaArray.add(obj)
            k++
        }
        finalObject.add("mediaReportingArray", mediaArray)

        val deviceUsersArray = JsonArray()
        for (usersBean in deviceUserNList) {
            if (usersBean == null) continue
            // Users without an id are left out entirely. An id that isItUUID accepts is sent
            // unchanged, and any other id goes through Utilities.md5ToGuid first.
            val userId = usersBean.id ?: continue
            val obj = JsonObject()
            obj.addProperty("id", if (userId.isItUUID()) userId else Utilities.md5ToGuid(userId))
            obj.addProperty("firstName", usersBean.firstName)
            obj.addProperty("lastName", usersBean.lastName)
            obj.addProperty("pin", usersBean.pin)
            obj.addProperty("roleType", usersBean.roleType)
            obj.addProperty("employeeId", usersBean.employeeId)
            // lastUpdatedAt uses the date's toString() rather than one of the reporting date
            // converters.
            obj.addProperty("lastUpdatedAt", usersBean.updatedDate?.toString())
            obj.addProperty("isRemoved", usersBean.isRemoved)
            deviceUsersArray.add(obj)
        }
        finalObject.add("deviceUsersArray", deviceUsersArray)

        // Config presets, selections and rolls are nested under presetDetails. The sync loop
        // updates all three together through updateConfigPresetsStatus.
        val configPresetsJSONArray = JsonArray()
        var n = 0
        while (n < configPresetNList.size) {
            val obj = JsonObject()
            obj.addProperty("id", configPresetNList[n]?.id)
            obj.addProperty("serialNumber", configPresetNList[n]?.serialNumber)
            obj.addProperty("position", configPresetNList[n]?.position)
            obj.addProperty("price", configPresetNList[n]?.price)
            obj.addProperty("variantParentId", configPresetNList[n]?.variantParentId)
            obj.addProperty("locationNumber", configPresetNList[n]?.locationNumber)
            obj.addProperty("tenantId", configPresetNList[n]?.tenantId)
            obj.addProperty("name", configPresetNList[n]?.name)
            obj.addProperty("imageUrl", configPresetNList[n]?.imageUrl)
            obj.addProperty("positionSecondary", configPresetNList[n]?.positionSecondary)
            obj.addProperty("menuId", configPresetNList[n]?.menuId)
            obj.addProperty("categoryId", configPresetNList[n]?.categoryId)
            obj.addProperty("isRemoved", configPresetNList[n]?.isRemoved)
            obj.addProperty("createdDate", configPresetNList[n]?.createdDate?.convertToDateUTCStringForReporting())
            obj.addProperty("updatedDate", configPresetNList[n]?.updateDate?.convertToDateUTCStringForReporting())
            configPresetsJSONArray.add(obj)
            n++
        }
        presetDetailsObject.add("configPresetArray", configPresetsJSONArray)

        val selectionsJSONArray = JsonArray()
        var l = 0
        while (l < selectionNList.size) {
            val obj = JsonObject()
            obj.addProperty("id", selectionNList[l]?.id)
            obj.addProperty("recipeId", selectionNList[l]?.recipeId)
            obj.addProperty("path", selectionNList[l]?.path)
            obj.addProperty("ingredientId", selectionNList[l]?.ingredientId)
            obj.addProperty("rollId", selectionNList[l]?.rollId)
            obj.addProperty("quantity", selectionNList[l]?.quantity)
            // The selection's parentId is sent under the key "parentRecipeId".
            obj.addProperty("parentRecipeId", selectionNList[l]?.parentId)
            obj.addProperty("sizeId", selectionNList[l]?.sizeId)
            obj.addProperty("isRemoved", selectionNList[l]?.isRemoved)
            obj.addProperty("createdDate", selectionNList[l]?.createdDate?.convertToDateUTCStringForReporting())
            obj.addProperty("updatedDate", selectionNList[l]?.updateDate?.convertToDateUTCStringForReporting())
            selectionsJSONArray.add(obj)
            l++
        }
        presetDetailsObject.add("selectionArray", selectionsJSONArray)


        val rollsJSONArray = JsonArray()
        var m = 0
        while (m < rollNList.size) {
            val obj = JsonObject()
            obj.addProperty("id", rollNList[m]?.id)
            obj.addProperty("configPresetId", rollNList[m]?.configPresetId)
            obj.addProperty("order", rollNList[m]?.order)
            obj.addProperty("name", rollNList[m]?.name)
            obj.addProperty("isRemoved", rollNList[m]?.isRemoved)
            obj.addProperty("createdDate", rollNList[m]?.createdDate?.convertToDateUTCStringForReporting())
            obj.addProperty("updatedDate", rollNList[m]?.updateDate?.convertToDateUTCStringForReporting())
            rollsJSONArray.add(obj)
            m++
        }
        presetDetailsObject.add("rollArray", rollsJSONArray)
        finalObject.add("presetDetails", presetDetailsObject)

        return finalObject
    }

    /**
     * Splits the report JSON so that no body carries more than 1000 print plus media entries. The
     * preset, user and EPC data always stay in the first body.
     */
    private fun breakReportingDataIntoChunks(reportingJson: JsonObject): List<JsonObject> {
        val jsonBodyChunks = ArrayList<JsonObject>()
        val printReports = reportingJson.getAsJsonArray("reportingArray")
        val mediaReports = reportingJson.getAsJsonArray("mediaReportingArray")

        // Below 1000 combined entries, the original object is sent as a single body. Exactly 1000
        // or more takes the chunked path.
        if (printReports.count() + mediaReports.count() < 1000) {
            jsonBodyChunks.add(reportingJson)
        } else {
            // This is the same instance as reportingJson, not a copy. Removing the two arrays
            // leaves presetDetails, deviceUsersArray and reportingEPCArray on it, and it becomes
            // the first body.
            var mutableJsonBody = reportingJson
            mutableJsonBody.remove("reportingArray")
            mutableJsonBody.remove("mediaReportingArray")
            // At least one (possibly empty) print chunk so the remaining data is still sent
            val printReportChunks = printReports.chunked(1000) { it.toJsonArray() }.ifEmpty { listOf(JsonArray()) }
            val iterator = printReportChunks.iterator()
            while (iterator.hasNext()) {
                val printReportChunk = iterator.next()
                mutableJsonBody.add("reportingArray", printReportChunk)

                // Every print chunk except the last becomes its own body, and a fresh JsonObject
                // starts for the next one. Only the first body keeps the non-report data.
                if (iterator.hasNext()) {
                    jsonBodyChunks.add(mutableJsonBody)
                    mutableJsonBody = JsonObject()
                } else {
                    // The last print chunk is filled up with media reports
                    val firstMediaReportsChunk = mediaReports.take(1000 - printReportChunk.size()).toJsonArray()
                    mutableJsonBody.add("mediaReportingArray", firstMediaReportsChunk)
                    jsonBodyChunks.add(mutableJsonBody)

                    // The media that did not fit go into bodies of up to 1000 each, and each of
                    // those bodies holds only mediaReportingArray. With 0 print and 1200 media
                    // reports, the first body takes 1000 media and a second body takes 200.
                    if (firstMediaReportsChunk.size() < mediaReports.size()) {
                        mediaReports.toList().subList(firstMediaReportsChunk.size(), mediaReports.size()).chunked(1000) { it.toJsonArray() }.forEach { mediaReportsChunk ->
                            mutableJsonBody = JsonObject()
                            mutableJsonBody.add("mediaReportingArray", mediaReportsChunk)
                            jsonBodyChunks.add(mutableJsonBody)
                        }
                    }
                }
            }
        }
        return jsonBodyChunks
    }

    /**
     * Copies a list of elements into a new JsonArray presized to the list length, keeping their
     * order.
     */
    private fun List<JsonElement>.toJsonArray() = JsonArray(this.size).also { jsonArray -> this.forEach { jsonArray.add(it) } }

    /**
     * With keys == null, every print report in oldStatus moves to newStatus. With keys, only those
     * ids move, in DAO calls of at most 500 ids each, so 1000 ids make two calls. The same pattern
     * applies to the EPC and media helpers below.
     */
    private fun updatePrintReportsStatus(oldStatus: Int, newStatus: Int, keys: List<String>? = null) {
        if (keys == null) {
            printReportDao.updatePrintReportStatus(oldStatus, newStatus)
        } else {
            keys.chunked(500).forEach { keysChunk ->
                printReportDao.updatePrintReportStatus(keysChunk, oldStatus, newStatus)
            }
        }
    }

    /**
     * This uses the same DAO method as updateEPCStatus when no keys are passed. The key overload
     * is used only for the ids of a successful chunk.
     */
    private fun updateEPCReportsStatus(oldStatus: Int, newStatus: Int, keys: List<String>? = null) {
        if (keys == null) {
            epcDao.updateDevicePushStatus(oldStatus, newStatus)
        } else {
            keys.chunked(500).forEach { keysChunk ->
                epcDao.updateDevicePushStatus(keysChunk, oldStatus, newStatus)
            }
        }
    }

    private fun updateMediaReportsStatus(oldStatus: Int, newStatus: Int, keys: List<String>? = null) {
        if (keys == null) {
            mediaReportDao.updateMediaReportStatus(oldStatus, newStatus)
        } else {
            keys.chunked(500).forEach { keysChunk ->
                mediaReportDao.updateMediaReportStatus(keysChunk, oldStatus, newStatus)
            }
        }
    }

    /**
     * Presets, selections and rolls always change state together, because the response reports one
     * error code for all three.
     */
    private fun updateConfigPresetsStatus(oldStatus: Int, newStatus: Int) {
        nomeConfigPresetDao.updateConfigPresetSyncState(oldStatus, newStatus)
        nomeSelectionModuleDao.updateSelectionSyncState(oldStatus, newStatus)
        nomeRollModuleDao.updateRollSyncState(oldStatus, newStatus)
    }

    /**
     * Moves every EPC row in oldStatus to newStatus, with no key filter.
     */
    private fun updateEPCStatus(oldStatus: Int, newStatus: Int) {
        epcDao.updateDevicePushStatus(oldStatus, newStatus)
    }

    /**
     * Moves every user in oldStatus to newStatus. The per-user update in the sync loop uses the
     * key-based overload instead.
     */
    private fun updateUsersStatus(oldStatus: Int, newStatus: Int) {
        nomeUsersDao.updateUserNomeSync(oldStatus, newStatus)
    }
    companion object {
    }
}
