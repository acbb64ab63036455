/*
 * Declares the kiosk's REST endpoints for sync, reporting, terminal management, token refresh and
 * file download, and builds a Retrofit client for them. Each request passes through
 * AddHeadersInterceptor, which adds device, app, tenant and auth headers unless the endpoint
 * method already supplies a header of the same name. That way a per-call serialNumber or
 * Authorization argument takes priority over the values fixed when the client was made. Endpoints
 * returning Call must be run with execute or enqueue by the caller, while the suspend ones return
 * a Response whose success the caller checks.
 */
package com.bridabex.goops.database.entity.sync.kiosk

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.nome.models.NomeAppResponse
import com.bridabex.goops.nome.models.PrintReportDto
import com.bridabex.goops.nome.models.SwapSerialModel
import com.bridabex.goops.nome.models.TokenRefreshModel
import com.bridabex.goops.nome.parameters.NomeParametersClass
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier.HeaderType
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.Utilities
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface KioskService{

    companion object {
        /**
         * Every client from here uses 120-second read and connect timeouts. The token given here
         * goes into the interceptor's Authorization header as "Bearer " plus the token. The base
         * URL is read from NomeParametersClass each time a client is built.
         */
        fun create(context: Context,
                   authToken: String? = null,
                   serialNumber: String?,
                   tenantID: String?,
                   syncFailureHeader: Boolean? = false): KioskService {

            val client = OkHttpClient.Builder()
                    .readTimeout(120L,TimeUnit.SECONDS)
                    .connectTimeout(120L,TimeUnit.SECONDS)
                    .addInterceptor(AddHeadersInterceptor(context,
                            "application/json",
                            "Bearer $authToken",
                            serialNumber,
                            tenantID,
                            HeaderType.DEFAULT,syncFailureHeader))
                    .build()
            val getJson = GsonBuilder().create()

            val retrofit = Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(getJson))
                    .baseUrl(NomeParametersClass(context).getNOME_API_BASE_URL())
                    .build()

            return retrofit.create(KioskService::class.java)
        }
    }

    @POST("api/v1.0/sync/query")
    suspend fun getUpdates(
        @Body params: JsonObject
    ): Response<NomeAppResponse<KioskData>>

    @POST("api/v1.0/sync/successsync")
    fun successfulSync(
        @Header("serialNumber") serialNumber: String
    ): Call<NomeAppResponse<Unit>>

    @POST("api/v1.0/sync/report")
    fun syncReport(@Header("serialNumber") serialNumber: String,
                   @Header("Authorization") token: String,
                   @Body reportingArray: JsonObject): Call<NomeAppResponse<Unit>>

    @PATCH(" api/v1.0/terminal/serialnumber/swap")
    suspend fun swapSerial(@Header("Authorization") token: String,
                           @Header("serialNumber") serialNumber: String,
                           @Body request: JsonObject) : Response<NomeAppResponse<SwapSerialModel?>>

    @POST("api/v1.0/terminal/unregister")
    fun unregisterDevice(@Header("serialNumber") serialNumber: String,
                         @Header("Authorization") token: String): Call<NomeAppResponse<Unit>>

    @POST("api/v1.0/terminal/switchLocation")
    fun swapLocation(@Header("storeNumber") storeNumber: String): Call<NomeAppResponse<SwapSerialModel?>>

    @GET
    @Streaming
    fun downloadFiles(@Url fileUrl: String?): Call<ResponseBody>

    @POST("api/v1.0/sync/report/printing")
    suspend fun fetchPrintReports(
        @Header("serialNumber") serialNumber: String,
        @Header("Authorization") token: String,
        @Body request: KioskDataManager.FetchPrintReportsRequest
    ): Response<NomeAppResponse<List<PrintReportDto>?>>

    /**
     * The client's common headers supply Authorization here, because this method sets only
     * serialNumber in its own headers.
     */
    @POST("api/v1.0/login/token/refresh")
    fun refreshToken(@Header("serialNumber") serialNumber: String,
                     @Body terminalAssign: JsonObject): Call<NomeAppResponse<TokenRefreshModel?>>

    data class QueryParams(
        @field:Expose val epochDate: String,
        @field:Expose val includeRemaining: Boolean = true
    )


    /** Adds the common headers to every request,
     * except those headers the request already sets.
     */
    class AddHeadersInterceptor(val context: Context,
                                val acceptHeader: String,
                                val authToken: String?,
                                val serialNumber: String? = null,
                                val tenantID: String?,
                                val headerType: HeaderType,
                                val syncFailureHeader: Boolean? = false) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

            val original = chain.request()
            val requestBuilder = original.newBuilder()

            val oldHeaders = original.headers

            /* Add the headers that do not exist already */

            val headersMap = commonHeaders(context, acceptHeader, serialNumber, tenantID, headerType,syncFailureHeader)

            // Subtracting the request's header names keeps the endpoint's own values. For example,
            // syncReport passes its own Authorization, so the client's "Bearer" token is not
            // applied to that request.
            headersMap.minus(oldHeaders.names()).forEach {
                requestBuilder.header(it.key, it.value)
            }

            // Rebuilding with the original method and body changes only the headers on the
            // outgoing request.
            val request = requestBuilder.method(original.method, original.body)
                    .build()

            return chain.proceed(request)
        }

        // authToken is not a parameter here; the Authorization value comes from the interceptor's
        // authToken property.
        private fun commonHeaders(context: Context,
            acceptHeader: String,
            serialNumber: String? = null,
            tenantID: String?,
            headerType: HeaderType,
            syncFailureHeader: Boolean? = false): Map<String, String> {
            val headers = HashMap<String, String>()

            headers["Content-Type"] = "application/json"
            // The pattern matches any character outside printable ASCII, from space to tilde, and
            // replaces it with "?". OkHttp rejects header values that contain other characters, so
            // a device name such as "Café" is sent as "Caf?".
            headers["deviceName"] = Utilities.getUtilities().getDeviceName(false).replace(Regex("[^ -~]"), "?")
            headers["deviceSystemName"] = Utilities.getUtilities().deviceSystemName().replace(Regex("[^ -~]"), "?")
            headers["deviceSystemVersion"] = Utilities.getUtilities().deviceSystemVersion().replace(Regex("[^ -~]"), "?")
            headers["deviceModel"] = Utilities.getUtilities().deviceModel().replace(Regex("[^ -~]"), "?")
            headers["deviceLocalizedModel"] = Utilities.getUtilities().deviceLocalizedModel().replace(Regex("[^ -~]"), "?")
            headers["devicePlatform"] = Build.MODEL.replace(Regex("[^ -~]"), "?")

            // Only DEFAULT asks the other Utilities helper for the name. Any HeaderType other than
            // DEFAULT or GOVENTORY is sent as "SubVentory".
            var appname = when(headerType){
                HeaderType.DEFAULT -> {
                    com.bridabex.goops.utilities.Utilities.getActualHeaderAppName()
                }
                HeaderType.GOVENTORY -> {
                    "GoVentory"
                }
                else -> {"SubVentory"}
            }
            headers["appName"] = appname
            headers["appVersion"] = Utilities.getUtilities().getVersionName(context)
            headers["appBuild"] = Utilities.getUtilities().getVersionCode(context)
            headers["appInstanceId"] = UserDefaultsHelper.getInstance(context).appInstanceId(context)
            // tenantId is left out when it is null, whereas serialNumber and Authorization below
            // are always sent, as empty strings when absent.
            tenantID?.let { headers["tenantId"] = it }
            headers["serialNumber"] = serialNumber?:""
            headers["Authorization"] = authToken?:""
            // The flag is nullable, so the header is added only for an explicit true; null and
            // false both leave it out.
            if (syncFailureHeader == true){
                headers["failedToSync"] = "true"
            }
            // An empty accept value is skipped, so no blank accept header is added.
            if (!TextUtils.isEmpty(acceptHeader)) {
                headers["accept"] = acceptHeader
            }
            return headers
        }
    }
}
