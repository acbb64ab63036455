/*
 * Fetches brand sync data from the server with a conditional request keyed on the stored brand
 * ETag, and records the outcome in the shared SyncResponse. executeOperation calls
 * getFromServerSyncBrandData, which reads the ETag from preferences, builds the POST body through
 * buildBrandSyncPost and runs the call through ApiUtils.safeApiCall on networkDispatcher. The
 * returned ResultWrapper decides the result: network and generic errors set failed, cancellation
 * sets canceled, and success stores the ETag header and brand wrapper. A 304 Not Modified reply is
 * treated as success and yields an empty BrandSyncWrapper.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.sync.BrandSyncWrapper
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.manager.OfflineDataMigrationManager
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.net.HttpURLConnection

import kotlinx.coroutines.CoroutineScope

import retrofit2.Response

class GetBrandSyncData(context: Context,
                       fullResponse: SyncResponse,
                       coroutineScope: CoroutineScope)
    : SyncOperation(context, fullResponse, coroutineScope, true, true) {

    override suspend fun executeOperation() {

        // The progress message is shown only on tablets, and only when the flavor is SubOps or not
        // connected to the portal.
        if (SubWayApplication.isTablet
            && (Flavor.isSubOps() || !Flavor.isConnectedToPortal())) {
            ProgressDialogManager.getInstance()?.updateMessage(context.getString(R.string.sync_brand_timers))
        }

        val brandSyncResponse = getFromServerSyncBrandData(context)

        when (brandSyncResponse) {
            is ApiUtils.ResultWrapper.NetworkError -> {
                val errorMessage = "Getting brand data from server sync failed"

                ZYLog.logLine(errorMessage, this::class.java.simpleName, "")

                fullResponse.failed = true
            }
            is ApiUtils.ResultWrapper.CancellationError -> {
                val errorMessage =
                    "Getting brand data from server sync... - Canceled"

                ZYLog.logLine(errorMessage, this::class.java.simpleName, brandSyncResponse.exception.message ?: "")

                fullResponse.canceled = true
            }
            is ApiUtils.ResultWrapper.GenericError -> {
                val errorMessage =
                    "Getting brand data from server sync... - Server returned code " + brandSyncResponse.code

                ZYLog.logLine(errorMessage, this::class.java.simpleName, brandSyncResponse.exception.message ?: "")

                fullResponse.failed = true
            }
            is ApiUtils.ResultWrapper.Success -> {
                // A null Response sets no flag and no data, so the step ends without marking
                // failure.
                brandSyncResponse.value?.let {
                    // Retrofit's isSuccessful covers only 2xx, so 304 must be excluded explicitly;
                    // for example 500 sets failed and returns, while 304 continues as success.
                    if (!it.isSuccessful && it.code() != HttpURLConnection.HTTP_NOT_MODIFIED) {
                        val errorMessage =
                            "Getting brand data from server sync... - Server returned code " + it.code()

                        ZYLog.logLine(errorMessage, this::class.java.simpleName, "")

                        // A non-304 HTTP error sets the failed flag, like GenericError.
                        fullResponse.failed = true
                        return
                    }

                    val msg = "Getting brand data from server sync... - Server returned code " + it.code()

                    ZYLog.logLine(msg, this::class.java.simpleName, "")

                    // A missing ETag header is stored as an empty string.
                    fullResponse.brandSyncETag = it.headers().get("ETag") ?: ""
                    // On 304 a new empty wrapper is stored so later steps still get a non-null
                    // wrapper carrying the code; otherwise the body's results are used and may be
                    // null.
                    fullResponse.brandSyncWrapper =
                        if (it.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            BrandSyncWrapper()
                        } else {
                            it.body()?.results
                        }
                    // The safe call skips setting the code when the body gave no wrapper.
                    fullResponse.brandSyncWrapper?.responseCode = it.code()
                }
            }
        }
    }

    /**
     * The inner call yields null when the coroutine service is null, which is why the Response
     * type is nullable.
     */
    private suspend fun getFromServerSyncBrandData(context: Context) : ApiUtils.ResultWrapper<Response<RetrofitResponse<BrandSyncWrapper>>?> {

        val message = "Getting brand data from server sync..."
        ZYLog.logLine(message, this::class.java.simpleName, "")

        val soCoroutineServiceWithCustomHeaders =
            ApiUtils(context, CommonHeaderIdentifier.HeaderType.DEFAULT).soCoroutineService

        // The same store number keys the preference lookup, the request and the POST body.
        val storeKey = SubWayApplication.currentStoreNumber
        val brandSyncETag =
            AppSharedPreferences.getInstance(context)?.brandEtagDictionary(storeKey) ?: ""

        // The error variants handled in executeOperation come from safeApiCall wrapping this
        // block.
        return ApiUtils.safeApiCall(networkDispatcher) {
            soCoroutineServiceWithCustomHeaders?.getFromServerBrandSyncData(
                Utilities.getAppVersionCode(context),
                storeKey,
                brandSyncETag,
                buildBrandSyncPost(context)
            )
        }
    }

    /**
     * Builds the body from preferences and the reload list; for example ETag "abc" and reload
     * entries x and y give storeKey, epochDate "abc" and brandEntityArray [x, y].
     */
    internal fun buildBrandSyncPost(context: Context): JsonObject {
        val message = "Building brand sync post..."
        ZYLog.logLine(message, this::class.java.simpleName, "")

        val storeKey = SubWayApplication.currentStoreNumber
        var brandETag =
            AppSharedPreferences.getInstance(context)?.brandEtagDictionary(storeKey) ?: ""

        //if brand etag is "0" clear the last criteria sync date and set the etag to "0"
        if (brandETag == "0") {
            AppSharedPreferences.getInstance(context)?.setLastCriteriaSyncDate(null, storeKey)
            AppSharedPreferences.getInstance(context)?.setEtagDictionary("0", storeKey)
        }

        val brandEntityArray =
            OfflineDataMigrationManager.getInstance()?.getbrandSyncClassesToReload(storeKey)

        val postJsonObject = JsonObject()
        postJsonObject.addProperty("storeKey", storeKey)
        // The stored ETag is sent under the epochDate key, or an empty string if preferences are
        // unavailable.
        postJsonObject.addProperty("epochDate", brandETag)

        // A null or empty reload list leaves the brandEntityArray key out of the body.
        if (brandEntityArray?.isNotEmpty() == true) {
            val brandEntityJsonArray = JsonArray()
            brandEntityArray.forEach {
                brandEntityJsonArray.add(it)
            }

            postJsonObject.add("brandEntityArray", brandEntityJsonArray)
        }
        return postJsonObject
    }
}
