/*
 * Fetches sync data for the current store from the server and records the outcome on the shared
 * SyncResponse. executeOperation calls getFromServerSyncData, which builds the POST body with
 * buildSyncPost, reads the stored ETag and sends both through safeApiCall. The result type then
 * decides whether fullResponse is marked failed or canceled, or receives the SyncWrapper and ETag.
 * buildSyncPost reads, and may reset, the stored ETag and criteria sync date for the store, and
 * adds a date-window criteria array from getCriteriaFromToSync when its checks call for it.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.sync.SyncWrapper
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier.HeaderType
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.formatForLocalPreppingSchedule
import com.bridabex.goops.utilities.formatForSync
import com.bridabex.goops.utilities.isInSameDay
import com.bridabex.goops.utilities.startOfWeek
import com.bridabex.goops.utilities.usDefault
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

import retrofit2.Response

/**
 * requestedSyncDate is the day the sync is for; it sets the criteria window and the same-day
 * checks in buildSyncPost.
 */
class GetSyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
    private val requestedSyncDate: Date
) : SyncOperation(context, fullResponse, coroutineScope, true, true) {

    companion object {
        /**
         * Maps each table sent in the criteria array to the date field the window is applied to.
         * Because this is a HashMap, the order of entries in the post is not fixed.
         */
        val rootParents: HashMap<String, String> = hashMapOf(
            "SOPreppingThawingSchedule" to "scheduledStartDate",
            "Timer" to "createdOn",
            "SOPreppingSettingsRevision" to "createdOn",
            "SOBakingRetardingSchedule" to "scheduledStartDate",
            "SONewBakingRetardingSchedule" to "scheduledStartDate",
            "SONewBakingCalculationInfo" to "activeDate",
            "SONewBaking" to "activeDate",
            "SOBreadCount" to "activeDate",
            "SONewBakingBatch" to "activeDate",
            "SONewBakingStep" to "activeDate",
            "SONewRetarderShelfContent" to "activeDate",
            "SONewRetarding" to "activeDate",
            "SOBakingRetardingItem" to "activeDate",
            "SOBakingRetardingSettingsRevision" to "createdOn",
            "SOBreadRecognitionResult" to "createdOn",
            "SOUnscheduledPrepping" to "EpochDate"
        )

        /**
         * These tables are added after the rootParents entries, each with fieldName activeDate and
         * the same window.
         */
        val criteriaChildren: Array<String> = arrayOf(
            "SOPreppingThawingItem",
            "SOStep",
            "SOPreppingCalculationInfo")

        /**
         * Works out a window in whole days around requestedSyncDate and passes it to callback
         * rather than returning it. The base date is requestedSyncDate plus one day, unless that
         * date falls on the tenant's week start day, in which case startOfWeek() of it is used.
         * The window runs from 15 days before the base date to 28 days after it (7 days plus 3
         * weeks). Example: a base date on day 16 of a 31-day month gives day 1 at 00:00:00 to day
         * 13 of the next month at 23:59:59.
         */
        fun getCriteriaFromToSync(requestedSyncDate: Date, callback: (fromDate: Date?, toDate: Date?) -> Unit) {
            ZYLog.logLine("Getting criteria from/to sync...", OfflineDataManager::class.java.simpleName, "")
            val weekStartDayInt = TenantUtils.getWeekStartDay()
            val startDateCalendar = Calendar.getInstance()
            startDateCalendar.firstDayOfWeek = weekStartDayInt

            val todayCalendar = Calendar.getInstance()
            todayCalendar.time = requestedSyncDate

            val todayWeekDay = todayCalendar.get(Calendar.DAY_OF_WEEK)

            var startWeekDate: Date = Date()
            if (todayWeekDay != weekStartDayInt) {
                todayCalendar.add(Calendar.DATE, 1)
                startWeekDate = todayCalendar.time
            } else {
                startWeekDate = todayCalendar.time.startOfWeek() ?: Date()
            }

            val weekDatesArray = ArrayList<Date>()
            startDateCalendar.time = startWeekDate
            // Eight dates: the base date and the seven days after it. The first pass adds 0, and
            // only the last entry is read, for toDate.
            val daysInOneWeek = 8
            for (i in 0 until daysInOneWeek) {
                startDateCalendar.add(Calendar.DAY_OF_WEEK, if(i == 0) i else 1)
                weekDatesArray.add(startDateCalendar.time)
            }
            startDateCalendar.time = startWeekDate

            // Go back 15 days (two weeks and one day) from the start of the week
            startDateCalendar.add(Calendar.DAY_OF_WEEK, -15)
            val fromDate = startDateCalendar.time

            startDateCalendar.time = fromDate
            startDateCalendar.time = weekDatesArray[weekDatesArray.size - 1]
            startDateCalendar.add(Calendar.WEEK_OF_MONTH, 3)
            val toDate = startDateCalendar.time

            startDateCalendar.time = toDate

            // Dates are cut to the day and padded to the start or end of that day, then parsed
            // back. The callback takes nullable dates, and buildSyncPost leaves a null date out of
            // the criteria.
            val fromString = formatForLocalPreppingSchedule(fromDate) + "T00:00:00"
            val toString = formatForLocalPreppingSchedule(toDate) + "T23:59:59"

            callback(fromString.formatForLocalPreppingSchedule(), toString.formatForLocalPreppingSchedule())
        }
    }

    /**
     * NetworkError and GenericError mark fullResponse failed and CancellationError marks it
     * canceled; all three set syncDbErrorMessage to 1. A Success whose response is null leaves
     * fullResponse untouched.
     */
    override suspend fun executeOperation() {
        context.let {
            if (Flavor.isSubOps() || !Flavor.isConnectedToPortal()) {
                ProgressDialogManager.getInstance().updateMessage(context.getString(R.string.syncing_ops_data))
            }
            val request = getFromServerSyncData(context)
            if (request is ApiUtils.ResultWrapper.NetworkError) {
                AppSharedPreferences.getInstance(context).syncDbErrorMessage = 1
                ZYLog.logLine("Getting data from server sync failed", GetSyncData::class.java.simpleName, "")
                fullResponse.failed = true
            } else if (request is ApiUtils.ResultWrapper.CancellationError){
                AppSharedPreferences.getInstance(context).syncDbErrorMessage = 1
                ZYLog.logLine("Getting data from server sync... - Canceled",
                    GetSyncData::class.java.simpleName,
                    request.exception.message ?: "")
                fullResponse.canceled = true
            } else if (request is ApiUtils.ResultWrapper.GenericError) {
                AppSharedPreferences.getInstance(context).syncDbErrorMessage = 1
                ZYLog.logLine("Getting data from server sync... - Server returned code ${request.code}",
                    GetSyncData::class.java.simpleName,
                    request.exception.message ?: "")
                fullResponse.failed = true
            } else if (request is ApiUtils.ResultWrapper.Success) {
                val response: Response<RetrofitResponse<SyncWrapper>>? = request.value
                response?.let {
                    var errorCode = 0
                    try {
                        // A successful response has no error body, so the empty string makes
                        // JSONObject throw and errorCode stays 0. Only an error body shaped as
                        // results.errors[0].code, with a numeric code, yields a value.
                        val errorBody = response.errorBody()
                        val errorBodyString = errorBody?.string() ?: ""
                        val json = JSONObject(errorBodyString)
                        val results = json.getJSONObject("results")
                        val errorsArr = results.getJSONArray("errors")
                        errorCode = (errorsArr.get(0) as JSONObject).getString("code").toInt()
                    } catch (e: Exception) {
                        // No readable error body: keep errorCode 0
                    }

                    val preferences = AppSharedPreferences.getInstance(SubWayApplication.getAppContext())

                    // Code 30 from the body is checked before the HTTP status and ends the sync as
                    // failed. The user is logged out only when not connected to the portal, and
                    // this branch leaves syncDbErrorMessage unchanged.
                    if (errorCode == 30) {
                        ZYLog.logLine("Getting data from server sync... - Invalid token - Signing out. errorCode =" + errorCode,
                            GetSyncData::class.java.simpleName,
                            "")

                        if (!Flavor.isConnectedToPortal()){
                            Utilities.logout(context, null, false)
                        }

                        fullResponse.failed = true
                    }
                    else if (!it.isSuccessful && it.code() != HttpURLConnection.HTTP_NOT_MODIFIED) {
                        AppSharedPreferences.getInstance(context).syncDbErrorMessage = 1
                        ZYLog.logLine("Getting data from server sync... - Server returned code ${it.code()}",
                            GetSyncData::class.java.simpleName,
                            "")
                        fullResponse.failed = true
                    } else {
                        ZYLog.logLine("Getting data from server sync... - Server returned code ${it.code()}",
                            GetSyncData::class.java.simpleName,
                            "")
                        // The ETag header is kept, or an empty string when the header is absent.
                        fullResponse.syncETag = it.headers()["ETag"] ?: ""

                        // The last sync time and the cleared error flag are stored only when not
                        // connected to the portal.
                        if (!Flavor.isConnectedToPortal()) {
                            preferences.lastDataSync = System.currentTimeMillis()
                            if (preferences.syncDbErrorMessage != 0) {
                                preferences.syncDbErrorMessage = 0
                            }
                        }

                        // A 304 carries no body, so an empty SyncWrapper stands for no changes.
                        // Otherwise the body's results are used; these may be null, in which case
                        // responseCode is not set.
                        fullResponse.syncWrapper = if (it.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            SyncWrapper()
                        } else {
                            it.body()?.results
                        }
                        fullResponse.syncWrapper?.responseCode = it.code()
                    }
                }
            }
        }
    }

    /**
     * For non-portal builds, the last sync time is stored before the call, so it is written even
     * when the request fails. The request runs on networkDispatcher through safeApiCall, which
     * wraps the outcome in a ResultWrapper; if soCoroutineService is null, the block yields null.
     */
    private suspend fun getFromServerSyncData(context: Context) : ApiUtils.ResultWrapper<Response<RetrofitResponse<SyncWrapper>>?> {
        ZYLog.logLine("Getting sync data from server...", GetSyncData::class.java.simpleName, "")
        val retrofitService = ApiUtils(context, HeaderType.DEFAULT).soCoroutineService
        val currentStore = SubWayApplication.getCurrentStoreNumber()

        if (!Flavor.isConnectedToPortal()) {
            AppSharedPreferences.getInstance(context).setLastSyncDate(StoreManagerGoOps.currentStoreNumber(context), Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis)
        }

        return ApiUtils.safeApiCall(networkDispatcher) {
            // The post is built before the ETag is read, as it may reset the stored ETag to "0".
            val syncPost = buildSyncPost(context)
            // The ETag sent here is keyed by the store number from SubWayApplication, while
            // buildSyncPost keys its reads and resets by the UserDefaultsHelper store number.
            val etagDict: String = AppSharedPreferences.getInstance(context).etagDictionary(currentStore)
            retrofitService?.getFromServerNewSyncData(Utilities.getAppVersionCode(context), currentStore, etagDict, syncPost)
        }
    }

    /**
     * Builds a body with storeKey, epochDate (the ETag value, "0" for a full sync) and
     * includeRemaining. It adds criteriaArray when the parsed epoch is 0, when no criteria sync
     * date is stored, or when requestedSyncDate is earlier than one day after that stored date.
     */
    private fun buildSyncPost(context: Context): JsonObject {
        ZYLog.logLine("Building sync post...", GetSyncData::class.java.simpleName, "")
        val currentStoreNumber = UserDefaultsHelper.getInstance(context).storeNumber()
        var etagDict = AppSharedPreferences.getInstance(context).etagDictionary(currentStoreNumber)

        // An ETag without a stored criteria sync date is inconsistent, so both are reset to force
        // a full sync. The local etagDict is reset too, so the post sends "0" with criteria.
        if (etagDict != "0" && AppSharedPreferences.getInstance(context).lastCriteriaSyncDate(currentStoreNumber) == null) {
            etagDict = "0"
            AppSharedPreferences.getInstance(context).setLastCriteriaSyncDate("1991-05-17T00:00:00".formatForLocalPreppingSchedule(), currentStoreNumber)//Reset Sync date case fail
            AppSharedPreferences.getInstance(context).setEtagDictionary("0", currentStoreNumber)//Reset ETag case fail
        }

        var lastCriteriaSyncDate = requestedSyncDate
        val currentCalendar = Calendar.getInstance()
        // This is read after the reset above, so a reset makes it the fixed past date rather than
        // null. It is also read before the 35-day check below, so clearing the stored date there
        // does not change this value.
        val lastCriteriaSyncEpoch = AppSharedPreferences.getInstance(context).lastCriteriaSyncDate(currentStoreNumber)
        var lastCriteriaSyncCalendar = lastCriteriaSyncEpoch

        // 35 days, in seconds
        val offHours = 35
        val maxTimeCriteria = (offHours * 60) * 24 * 60

        val isSameDay = lastCriteriaSyncDate?.isInSameDay(Date()) ?: false
        // The ETag is read as a count of seconds, since it is compared with Date().time / 1000. A
        // value of "0" or a non-numeric value gives 0, and epoch keeps its value even when
        // etagDict is reset below.
        var epoch: Long = if (etagDict == "0") 0 else (etagDict.toLongOrNull() ?: 0)
        // Applies only when the sync is for today and the ETag epoch is more than 3,024,000
        // seconds old. The post then sends "0" and the stored criteria date is cleared, but the
        // stored ETag is left as is. Example: an epoch 40 days back is 3,456,000 seconds old,
        // which passes the check.
        if (epoch != 0L && isSameDay && (((Date().time / 1000) - epoch) > maxTimeCriteria)) {
            etagDict = "0"//Reset ETag case fail
            AppSharedPreferences.getInstance(context).setLastCriteriaSyncDate(null, currentStoreNumber) //Reset Sync date case fail
        }

        val postJsonObject = JsonObject()
        postJsonObject.addProperty("storeKey", currentStoreNumber)
        postJsonObject.addProperty("epochDate", etagDict)
        postJsonObject.addProperty("includeRemaining", true)

        var epochDate: Date? = null

        if (lastCriteriaSyncCalendar != null){
            epochDate = lastCriteriaSyncCalendar

            //Add 1 day to calendar
            currentCalendar.time = epochDate
            // One day after the stored criteria date is the threshold isToday compares against.
            // Example: a stored date of day 10 at 00:00 and a requested date of day 10 at 15:00
            // give a threshold of day 11, so isToday is false and criteria are sent.
            currentCalendar.add(Calendar.DAY_OF_WEEK, 1)
        }

        var isToday = false

        if (epochDate != null && lastCriteriaSyncDate >= currentCalendar.time)
            isToday = true

        if (epoch == 0L || lastCriteriaSyncCalendar == null || !isToday) {
            getCriteriaFromToSync(requestedSyncDate){
                    fromDate, toDate ->
                val criteriaArray = JsonArray()
                for (entry in rootParents.entries) {
                    val rootParentObject = JsonObject()
                    rootParentObject.addProperty("table", entry.key)
                    rootParentObject.addProperty("fieldName", entry.value)
                    // Dates that are null or that formatForSync cannot format are left out, so an
                    // entry may carry only table and fieldName.
                    if (fromDate != null) {
                        fromDate.formatForSync()?.let { rootParentObject.addProperty("fromDate", it) }
                    }
                    if (toDate != null) {
                        toDate.formatForSync()?.let { rootParentObject.addProperty("toDate", it) }
                    }
                    criteriaArray.add(rootParentObject)
                }

                criteriaChildren.forEach {
                    val criteriaChildObject = JsonObject()
                    criteriaChildObject.addProperty("table", it)
                    criteriaChildObject.addProperty("fieldName", "activeDate")
                    if (fromDate != null) {
                        fromDate.formatForSync()?.let { criteriaChildObject.addProperty("fromDate", it) }
                    }
                    if (toDate != null) {
                        toDate.formatForSync()?.let { criteriaChildObject.addProperty("toDate", it) }
                    }
                    criteriaArray.add(criteriaChildObject)
                }

                // The callback runs synchronously inside getCriteriaFromToSync, so criteriaArray
                // is in place before the post is returned.
                postJsonObject.add("criteriaArray", criteriaArray)
            }
        }

        return postJsonObject
    }
}
