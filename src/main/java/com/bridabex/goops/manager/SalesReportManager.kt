/*
 * Keeps sales reports for the current store as JSON files whose names are listed in
 * AppSharedPreferences, syncs them with the server, and turns their hourly sales into prepping
 * percentages. Reading filters the stored names by store and report type, parses each file with
 * Gson, and adds legacy bread reports that no sales report covers. getSalesReports replaces every
 * stored file with the server's copies, and postSalesReports uploads all local reports; the getAll
 * and postAll wrappers chain these with the legacy bread calls. editPercentages writes one
 * report's daily and per-prep-time shares into PreppingSettingsModel lists, and averagePercentages
 * runs it over several reports and divides by their count.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mcxiaoke.koi.ext.fileName
import com.mcxiaoke.koi.ext.round
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.BreadFlavor
import com.bridabex.goops.entity.PrepDistribution
import com.bridabex.goops.entity.PrepProductDistribution
import com.bridabex.goops.entity.PreppingSettings.PreppingArray
import com.bridabex.goops.entity.PreppingSettings.PreppingSettingsModel
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.entity.SalesReportModel
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.TimeDateUtils.getDayNameFromDayNameMinified
import com.bridabex.goops.utilities.TimeDateUtils.getDayNumberFromDayName
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.addHours
import com.bridabex.goops.utilities.convertFrom24HourString
import com.bridabex.goops.utilities.convertToTimeHHmm
import com.bridabex.goops.utilities.round
import com.bridabex.goops.utilities.toLowerHour
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.text.ParseException
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no fields. Report state lives in the JSON files and in the serialized name list in
 * AppSharedPreferences, so each method re-reads that list and must save it back after any change.
 */
object SalesReportManager {
    /**
     * Drops the file names and returns only the reports, which stay index-aligned with the names
     * in the full call.
     */
    fun getLocalSalesReports(context : Context?, currentTypeOnly : Boolean = true) : ArrayList<SalesReportModel> {
        return getLocalSalesReportsAndFilenames(context, currentTypeOnly).second
    }

    /**
     * The two returned lists are parallel: names[i] is the file that reports[i] was read from. A
     * null context yields two empty lists.
     */
    fun getLocalSalesReportsAndFilenames(context : Context?, currentTypeOnly : Boolean = true) :
            Pair<ArrayList<String>, ArrayList<SalesReportModel>> {
        context?.let {
            // Manual sales data always selects type 1. Otherwise type 0 is chosen only when the
            // current tenant's key, lowercased, equals the R.string.subway_tenant_id resource, and
            // type 1 is chosen for any other tenant, including a missing one.
            val type = if (currentTypeOnly) {
                if (UserDefaultManager.useManualSalesData) {
                    1
                } else {
                    val tenant = TenantManagerGoOps.currentTenant(it)
                    if (tenant?.key?.lowercase(Locale.getDefault()) == it.getString(R.string.subway_tenant_id)) {
                        0
                    } else {
                        1
                    }
                }
            } else {
                // Null disables the type filter, so reports of every type are returned.
                null
            }

            return getLocalSalesReportsAndFilenamesForReportType(it, type)
        }

        return Pair(ArrayList(), ArrayList())
    }

    fun getLocalSalesReportsForReportType(context : Context?, reportType : Int?) :
            ArrayList<SalesReportModel> {
        return getLocalSalesReportsAndFilenamesForReportType(context, reportType).second
    }

