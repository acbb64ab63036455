/*
 * Declares the portal's HTTP endpoints as a Retrofit interface and builds the client that calls
 * them. create() wires an OkHttp client with 120-second timeouts, the header interceptor and a
 * user-agent interceptor, then binds Gson and the current environment's base URL. On every
 * request, AddHeadersInterceptor adds a fixed set of device, app, tenant, serial and token
 * headers, but skips any header name the call already sets through its own @Header parameter. The
 * sync endpoints are suspend functions returning Response; the others return a Call that the
 * caller must execute or enqueue.
 */
package com.bridabex.goops.database.entity.sync.portal

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.bridabex.goops.database.entity.sync.kiosk.KioskData
import com.bridabex.goops.database.entity.sync.settings.PortalSettingsData
import com.bridabex.goops.database.entity.sync.timers.TimersData
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.nome.models.CommonPortalModel
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.models.PrinterReportWrapper
import com.bridabex.goops.nome.models.ReportingResults
import com.bridabex.goops.nome.models.StoreDetails
import com.bridabex.goops.service.UserAgentInterceptor
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.Utilities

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
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface PortalService {

    /** User Authentication, Validation, Verification, Location Switching **/
    @POST("api/v1.0/terminal/unregister")
    fun unregisterDevice(
        @Header("serialNumber") serialNumber:String,
        @Header("Authorization") token:String
    ): Call<PortalResponse<Any?>>

    /**
     * Only the store number is passed here; serial number and Authorization come from the
     * interceptor's common headers.
     */
    @POST("api/v1.0/terminal/switchLocation")
    fun swapLocation(
        @Header("storeNumber") storeCode:String
    ): Call<PortalResponse<CommonPortalModel?>>

    @POST("api/v1/terminal/resetLocationCode")
    fun resetAccessCode(
        @Header("storeNumber") storeCode:String
    ): Call<PortalResponse<CommonPortalModel?>>

    /**
     * No parameters, so the terminal is identified only by the interceptor's headers.
     */
    @POST("api/v1/terminal/resetMasterLocationCode")
    fun resetMasterAccess(): Call<PortalResponse<CommonPortalModel?>>

    /**
     * The explicit serialNumber header suppresses the interceptor's serialNumber, because the
     * interceptor skips names already on the request.
     */
    @GET("api/v1.0/stores/{storeNumber}")
    fun getStoreInfo(
        @Header("serialNumber") serialNumber:String,
        @Path("storeNumber") storeNumber:String
    ): Call<PortalResponse<StoreDetails?>>

    /**
     * Because the Authorization header is explicit, this token is sent instead of the Bearer token
     * given to create().
     */
    @PATCH(" api/v1.0/terminal/serialnumber/swap")
    suspend fun swapSerial(
        @Header("Authorization") authToken:String,
        @Header("serialNumber") serialNumber:String,
        @Body replacementDeviceInfo: JsonObject
    ): Response<PortalResponse<CommonPortalModel?>>

    /** Syncs Nome Data (Kiosk Data, Settings, Timers, Reports) **/
    @POST("api/v2.0/sync/query")
    suspend fun getKioskUpdates(
        @Body dataFetchRequest: JsonObject,
    ): Response<PortalResponse<KioskData?>>?

    @POST("api/v2.0/sync/querysetting")
    suspend fun getSettingsUpdates(
        @Body settingsRequest: JsonObject,
    ): Response<PortalResponse<PortalSettingsData?>>

    /**
     * Like the kiosk and settings queries, the caller builds the JSON request body and reads the
     * body from the returned Response.
     */
    @POST("api/v2.0/sync/querytimer")
    suspend fun getTimersUpdates(
        @Body timerRequest: JsonObject,
    ): Response<PortalResponse<TimersData?>>


    /**
     * moduleName is sent as the appModuleName header and identifies which module finished syncing.
     */
    @POST("api/v1.0/sync/successsync")
    suspend fun successfulSync(
        @Header("serialNumber") serialNumber: String,
        @Header("appModuleName") moduleName: String,
    ): Call<PortalResponse<Any?>>

    @POST("api/v1.0/sync/report")
    suspend fun syncReport(
        @Header("serialNumber") serialNumber: String,
        @Header("Authorization") authToken: String,
        @Body reportingArray: JsonObject
    ): Response<PortalResponse<ReportingResults>>


    /**
     * Gson serializes the request object into the body using the converter set up in create().
     */
    @POST("api/v2.0/sync/report/printing")
    suspend fun fetchPrintReports(
        @Header("serialNumber") serialNumber:String,
        @Header("Authorization") authToken:String,
        @Body request: KioskDataManager.FetchPrintReportsRequest
    ):Response<PortalResponse<PrinterReportWrapper>>

    @GET
    @Streaming
    fun downloadFiles(@Url fileUrl: String?): Call<ResponseBody>

    /**
     * The header set is fixed per interceptor instance, since token, serial, tenant and header
     * type are taken at construction.
     */
    class AddHeadersInterceptor(
        val context:Context,
        private val acceptHeader: String,
        private val authToken: String?,
        val serialNumber: String? = null,
        private val tenantID:String?,
        val headerType: CommonHeaderIdentifier.HeaderType,
        private val syncFailureHeader:Boolean? = false
    ) : Interceptor {

        // Builds a copy of the outgoing request with the common headers added, then passes it down
        // the chain.
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val original = chain.request()
            val requestBuilder = original.newBuilder()

            // Preserve existing headers
            val oldHeaders = original.headers

            // Get your common headers and filter out any that are already present
            val commonHeaders = commonHeaders(context, acceptHeader, serialNumber, tenantID, headerType, syncFailureHeader)
            // Removes every common header whose name the request already carries, so per-call
            // @Header values win over the defaults.
            val newHeaders = commonHeaders.minus(oldHeaders.names())


            // Add new headers to the request
            newHeaders.forEach {
                // header() replaces any same-name header, but after the filtering above it only
                // ever adds new ones.
                requestBuilder.header(it.key, it.value)
            }

            val request = requestBuilder
                .method(original.method, original.body)
                .build()

            return chain.proceed(request)
        }

        // Runs on every request, so values such as the app instance id are read fresh each time.
        // The token comes from the authToken field rather than a parameter. Each device string is
        // passed through the regex [^ -~], which turns any character outside printable ASCII into
        // '?', because OkHttp rejects non-ASCII header values; for example, "Café" becomes "Caf?".
        private fun commonHeaders(
            ctx: Context,
            acceptHeader: String,
            serialNumber: String? = null,
            tenantID: String?,
            headerType: CommonHeaderIdentifier.HeaderType,
            failedToSync: Boolean? = false
        ): Map<String, String> {
            val headers = HashMap<String, String>()

            // 1. Header: Content-Type
            headers["Content-Type"] = Utilities.getUtilities().getApplicationJSONContentType()

            // 2. Headers: Device Information (removing non-ASCII characters)
            headers["deviceName"] = Utilities.getUtilities().getDeviceName(false).replace(
                Regex("[^ -~]"),
                "?"
            )
            headers["deviceSystemName"] = Utilities.getUtilities().deviceSystemName().replace(
                Regex("[^ -~]"),
                "?"
            )
            headers["deviceSystemVersion"] = Utilities.getUtilities().deviceSystemVersion().replace(
                Regex("[^ -~]"),
                "?"
            )
            headers["deviceModel"] =
                Utilities.getUtilities().deviceModel().replace(Regex("[^ -~]"), "?")
            headers["deviceLocalizedModel"] =
                Utilities.getUtilities().deviceLocalizedModel().replace(Regex("[^ -~]"), "?")
            headers["devicePlatform"] = Build.MODEL.replace(Regex("[^ -~]"), "?")

            // 3. Header: App Name
            val appName = when (headerType) {
                // create() always passes DEFAULT, which takes the name from the other Utilities
                // helper in com.bridabex.goops.utilities.
                CommonHeaderIdentifier.HeaderType.DEFAULT -> com.bridabex.goops.utilities.Utilities.getActualHeaderAppName()
                // Any type other than DEFAULT or GOVENTORY falls to the else branch and becomes
                // "SubVentory".
                CommonHeaderIdentifier.HeaderType.GOVENTORY -> "GoVentory"
                else -> {
                    "SubVentory"
                }
            }
            headers["appName"] = appName

            // 4. Headers: App Version and Build
            headers["appVersion"] = Utilities.getUtilities().getVersionName(ctx)
            headers["appBuild"] = Utilities.getUtilities().getVersionCode(ctx)

            // 5. Header: App Instance ID
            headers["appInstanceId"] = UserDefaultsHelper.getInstance(ctx).appInstanceId(ctx)

            // 6. Header: Tenant ID
            tenantID?.let { headers["tenantId"] = it }

            // 7. Header: Serial Number
            headers["serialNumber"] = serialNumber ?: ""

            // 8. Header: Authorization
            headers["Authorization"] = this.authToken ?: ""

            // 9. Header: failedToSync if true
            if (failedToSync == true) {
                // Added only when the flag is exactly true; null and false both leave the header
                // out.
                headers["failedToSync"] = "true"
            }

            // 10. Header: accept if provided
            if (!TextUtils.isEmpty(acceptHeader)) {
                // create() passes the JSON content-type string here, so accept normally matches
                // Content-Type.
                headers["accept"] = acceptHeader
            }

            // serialNumber and Authorization are always present, sent as empty strings when null,
            // unless the request set them itself.
            return headers
        }
    }



    companion object {

        /**
         * Each call builds a new client, so the token, serial number and tenant stay fixed for the
         * returned instance. A changed token needs a fresh create().
         */
        fun create(
            context:Context,
            authToken:String? = null,
            serialNumber: String?,
            tenantID:String?,
            syncFailureHeader:Boolean? = false
        ): PortalService {
            // The header interceptor is added before UserAgentInterceptor, so it runs first on
            // each request. A token "abc" becomes "Bearer abc"; a null token leaves Authorization
            // as an empty string.
            val client = OkHttpClient.Builder()
                .readTimeout(120L, TimeUnit.SECONDS)
                .connectTimeout(120L, TimeUnit.SECONDS)
                .addInterceptor(
                    AddHeadersInterceptor(
                        context,
                        Utilities.getUtilities().getApplicationJSONContentType(),
                        authToken?.let { "Bearer $it" },
                        serialNumber,
                        tenantID,
                        CommonHeaderIdentifier.HeaderType.DEFAULT,
                        syncFailureHeader
                    )
                )
                .addInterceptor(UserAgentInterceptor(context))
                .build()


            // A default Gson with no custom adapters, so the SerializedName annotations drive
            // field mapping.
            val gson = GsonBuilder().create()


            // The base URL is read once, when create() runs; a service built before an environment
            // change keeps the old host.
            return Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(EnvironmentManager.getCurrentEnvironment().getNomeBaseUrl())
                .build()
                .create(PortalService::class.java)
        }
    }

}
