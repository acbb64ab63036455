/*
 * Declares suspend HTTP endpoints for encoded tags, updates, configuration and sync. Every one is
 * a POST with a Gson JsonObject body. Five of the six send an appBuild header, and the three
 * update queries also send storeKey and etag headers.
 */
package com.bridabex.goops.server

import com.google.gson.JsonObject
import com.bridabex.goops.database.entity.sync.BrandSyncWrapper
import com.bridabex.goops.database.entity.sync.SyncWrapper
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.nome.models.EPCResponse
import com.bridabex.goops.nome.models.RolesData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Because each method returns Response, Retrofit hands back non-2xx replies as values instead of
 * throwing. Transport failures still throw IOException, which safeApiCall maps to NetworkError.
 */
interface CoroutineRetrofitServices {

    @POST("goops/supplier/encodedtags/query")
    suspend fun getEPC(@Body encodedARC: JsonObject): Response<RetrofitResponse<EPCResponse>>

    @POST("goops/supplier/encodedtags/list/update")
    suspend fun postEPC(@Header("appBuild") appBuild: Int, @Body epcWrapper: JsonObject): Response<RetrofitResponse<String>>

    /**
     * The header parameters are non-null Int and String, so every call must supply appBuild,
     * storeKey and etag. The query criteria travel separately in the JSON body.
     */
    @POST("goops/updates")
    suspend fun getFromServerNewSyncData(@Header("appBuild") appBuild: Int, @Header("storeKey") storeNumber:String, @Header("etag") etag: String, @Body queryData: JsonObject): Response<RetrofitResponse<SyncWrapper>>

    @POST("common/configuration/query")
    suspend fun getFromServerBrandSyncData(@Header("appBuild") appBuild: Int, @Header("storeKey") storeNumber:String, @Header("etag") etag: String, @Body syncStoreNumber: JsonObject): Response<RetrofitResponse<BrandSyncWrapper>>

    @POST("common/updates")
    suspend fun getFromServerUserData(@Header("appBuild") appBuild: Int, @Header("storeKey") storeNumber:String, @Header("etag") etag: String, @Body queryData: JsonObject): Response<RetrofitResponse<RolesData>>

    @POST("goops/sync")
    suspend fun sync(@Header("appBuild") appBuild: Int, @Body queryData: JsonObject): Response<RetrofitResponse<String>>

}