    /**
     * Names must contain "__<store>__" for the current store number. When reportType is set, they
     * must also decode to that type through SalesReportModel.reportTypeFromFileName.
     */
    private fun getLocalSalesReportsAndFilenamesForReportType(context: Context?, reportType : Int?) :
            Pair<ArrayList<String>, ArrayList<SalesReportModel>> {
        context?.let {
            val currentStore = SubWayApplication.getCurrentStoreNumber()
            var filteredNames = Utilities.getSalesDataFilesNames(
                AppSharedPreferences.getInstance(it).salesDataFilesNames).filter {
                    name ->
                name.contains("__" + currentStore + "__")
            }

            reportType?.let {
                filteredNames = filteredNames.filter { name ->
                    SalesReportModel.reportTypeFromFileName(name) == it
                }
            }

            // Files that parse to null are skipped together with their names, which keeps the two
            // lists aligned.
            val gson = Gson()
            val names = ArrayList<String>()
            val reports = ArrayList<SalesReportModel>()
            filteredNames.forEach { name ->
                val fileContent = JsonFileManager.readFromFile(it, name)

                val report : SalesReportModel? = gson.fromJson(fileContent,
                    object : TypeToken<SalesReportModel?>() {}.type)
                report?.let { report ->
                    reports.add(report)
                    names.add(name)
                }
            }

            // Also consider the locally stored legacy bread reports
            val legacyReports = BreadUsageReportManager.getLocalLegacyBreadReportsAndFilenames(it)
            // A legacy report is added only when no type 0 report has the same from and to. Each
            // inserted legacy report goes to index 0 of both lists, so legacy entries come first
            // and in reverse of their own order.
            for (i in 0 until legacyReports.second.size) {
                val legacyReport = legacyReports.second[i]
                val count = reports.count { report ->
                    report.type == 0 &&
                            report.from == legacyReport.from && report.to == legacyReport.to
                }

                if (count == 0) {
                    // Wasn't included in the sales reports, insert the legacy one
                    names.add(0, legacyReports.first[i])
                    reports.add(0, legacyReports.second[i])
                }
            }

            return Pair(names, reports)
        }

        return Pair(ArrayList(), ArrayList())
    }

    /**
     * Removes both the file and its entry in the stored name list. The list's remove drops only
     * the first matching name, and a null context does nothing.
     */
    fun deleteLocalSalesReport(context : Context?, fileName: String) {
        context?.let { context ->
            JsonFileManager.deleteFile(context, fileName)
            val fileNames = Utilities.getSalesDataFilesNames(
                AppSharedPreferences.getInstance(context).salesDataFilesNames).toMutableList()
            fileNames.remove(fileName)
            AppSharedPreferences.getInstance(context)
                .saveSalesDataFilesNames(Utilities.getSerializedList(fileNames))
        }
    }

    /**
     * Fetches sales reports first and legacy bread reports second. The status string depends only
     * on the legacy fetch: a null first element gives "", otherwise "success". The sales ETag is
     * passed through even when it is null.
     */
    fun getAllSalesReports(context : Context,
                           callback: (data : Pair<String, String?>) -> Unit) {
        getSalesReports(context) { salesReportsETag ->
            BreadUsageReportManager.getLegacyBreadReports(context, true) {
                if (it.first == null) {
                    callback(Pair("", null))
                } else {
                    callback(Pair("success", salesReportsETag.second))
                }
            }
        }
    }

