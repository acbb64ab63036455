/*
 * Fetches the current store's user roles data from the server as a basic sync step and records the
 * outcome in the shared fullResponse instead of returning it. executeOperation may update the
 * progress dialog, then calls getFromServerUserData. That method reads the store number and its
 * stored eTag, builds the JSON body with buildUserInfoSyncPost and runs the request through
 * ApiUtils.safeApiCall on networkDispatcher. The returned wrapper is mapped onto fields: network
 * and server errors set failed, and cancellation sets canceled. A 2xx or 304 reply stores the
 * ETag, the roles data and the response code, with 304 yielding an empty RolesData.
 */
package com.bridabex.goops.sync

import android.content.Context

import com.google.gson.JsonObject
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.nome.models.RolesData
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

/**
 * The responsibility of this class is:
 * get user's data from server API and store it in the sync response
 */
class GetSyncUserData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) : SyncOperation(context, fullResponse, coroutineScope, basicOperation = true, tillTheLastResponseCode = true) {
    override suspend fun executeOperation() {

        // The progress message changes only for the SubOps flavor or when the app is not connected
        // to the portal; otherwise the dialog text stays as it was.
        if(Flavor.isSubOps() || !Flavor.isConnectedToPortal()) {
            ProgressDialogManager.getInstance().updateMessage(
                context.getString(R.string.sync_user_data)
            )
        }

        val fromServerUserData = getFromServerUserData(context)

        // Every branch reports through fullResponse, so later steps read failed, canceled or the
        // stored data from there.
        when(fromServerUserData) {
            is ApiUtils.ResultWrapper.NetworkError -> {
                val fullResponseLog = "Getting User Data from server sync failed"
                ZYLog.logLine(fullResponseLog, GetSyncData::class.java.simpleName, "")

                fullResponse.failed = true
            }

            is ApiUtils.ResultWrapper.CancellationError -> {
                val fullResponseLog = "Getting User Data from server sync... - Canceled"
                ZYLog.logLine(fullResponseLog, GetSyncData::class.java.simpleName, fromServerUserData.exception.message.orEmpty())

                // Cancellation is kept apart from failure by setting canceled, not failed.
                fullResponse.canceled = true
            }

            is ApiUtils.ResultWrapper.GenericError -> {
                val fullResponseLog = "Getting User Data from server sync... - Server returned code ${fromServerUserData.code}"
                ZYLog.logLine(fullResponseLog, GetSyncData::class.java.simpleName, fromServerUserData.exception.message.orEmpty())

                fullResponse.failed = true
            }

            is ApiUtils.ResultWrapper.Success -> {
                val response = fromServerUserData.value

                // A Success whose value is null sets neither failed nor canceled and leaves
                // the wrapper untouched.
                response?.let {

                    //if the result code is neither a success nor a 304, then we will treat this as an error
                    if(!response.isSuccessful && response.code() != HttpURLConnection.HTTP_NOT_MODIFIED) {
                        val fullResponseLog = "Getting User Data from server sync... - Server returned code ${response.code()}"
                        ZYLog.logLine(fullResponseLog, GetSyncData::class.java.simpleName, "")

                        fullResponse.failed = true
                    } else {
                        // Reached for 2xx codes, which Retrofit's isSuccessful covers, and for
                        // 304, which it does not and which the check above lets through
                        // explicitly.
                        val fullResponseLog = "Getting User Data from server sync... - Server returned code ${response.code()}"
                        ZYLog.logLine(fullResponseLog, GetSyncData::class.java.simpleName, "")

                        // A reply without an ETag header stores an empty string rather than null.
                        fullResponse.syncETag = response.headers().get("ETag").orEmpty()

                        //304 does not have a body
                        //set an empty RolesData to indicate the success of the call
                        val userDetails = if(response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            RolesData()
                        } else {
                            // A 2xx reply with no body, or with null results, makes userDetails
                            // null, and that null is still assigned below.
                            response.body()?.results
                        }

                        fullResponse.userInfoWrapper = userDetails

                        //update the response code in the wrapper
                        fullResponse.syncWrapper?.responseCode = response.code()

                    }
                }
            }
        }
    }

    private suspend fun getFromServerUserData(context: Context) : ApiUtils.ResultWrapper<Response<RetrofitResponse<RolesData>>?> {
        ZYLog.logLine("Getting sync data from server...", GetSyncData::class.java.simpleName, "")

        // If soCoroutineService is null, the safe call in the lambda yields null instead of
        // sending a request.
        val retrofitService = ApiUtils(context, CommonHeaderIdentifier.HeaderType.DEFAULT).soCoroutineService

        //get params
        val storeNumber = SubWayApplication.getCurrentStoreNumber()
        // The stored eTag for this store goes out twice: as a call argument and, through
        // buildUserInfoSyncPost, as epochDate in the body.
        val eTag = AppSharedPreferences.getInstance(context).etagUserData(storeNumber)

        // The request runs on networkDispatcher, and the ResultWrapper it returns is what
        // executeOperation branches on.
        return ApiUtils.safeApiCall(
            networkDispatcher
        ) {
            retrofitService?.getFromServerUserData(
                Utilities.getAppVersionCode(context),
                storeNumber,
                eTag,
                buildUserInfoSyncPost(context)
            )
        }
    }

    private fun buildUserInfoSyncPost(context: Context) : JsonObject {
        ZYLog.logLine("Building user info sync post...", GetSyncUserData::class.java.simpleName, "")

        val storeNumber = SubWayApplication.getCurrentStoreNumber()
        // The body is filled from the same sources as getFromServerUserData: the current store
        // number and that store's stored eTag.
        val eTag = AppSharedPreferences.getInstance(context).etagUserData(storeNumber)

        val postJsonObject = JsonObject()

        // For example, if the current store's eTag is stored as X, the body is {"storeKey": <store
        // number>, "epochDate": X}.
        postJsonObject.addProperty("storeKey", storeNumber)
        postJsonObject.addProperty("epochDate", eTag)

        return postJsonObject
    }
}
