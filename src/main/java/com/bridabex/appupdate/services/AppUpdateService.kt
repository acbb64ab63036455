/*
 * Describes the portal's release-notes endpoint as a Retrofit interface and builds its client.
 * create reads the base URL once. The interceptor asks the AppContentProvider for the app, store
 * and device values on every request, so later changes to those values reach later calls.
 */
package com.bridabex.appupdate.services

import android.content.Context
import com.bridabex.appupdate.integration.AppContentProvider
import com.bridabex.appupdate.model.ApiGenericMainResponse
import com.bridabex.appupdate.model.AppReleaseNotesWrapper
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface AppUpdateService {

    /**
     * The path is relative to the base URL. Retrofit leaves out the appVersion query parameter
     * when it is null, and the Gson converter maps the JSON body into the envelope.
     */
    @GET("api/v1.0/terminal/releaseNotes")
    fun getReleaseNotes(
        @Header("serialNumber") serialNumber: String,
        @Header("appName") appName: String,
        @Query("appVersion") appVersion: String?
    ): Call<ApiGenericMainResponse<AppReleaseNotesWrapper>>

    companion object {
        /**
         * A client on the host's current base URL; every request carries the app, tenant, store
         * and device headers the content provider gives.
         */
        fun create(context: Context, contentProvider: AppContentProvider): AppUpdateService {
            val client = OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val builder = chain.request().newBuilder()
                        .header("appInstanceId", contentProvider.getAppInstanceId())
                        .header("storeNumber", contentProvider.getStoreId())
                        .header("deviceName", contentProvider.getDeviceName())
                        .header("deviceModel", contentProvider.deviceModel())
                        .header("deviceSystemName", contentProvider.deviceSystemName())
                        .header("deviceSystemVersion", contentProvider.deviceSystemVersion())
                        .header("appVersion", contentProvider.getVersionName())
                        .header("appBuild", contentProvider.getVersionCode())
                        .header("androidAppName", contentProvider.getAndroidAppName())
                    // The tenant header is added only when the provider returns a tenant. header()
                    // replaces any value of the same name already on the request.
                    contentProvider.getTenantId()?.let { builder.header("tenantId", it) }
                    chain.proceed(builder.build())
                }
                .build()
            // Retrofit rejects a base URL that does not end in a slash, so the provider's URL must
            // keep that form.
            return Retrofit.Builder()
                .baseUrl(contentProvider.getBaseURL())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AppUpdateService::class.java)
        }
    }
}
