/*
 * Fetches GoTemp data for a store from a REST service through Retrofit and turns the JSON replies
 * into model objects. A client is built by newWithObject, which fixes the base URL, the auth token
 * and the Retrofit service once, and every later request reuses them. validRanges sends its
 * request and hands the raw reply to handleRequest, which parses it into GoTempValidRanges.
 * productWorkflowsStoreSettings goes through settings with type "store" and parses the reply into
 * GoTempProductWorkflows keyed by product. Both methods deliver results only through their
 * completion lambdas, and they pass an empty collection rather than null on error.
 */
package com.bridabex.goops.subventory.services.gotemp

import android.content.Context
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.services.RetrofitHelper
import com.bridabex.goops.subventory.services.SharedServiceClient
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.DateHelper
import com.bridabex.goops.subventory.utilities.JSONHelper
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.inventoryapp.services.BaseServiceClient
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Call
import java.util.Date
import java.util.HashMap

class GoTempServiceClient: BaseServiceClient()
{
    companion object
    {
        fun newWithObject(context: Context): GoTempServiceClient
        {
            val client = GoTempServiceClient()
            // The base URL is the secure service URL for the orders subdomain with SubTempService/
            // appended.
            client.url = SharedServiceClient.urlStringForSecureZYSubwayServiceWithSubDomain(
                context,
                "orders"
            ).toString() + "SubTempService/"
            // The token is read once here, so later requests keep sending this value even if the
            // stored credentials change.
            client.token = TokenCredentials.tokenCredentials(context).token()
            // The URL must already be set at this point, because it is passed to Retrofit as the
            // base URL.
            client.goTempServices = RetrofitHelper.getRetrofit(
                context,
                client.url, "application/json",
                CommonHeaderIdentifier.HeaderType.DEFAULT
            )
                .create(GoTempServices::class.java)

            return client
        }
    }

    /**
     * This stays null unless the client came from newWithObject. validRanges and settings
     * dereference it with !!, so a client built with the bare constructor throws on its first
     * request.
     */
    private var goTempServices: GoTempServices? = null
    private var url: String = ""
    private var token: String = ""

    /**
     * RetrofitHelper's default params are the only query extras, and the result reaches completion
     * only through handleRequest.
     */
    fun validRanges(context: Context, storeNumber: String, completion: (List<GoTempValidRanges>) -> Unit)
    {
        val params: MutableMap<String,Any> = RetrofitHelper.addDefaultParams(context, HashMap())

        val call: Call<ResponseBody> = goTempServices!!.validRanges(
            storeNumber,
            token,
            params
        )

        RetrofitHelper.requestSync(call, object: RestServiceClient.CompletionHandler() {
            override fun callback(dataObj: Any?, error: Any?)
            {
                handleRequest(dataObj, error, completion)
            }
        })
    }

    /**
     * Reduces every outcome to one completion call. A transport error, an unparseable body, a
     * status other than "success" or a missing result.validRanges.ranges array each logs and
     * yields an empty list.
     */
    private fun handleRequest(dataObj: Any?, error: Any?, completion: (List<GoTempValidRanges>) -> Unit)
    {
        val results: MutableList<GoTempValidRanges> = ArrayList()

        if (error != null)
        {
            ZYLog.log("Error getting valid ranges for store.")

            completion(results)

            return
        }

        val responseDict = JSONHelper.objectFromJSONString(dataObj as String)

        if (responseDict == null)
        {
            ZYLog.log("Unable to parse response string into JSONObject")
        }
        else if (responseDict.optString("status") != "success")
        {
            ZYLog.log("Error getting valid ranges for store.")
        }
        else
        {
            // Each range object goes through GoTempValidRanges.initialize, and entries that lack
            // key, program or unitOfMeasure come back null and are dropped. For example, three
            // ranges with one incomplete entry give a list of two.
            responseDict.optJSONObject("result")?.optJSONObject("validRanges")?.optJSONArray("ranges")?.let { validRangesJsonArray ->
                repeat(validRangesJsonArray.length()) { i ->
                    GoTempValidRanges()
                        .initialize(validRangesJsonArray.optJSONObject(i))
                        ?.let { validRange ->
                            results += validRange
                        }
                }
            } ?: ZYLog.log("Error getting valid ranges for store.")
        }

        completion(results)
    }