    /**
     * Mutates the models in json and returns that same list. In replace mode (add = false) it
     * writes this report's percentages; in add mode it adds them to the existing values so that
     * averagePercentages can sum several reports. With bread set, daily values touch only the
     * "total" key, and each prep window is moved two hours later.
     */
    @Throws(ParseException::class)
    fun editPercentages(
        context : Context,
        json : ArrayList<PreppingSettingsModel>,
        salesReport : SalesReportModel?,
        add : Boolean = false,
        bread : Boolean = false,
        breadFlavor : ArrayList<BreadFlavor>,
        breadDefaultPercentages : HashMap<String, Double>
    ): ArrayList<PreppingSettingsModel> {
        // Maps each day number to the sum of that day's hourly values. A zero sum is stored as 1.0
        // so later divisions stay finite, and an unrecognised day name is stored under -1.
        val dayTotals = HashMap<Int, Double>()
        salesReport?.daysOfWeek?.forEach { report ->
            val sum = report.timeValues.map { it.value }.let { if (it.isNotEmpty()) it.reduce { sum, element -> sum + element } else 0.0 }
            val dayTotal = if (sum == 0.0) 1.0 else sum

            dayTotals[getDayNumberFromDayName(getDayNameFromDayNameMinified(report.dayOfWeek)) ?: -1] = dayTotal
        }
        // Example: Monday 200 and Tuesday 300 give 500, so the daily percentage is 40.0 for Monday
        // and 60.0 for Tuesday, rounded to two decimals.
        val totalOfAllDays = dayTotals.map { it.value }.let { if (it.isNotEmpty()) it.reduce { sum, element -> sum + element } else 0.0 }

        for (x in json.indices) {
            val day = json[x].day
            val dailyArray = json[x].dailyArray

            val dailyPercentage = round(100.0 * (dayTotals[day] ?: 0.0) / totalOfAllDays, 2)


            if (dailyPercentage > 100.0) {
                Log.e("BreadUsageReportManager", "Daily: $dailyPercentage% > 100%, $day")
            } else {
                Log.d("BreadUsageReportManager", "Daily: $dailyPercentage% <= 100%, $day")
            }

            // In add mode the existing percentage must be non-null, because of the !! operator.
            // For bread, only the "total" entry receives the daily share and the others are left
            // as they are.
            dailyArray?.forEach { sub ->
                if (add) {
                    if (bread) {
                        if (sub.key == "total") {
                            sub.percentage = sub.percentage!! + dailyPercentage
                        }
                    } else {
                        sub.percentage = sub.percentage!! + dailyPercentage
                    }
                } else {
                    if (bread) {
                        if (sub.key!! == "total") {
                            sub.percentage = dailyPercentage
                        }
                    } else {
                        sub.percentage = dailyPercentage
                    }
                }
            }

            val preppingArray = json[x].preppingArray
            val newPreppingArray = ArrayList<PreppingArray>()

            /// Sort preppingTimes, round them down to the hour, modify duplicate times ///
            val preppingTimes = preppingArray?.map { prep ->
                convertFrom24HourString(prep.preppingTime!!)
            }?.sortedWith(compareBy { it })
            // Example: 09:00, 09:30 and 14:00 floor to 9, 9 and 14. The pass below moves the
            // repeated 9 to 10, giving 9, 10 and 14. Only adjacent duplicates are compared.
            val adjustedPreppingTimes = preppingTimes?.map { toLowerHour(it) }?.toMutableList()

            if (adjustedPreppingTimes != null && adjustedPreppingTimes.size > 1) {
                adjustedPreppingTimes.forEachIndexed { index, item ->
                    val a = item
                    if (index + 1 < adjustedPreppingTimes.size) { // + 1 is next index
                        val b = adjustedPreppingTimes[index + 1]
                        if (a == b) {
                            adjustedPreppingTimes[index + 1] = adjustedPreppingTimes[index + 1].addHours(1)
                        }
                    }
                }

                // Check if start and end are same, if so, shift times back by one hour
                if (adjustedPreppingTimes[0] == adjustedPreppingTimes[adjustedPreppingTimes.size - 1]) {
                    // Moves entries back one hour starting from the first entry. It stops after
                    // the first entry that differs from the one before it, once both have been
                    // shifted.
                    for (index in adjustedPreppingTimes.indices) {
                        adjustedPreppingTimes[index] = adjustedPreppingTimes[index].addHours(-1)

                        if (index != 0) {
                            val a = adjustedPreppingTimes[index - 1]
                            val b = adjustedPreppingTimes[index]

                            if (a != b) {
                                break
                            }
                        }
                    }
                }
            }
            /// ------------------------------------------------- ///

            val productPrepPercentages = HashMap<String, PrepProductDistribution>()
            // Collects every product key from every prep entry, so each product gets a
            // distribution for every prep time, including times whose entry does not contain it.
            val allProducts = ArrayList<String?>()
            preppingArray?.forEach { prep ->
                prep.productsArray!!.forEach { allProducts.add(it.key) }
            }

            val allFlavorPercentages = HashMap<String, Double>()

            // preppingTimes holds the sorted parsed times, while adjustedPreppingTimes holds their
            // hour-floored and de-duplicated forms at the same indexes. Both lists are indexed by
            // preppingTimeIndex below.
            if (preppingTimes != null && preppingTimes.isNotEmpty()) {
                /// GETTING DISTRIBUTIONS FOR ALL P/P TIMES FOR ALL PRODUCTS ///
                preppingTimes.forEachIndexed { preppingTimeIndex, preppingTime ->
                    val prep = preppingArray?.firstOrNull {
                        // Finds the prep entry by its parsed time, because preppingTimes was
                        // sorted apart from preppingArray. Times with no matching entry are
                        // skipped.
                        convertFrom24HourString(it.preppingTime!!).time == preppingTime.time
                    } ?: return@forEachIndexed

                    Log.d("BreadUsageReportManager", "Prepping time: ${prep.preppingTime}")

                    // The window ends at the adjusted start of the next slot. For the last slot it
                    // wraps to the first slot, so the window runs through the end of the day.
                    val nextPreppingTime = if (preppingTimeIndex < preppingTimes.size - 1) {
                        adjustedPreppingTimes?.get(preppingTimeIndex + 1)
                    } else {
                        adjustedPreppingTimes?.get(0)
                    }.let {
                        if (bread) {
                            it?.addHours(2)
                        } else {
                            it
                        }
                    }

                    val prepEndTime = if (bread) {
                        adjustedPreppingTimes?.get(preppingTimeIndex)?.addHours(2)
                    } else {
                        adjustedPreppingTimes?.get(preppingTimeIndex)
                    }

                    val dayReport = salesReport?.daysOfWeek?.let { daysOfWeek ->
                        daysOfWeek.firstOrNull {
                            getDayNumberFromDayName(
                                getDayNameFromDayNameMinified(it.dayOfWeek)
                            ) == day
                        }
                    }
                    // Both window ends are required; if either is missing, or no day of the report
                    // matches, count stays null.
                    val count = if (prepEndTime != null && nextPreppingTime != null) {
                        dayReport?.prepCount(
                            prepEndTime, nextPreppingTime
                        )
                    } else {
                        null
                    }

                    // Example: a window count of 50 on a day totalling 200 gives 25.0. A null
                    // count is treated as 1.0, and a missing day total is treated as 1.0.
                    val percentage = round(100.0 * (count ?: 1.0) /
                            (dayTotals[getDayNumberFromDayName(
                                getDayNameFromDayNameMinified(dayReport?.dayOfWeek.toString())
                            )] ?: 1.0), 2)
                    if (percentage > 100) {
                        Log.e("BreadUsageReportManager", "Prep Time: $percentage% > 100%, count: $count, dayTotal: ${dayTotals[getDayNumberFromDayName(
                            getDayNameFromDayNameMinified(dayReport?.dayOfWeek.toString())
                        )]}")
                    } else {
                        Log.d("BreadUsageReportManager", "Prep Time: $percentage% <= 100% ${dayReport?.dayOfWeek}, count: $count, dayTotal: ${dayTotals[getDayNumberFromDayName(
                            getDayNameFromDayNameMinified(dayReport?.dayOfWeek.toString())
                        )]}")
                    }

