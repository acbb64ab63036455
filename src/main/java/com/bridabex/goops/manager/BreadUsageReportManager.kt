/*
 * Loads, downloads, parses and uploads bread usage reports in a legacy positional JSON format and
 * wraps each one as a SalesReportModel. Local reports come from files whose names are kept as a
 * JSON list in shared preferences and filtered by the current store. Remote reports are fetched
 * asynchronously, parsed by parseLegacyBreadReports, optionally written through
 * SalesReportManager, and passed to the callback together with the response's Etag header.
 * Uploading goes the other way: locally stored sales reports are converted back to bread reports
 * and posted as one JSON string keyed by store.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.entity.BreadReportDate
import com.bridabex.goops.entity.BreadReportModel
import com.bridabex.goops.entity.BreadReportTimeValue
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.entity.SalesReportModel
import com.bridabex.goops.entity.toBreadReportModel
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object BreadUsageReportManager {

    /**
     * Returns filenames and reports as parallel lists, where index i of both refers to the same
     * file, because a name is added only when its file yields a non-null report. If the saved name
     * list is empty or cannot be parsed, both lists come back empty.
     */
    fun getLocalLegacyBreadReportsAndFilenames(context: Context): Pair<ArrayList<String>, ArrayList<SalesReportModel>> {
        val currentStoreId = SubWayApplication.getCurrentStoreNumber()

        val preferences = AppSharedPreferences.getInstance(context)
        val savedFiles = preferences.liveIqFilesNames
        if (savedFiles.isNotEmpty()) {
            val gson = Gson()
            val fileNames: List<String>
            try {
                fileNames = gson.fromJson(savedFiles, object : TypeToken<List<String>>() {}.type)
            } catch (e: Exception) {
                return Pair(ArrayList<String>(), ArrayList<SalesReportModel>())
            }
            // Filenames embed the store id between double underscores, so with store 1234 only
            // names containing "__1234__" are kept.
            val fileNamesForStoreId = fileNames.filter { s -> s.contains("__${currentStoreId}__")}

            val savedBreadReportsFilenames = ArrayList<String>()
            val breadReports = ArrayList<SalesReportModel>()
            for (fileName in fileNamesForStoreId) {
                val jsonData = JsonFileManager.readFromFile(context, fileName)
                // A file whose contents deserialize to null is skipped, and its name is left out
                // of the returned filenames.
                val legacy = gson.fromJson<BreadReportModel>(jsonData, object : TypeToken<BreadReportModel>() {}.type)
                if (legacy != null) {
                    breadReports.add(SalesReportModel.liveIQBreadReportInstance(legacy))
                    savedBreadReportsFilenames.add(fileName)
                }
            }

            return Pair(savedBreadReportsFilenames, breadReports)
        }
        return Pair(ArrayList<String>(), ArrayList<SalesReportModel>())
    }

    /**
     * The callback receives (reports, Etag). A network failure gives (null, null). An unsuccessful
     * response or an empty result gives an empty list for a 404 and null for anything else, so
     * callers can tell "no reports on the server" from an error.
     */
    fun getLegacyBreadReports(context: Context, saveToDisk: Boolean, callback: ((Pair<List<SalesReportModel>?, String?>) -> Unit)?) {

        val call = ApiUtils(context, CommonHeaderIdentifier.HeaderType.DEFAULT).soService?.getImportedBreadReports(Utilities.getAppVersionCode(context), UserDefaultsHelper.getInstance(context).storeNumber())
        call?.enqueue(object: Callback<RetrofitResponse<String>> {
            override fun onFailure(call: Call<RetrofitResponse<String>>?, t: Throwable?) {
                callback?.invoke(Pair(null, null))
            }

            override fun onResponse(call: Call<RetrofitResponse<String>>?, response: Response<RetrofitResponse<String>>?) {
                if (response?.isSuccessful == true && !response.body()?.results.isNullOrEmpty()) {
                    // The results are converted with toString and then parsed. Reports that fail
                    // to parse are already dropped here, so the list can be shorter than the
                    // server's array.
                    val legacyBreadReports = parseLegacyBreadReports(response.body()?.results.toString())
                    val salesBreadReports = legacyBreadReports.map {
                        SalesReportModel.liveIQBreadReportInstance(it)
                    }
                    // Each converted report is saved individually before the callback runs.
                    if (saveToDisk) {
                        for (report in salesBreadReports) {
                            SalesReportManager.saveSalesFile(context, report)
                        }
                    }
                    // The header is looked up by the name "Etag" and is null when the response has
                    // none.
                    val eTag = response.headers()["Etag"]
                    callback?.invoke(Pair(salesBreadReports, eTag))
                } else {
                    // A 404 response yields an empty list
                    callback?.invoke(Pair(if (response?.code() == 404) listOf() else null, null))
                }
            }
        })
    }

    @VisibleForTesting
    internal fun parseLegacyBreadReports(jsonRepresentation: String): List<BreadReportModel> {
        val breadReports = ArrayList<BreadReportModel>()
        if (TextUtils.isEmpty(jsonRepresentation)) return breadReports

        try {
            val bread = JSONArray(jsonRepresentation)
            for (i in 0 until bread.length()) {
                val jsonBreadReport = bread.getJSONArray(i)
                val breadReport = parseLegacyBreadReport(jsonBreadReport)
                if (breadReport != null) {
                    breadReports.add(breadReport)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return breadReports
    }

    /**
     * Reads the array by position: index 0 holds "from", index 1 holds "to", index 2 holds
     * "enabled", and every later element is one day with a timeValues array of time/value objects.
     * For example, an array of length 5 yields two days. A missing index or a missing timeValues
     * array throws and makes the whole report null. Missing keys read through opt* fall back to
     * "", false or NaN.
     */
    private fun parseLegacyBreadReport(jsonBreadReport: JSONArray): BreadReportModel? {
        return try {
            val breadReport = BreadReportModel()

            breadReport.from = jsonBreadReport.getJSONObject(0).optString("from")
            breadReport.to = jsonBreadReport.getJSONObject(1).optString("to")

            breadReport.enabled = jsonBreadReport.getJSONObject(2).optBoolean("enabled")

            val timeDatesList = ArrayList<BreadReportDate>()
            for (i in 3 until jsonBreadReport.length()) {
                val dateReport = jsonBreadReport.getJSONObject(i)
                val timeDate = BreadReportDate(dateReport.optString("dayOfWeek"))

                val timeValues = dateReport.getJSONArray("timeValues")
                val timesList = ArrayList<BreadReportTimeValue>()
                for (j in 0 until timeValues.length()) {
                    val timeJSON = timeValues.getJSONObject(j)
                    val time = BreadReportTimeValue(timeJSON.optString("time"), timeJSON.optDouble("value"))
                    timesList.add(time)
                }

                timeDate.timeValues = timesList

                timeDatesList.add(timeDate)
            }

            // The parsed days are added only when daysOfWeek is non-null. Otherwise the report is
            // returned without them.
            breadReport.daysOfWeek?.addAll(timeDatesList)

            breadReport
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The callback receives (status, Etag). A network failure gives ("", null). A missing response
     * or body gives the string "null", because the null status is converted with toString.
     */
    fun postLegacyBreadReports(context: Context, callback: ((kotlin.Pair<String, String?>) -> Unit)?) {
        // Collect the locally stored bread usage reports
        val salesReports = SalesReportManager.getLocalSalesReportsForReportType(context, 0)
        // Each stored report is converted back to the legacy model and then to its
        // array-of-objects JSON form, the same layout the parser reads.
        val breadReports = salesReports.map { it.toBreadReportModel().toArrayDictJson() }

        val params = HashMap<String, Any>()
        params["storeKey"] = SubWayApplication.getCurrentStoreNumber()
        // The list is serialized to a JSON string, so the "report" parameter carries text rather
        // than a nested object.
        val breadReportJson = Gson().toJsonTree(breadReports).toString()
        params["report"] = breadReportJson

        val call = ApiUtils(context, CommonHeaderIdentifier.HeaderType.DEFAULT).soService?.postImportedBreadReports(Utilities.getAppVersionCode(context), params)

        call?.enqueue(object: Callback<RetrofitResponse<String>> {
            override fun onFailure(call: Call<RetrofitResponse<String>>?, t: Throwable?) {
                callback?.invoke(Pair("", null))
            }

            override fun onResponse(call: Call<RetrofitResponse<String>>?, response: Response<RetrofitResponse<String>>?) {
                val responseString = response?.body()?.status.toString()
                val eTag = response?.headers()?.get("Etag")
                callback?.invoke(Pair(responseString, eTag))
            }
        })
    }

}