    /**
     * Requests store-type settings with no date filters and maps the reply's
     * storeSettings.products array by product key.
     */
    fun productWorkflowsStoreSettings(context: Context, storeNumber: String, completion: (Map<String, GoTempProductWorkflows>) -> Unit)
    {
        settings(
            context,
            storeNumber,
            null,
            null,
            "store",
            object: RestServiceClient.CompletionHandler() {
                override fun callback(dataObj: Any?, error: Any?)
                {
                    val results: MutableMap<String, GoTempProductWorkflows> = HashMap()

                    if (error != null)
                    {
                        completion(results)

                        return
                    }

                    // A null body, bad JSON or a missing storeSettings object all leave
                    // responseObject null, which skips parsing and returns an empty map.
                    val responseObject = JSONHelper.objectFromJSONString(dataObj as String?)?.optJSONObject("storeSettings")
                    val productsArray = responseObject?.optJSONArray("products")

                    if (responseObject != null && productsArray != null)
                    {
                        repeat(productsArray.length()) { i ->
                            productsArray.optJSONObject(i)?.let { programDict ->
                                val key: String? = programDict.stringOrNull("key")

                                // Products without a key are skipped.
                                if (key != null)
                                {
                                    // The JSON names these lists programs, but they are stored as
                                    // the workflow lists.
                                    val enabledWorkflows = programDict.optJSONArray("enabledPrograms")
                                    val disabledWorkflows = programDict.optJSONArray("disabledPrograms")

                                    // A product needs at least one of the two arrays, and the
                                    // missing one becomes a null list rather than an empty one. A
                                    // repeated key overwrites the earlier entry.
                                    if (enabledWorkflows != null || disabledWorkflows != null)
                                    {
                                        results[key] = GoTempProductWorkflows(
                                            key,
                                            stringListFromJsonArray(enabledWorkflows),
                                            stringListFromJsonArray(disabledWorkflows)
                                        )
                                    }
                                }
                            }
                        }
                    }

                    completion(results)
                }
            }
        )
    }

    /**
     * Builds the settings query: each date is sent as an ISO 8601 string only when given, while
     * type and appName are always set.
     */
    override fun settings(ctx: Context?, storeNumber: String?, storeSettingsDate: Date?, accountSettingsDate: Date?, serviceSettingsType: String?, completion: RestServiceClient.CompletionHandler?) {
        val params: MutableMap<String,Any> = RetrofitHelper.addDefaultParams(ctx, HashMap())
        if (storeSettingsDate != null) {
            params["storeSettingsDate"] = DateHelper.dateToISO8601String(storeSettingsDate)
        }
        if (accountSettingsDate != null) {
            params["accountSettingsDate"] = DateHelper.dateToISO8601String(accountSettingsDate)
        }
        // serviceSettingsType must not be null, because the !! throws before any request is sent.
        params["type"] = serviceSettingsType!!
        params["appName"] = "SubTemp"

        ZYLog.log("params: %s", params.toString())
        val call: Call<ResponseBody> = goTempServices!!.settings(
            storeNumber,
            token,
            params
        )

        RetrofitHelper.requestSync(call, completion)
    }

    /**
     * Copies the array elements as strings in index order. A null array gives null, so callers can
     * tell an absent list from an empty one.
     */
    fun stringListFromJsonArray(jsonArray: JSONArray?): List<String>?
    {
        if (jsonArray == null)
        {
            return null
        }
        val results: MutableList<String> = java.util.ArrayList()

        repeat(jsonArray.length()) { i ->
            jsonArray.optString(i)?.let { jsonObject ->
                results += jsonObject
            }
        }

        return results
    }
}