                    val preppingTimesProducts = prep.productsArray
                    allProducts.forEach { productKey ->
                        if (productKey == null) return@forEach

                        // Stores the sorted, unadjusted time in milliseconds as the key for the
                        // lookup below. existsInPrep records whether this prep entry itself lists
                        // the product.
                        val distribution = PrepDistribution()
                        distribution.prepTime = preppingTime.time
                        distribution.percentage = percentage
                        distribution.existsInPrep = preppingTimesProducts?.any {
                            it.key == productKey
                        }

                        // The first distribution for a product creates its holder, and later prep
                        // times append to the same holder's list.
                        if (!productPrepPercentages.containsKey(productKey)) {
                            val prepProdDistributions = PrepProductDistribution()
                            prepProdDistributions.distribution = arrayListOf(distribution)
                            productPrepPercentages[productKey] = prepProdDistributions
                        } else {
                            productPrepPercentages[productKey]?.distribution?.add(distribution)
                            productPrepPercentages[productKey]?.let {
                                productPrepPercentages[productKey] = it
                            }
                        }
                    }
                }
                /// ------------------------------------------------------------- ///
            }

            /// GET PREP PERCENTAGES FOR CURRENT PREP VALUE FOR CURRENT PRODUCT AND DAY AND SET IT ///
            preppingArray?.forEach { prep ->
                val prepTimeMillis = prep.preppingTime?.let { convertToTimeHHmm(it) }?.time

                prep.productsArray?.forEach { prepProduct ->
                    val distribution = productPrepPercentages[prepProduct.key!!]
                    // Uses the time parsed by convertToTimeHHmm, or 0 if the time is missing, to
                    // look up this product's share through PrepProductDistribution.percentage.
                    val existingPercentage = distribution?.percentage(prepTimeMillis ?: 0)

                    if (add) {
                        if (bread) {
                            if (prepProduct.key == "total") {
                                existingPercentage?.let {
                                    prepProduct.percentage = prepProduct.percentage!!.plus(it)
                                }
                            } else {
                                // For bread flavors in add mode, the amount added is read from the
                                // day_time_product key that replace mode stored in
                                // breadDefaultPercentages. Each extra report therefore adds the
                                // flavor's original value once more, and averaging returns it to
                                // that original value.
                                val key = "${day}_${prep.preppingTime!!}_${prepProduct.key!!}"
                                if (allFlavorPercentages[key] != null) {
                                    prepProduct.percentage = prepProduct.percentage!!.plus(
                                        allFlavorPercentages[key]!!
                                    )
                                } else {
                                    breadDefaultPercentages[key]?.let {
                                        prepProduct.percentage = prepProduct.percentage!!.plus(it)
                                    }
                                }
                            }
                        } else {
                            existingPercentage?.let {
                                prepProduct.percentage = prepProduct.percentage!!.plus(it)
                            }
                        }
                    } else {
                        // In replace mode, the bread total takes the window share or keeps its
                        // value. Each flavor records its current value under day_time_product,
                        // which add mode reads later, and otherwise keeps that value.
                        if (bread) {
                            if (prepProduct.key == "total") {
                                prepProduct.percentage = existingPercentage ?: prepProduct.percentage
                            } else {
                                breadDefaultPercentages["${day}_${prep.preppingTime!!}_${prepProduct.key!!}"] =
                                    prepProduct.percentage!!

                                val key = "${day}_${prep.preppingTime!!}_${prepProduct.key!!}"
                                if (allFlavorPercentages[key] != null) {
                                    prepProduct.percentage = existingPercentage!!
                                }
                            }
                        } else {
                            existingPercentage?.let {
                                prepProduct.percentage = existingPercentage
                            }
                        }
                    }
                }

                newPreppingArray.add(prep)
            }

            // The rebuilt list holds the same PreppingArray objects in their original order, not
            // copies.
            json[x].preppingArray = newPreppingArray
        }

        return json
    }

    /**
     * Returns the parsed reports with the response's Etag header, or (null, null) for a failed,
     * empty or unreachable response. If the service or the call is null, nothing is enqueued and
     * the callback is not invoked.
     */
    private fun getSalesReports(context : Context, callback: (data : Pair<List<SalesReportModel>?, String?>) -> Unit) {
        val service = ApiUtils(context,
            CommonHeaderIdentifier.HeaderType.DEFAULT).soService

        val call = service?.getSalesReports(Utilities.getAppVersionCode(context),
            UserDefaultsHelper.getInstance(context).storeNumber())

        call?.enqueue(object : Callback<RetrofitResponse<String>> {
            override fun onResponse(call: Call<RetrofitResponse<String>>?,
                                    response: Response<RetrofitResponse<String>>?) {
                if (response != null && response.isSuccessful) {
                    val data = response.body()?.results
                    if (data.isNullOrEmpty()) {
                        callback(Pair(null, null))
                    } else {
                        val reports = parseSalesReports(data.toString())

                        // Delete old reports
                        val newFileNames = Utilities.getSalesDataFilesNames(
                           AppSharedPreferences.getInstance(context).salesDataFilesNames
                        )
                        // Deletes every file in the stored name list, whatever its store, before
                        // any new file is saved. Parsed data that yields no reports therefore
                        // leaves no local sales files.
                        newFileNames.forEach {
                            deleteLocalSalesReport(context, it.fileName())
                        }

                        for (i in reports.indices) {
                            saveSalesFile(context, reports[i])
                        }

                        // The Etag header is read under the exact name "Etag", and it can be null.
                        callback(Pair(reports, response.headers().get("Etag")))
                    }
                } else callback(Pair(null, null))
            }

            override fun onFailure(call: Call<RetrofitResponse<String>>?, t: Throwable?) {
                callback(Pair(null, null))
            }
        })
    }

    /**
     * Expects a JSON array of arrays and builds one report from each inner array, skipping nulls.
     * A JSONException stops the parse and returns only the reports read before it.
     */
    private fun parseSalesReports(jsonRepresentation : String) : List<SalesReportModel> {
        val reports = ArrayList<SalesReportModel>()

        try {
            val jsonArray = JSONArray(jsonRepresentation)
            for (i in 0 until jsonArray.length()) {
                val part = jsonArray.getJSONArray(i)
                val report = SalesReportModel.salesReportInstanceFromJsonTree(part)
                report?.let {
                    reports.add(it)
                }
            }
        } catch (e: JSONException) { e.printStackTrace() }

        return reports
    }

    /**
     * The file name is taken from the report and the current store, so saving the same report
     * again overwrites its file. Routing the name list through a set keeps it free of duplicates,
     * and a new name is added at the end.
     */
    fun saveSalesFile(context: Context, salesReport: SalesReportModel) {
        val gson = Gson()

        val fileName = salesReport.fileName(StoreManagerGoOps.currentStore(context))
        val json = gson.toJson(salesReport)
        JsonFileManager.writeFile(json, context, fileName)

        var newFileNames = Utilities.getSalesDataFilesNames(
            AppSharedPreferences.getInstance(context).salesDataFilesNames
        )

        val namesSet = newFileNames.toMutableSet()
        namesSet.add(fileName)
        newFileNames = namesSet.toMutableList()
        AppSharedPreferences.getInstance(context)
            .saveSalesDataFilesNames(Utilities.getSerializedList(newFileNames))
    }

    /**
     * Posts sales reports first and legacy bread reports only if the sales post returned a
     * non-empty status. Either empty status reports "error"; otherwise the callback gets the sales
     * post's ETag, which can be null.
     */
    fun postAllSalesReports(context: Context,
                            callback: ((data : String?) -> Unit)?) {
        postSalesReports(context) { statusResponse ->
            if (statusResponse.first == "") {
                callback?.invoke("error")
            } else {
                BreadUsageReportManager.postLegacyBreadReports(context) {
                    if (it.first == "") {
                        callback?.invoke("error")
                    } else {
                        callback?.invoke(statusResponse.second)
                    }
                }
            }
        }
    }

    /**
     * Uploads every local report of every type for the current store. The reports are sent as a
     * JSON string of toArrayDictJson values under "reports", with the store number under
     * "storeKey".
     */
    private fun postSalesReports(context: Context,
                                 callback: (data : Pair<String, String?>) -> Unit) {
        val reports = getLocalSalesReports(context, currentTypeOnly = false)

        val params = HashMap<String, Any>()
        params["storeKey"] = SubWayApplication.getCurrentStoreNumber()

        val gson = Gson()
        val reportsDicts = reports.map { it.toArrayDictJson() }
        params["reports"] = gson.toJsonTree(reportsDicts).toString()

        val service = ApiUtils(context,
            CommonHeaderIdentifier.HeaderType.DEFAULT).soService

        val call = service?.postSalesReports(Utilities.getAppVersionCode(context), params)

        call?.enqueue(object : Callback<RetrofitResponse<String>> {
            override fun onResponse(call: Call<RetrofitResponse<String>>?,
                                    response: Response<RetrofitResponse<String>>?) {
                // A missing body yields an empty string, so postAllSalesReports treats it as a
                // failure.
                val results = response?.body()?.status?.toString() ?: ""
                callback(
                    Pair(
                        results,
                        response?.headers()?.get("Etag")
                    )
                )
            }

            // A transport failure returns an empty status, which postAllSalesReports treats as an
            // error.
            override fun onFailure(call: Call<RetrofitResponse<String>>?, t: Throwable?) {
                callback(Pair("", null))
            }
        })
    }

    /**
     * Averages the percentages over all reports. The first report sets the values, every later
     * report adds to them, and all daily and product percentages are then divided by reports.size.
     * Example: 30 and 50 for the same slot sum to 80 and average to 40. The input models are
     * modified in place.
     */
    @Throws(ParseException::class)
    fun averagePercentages(context: Context,
                           json : ArrayList<PreppingSettingsModel>,
                           reports : ArrayList<SalesReportModel>,
                           bread : Boolean = false) : ArrayList<PreppingSettingsModel> {
        // Shared by every editPercentages call, so the flavor values recorded by the first pass
        // are available to the add passes.
        val breadDefaultPercentages = HashMap<String, Double>()
        val breadFlavors = if (bread) {
            BreadManager.getBreadFlavorsForCurrentStore(context)
        } else {
            ArrayList()
        }

        var firstJson = ArrayList<PreppingSettingsModel>()
        // Any exception from the first pass, including indexing an empty reports list, is logged
        // and leaves firstJson empty. The later passes then have nothing to change, and an empty
        // list is returned.
        try {
            firstJson = editPercentages(
                context, json, reports[0], bread = bread,
                breadFlavor = breadFlavors, breadDefaultPercentages = breadDefaultPercentages
            )
        } catch (e: Exception) {
            Log.e("exce", e.toString())
        }

        // A single report needs no summing or division.
        if (reports.size == 1) return firstJson

        // Each later report is applied in add mode to the list returned by the previous pass,
        // which is the same list each time.
        firstJson = (1 until reports.size).fold(firstJson) { item, loopingData ->
            editPercentages(
                context, item, reports[loopingData], add = true, bread = bread,
                breadFlavor = breadFlavors, breadDefaultPercentages = breadDefaultPercentages
            )
        }

        // Divides the sums by the number of reports. Every percentage must be non-null here.
        firstJson.forEach { item ->
            item.dailyArray?.forEach { sub ->
                sub.percentage = sub.percentage!!.div(reports.size.toDouble())
            }

            val newPreppingArray = ArrayList<PreppingArray>()

            item.preppingArray?.forEach { prep ->
                prep.productsArray?.forEach { product ->
                    product.percentage = product.percentage!!.div(reports.size.toDouble())
                }

                newPreppingArray.add(prep)
            }

            item.preppingArray = newPreppingArray
        }

        return firstJson
    }
}
