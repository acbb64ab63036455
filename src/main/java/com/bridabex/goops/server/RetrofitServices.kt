/*
 * Declares HTTP endpoints that Retrofit turns into callable methods, each path resolved against
 * the base URL of the Retrofit instance that creates the implementation. The temperature-log and
 * tenant lookups return RxJava Observables that send the request on subscription. The rest return
 * Call objects that the caller runs with execute or enqueue. Credentials and client details are
 * header parameters on each method, so callers supply them per request, and bodies are converted
 * by the converter configured on that Retrofit instance.
 */
package com.bridabex.goops.server

import com.google.gson.JsonObject
import com.bridabex.goops.configuration.ConfigurationModelWrapper
import com.bridabex.goops.database.entity.TenantInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleWrapper
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfoWeek
import com.bridabex.goops.entity.ApiTempLogResponseWrapper
import com.bridabex.goops.entity.ApiTenantResponseWrapper
import com.bridabex.goops.entity.BakingSettings
import com.bridabex.goops.entity.PreppingSettings.PreppingSettingsModel
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.entity.TenantWrapper
import com.bridabex.goops.entity.delivery.DeliveryOrderStatusRequest
import com.bridabex.goops.entity.delivery.DeliveryOrderStatusResponse
import com.bridabex.goops.entity.delivery.DeliveryOrdersModel
import com.bridabex.goops.helpers.GetMeasurementsRequestPdf

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RetrofitServices {
    /**
     * Paging and date filters are string query parameters, so callers format them. Retrofit
     * URL-encodes each value and appends it to the query string.
     */
    @GET("gotemp/stores/{storeNumber}/templogs")
    fun getTempLogs(
            @Header("appBuild") appBuild: Int,
            @Header("BasicAuthentication") token: String,
            @Header("appInstanceId") appInstanceId: String,
            @Path("storeNumber") storeNumber: String,
            @Query("fromDate") fromDate: String,
            @Query("toDate") toDate: String,
            @Query("lastModifiedDate") lastModifiedDate: String,
            @Query("pageIndex") pageIndex: String,
            @Query("pageSize") pageSize: String
    ): Observable<ApiTempLogResponseWrapper>

    /**
     * The {storeKey} placeholder is filled from the storeNumber argument. The raw ResponseBody is
     * returned unconverted, so the caller reads the bytes itself and must close the body.
     */
    @POST("subtempService/Store/{storeKey}/DownloadMesurementReports")
    fun getTempLogsPdf(
            @Header("appBuild") appBuild: Int,
            @Header("BasicAuthentication") token: String,
            @Header("appInstanceId") appInstanceId: String,
            @Body body: GetMeasurementsRequestPdf,
            @Path("storeKey") storeNumber: String
    ): Call<ResponseBody>

    /**
     * This delivery service authenticates with Token and MacAddress headers instead of
     * BasicAuthentication. The Boolean IsActive header is sent as the text true or false.
     */
    @GET("SubwayService/Store/{storeNumber}/OrdersForPeriod")
    fun getOrdersForPeriod(
            @Path("storeNumber") storeNumber: String,
            @Query("dateFrom") dateFrom: String,
            @Query("dateTo") dateTo: String,
            @Header("Token") storeToken: String,
            @Header("MacAddress") macAddress: String,
            @Header("IsActive") isActive: Boolean
    ): Call<DeliveryOrdersModel>

    /**
     * The integer status becomes a path segment: status 3 yields .../UpdateProviderOrders/3, while
     * the order details travel in the body.
     */
    @POST("SubwayService/Store/{storeNumber}/UpdateProviderOrders/{orderStatus}")
    fun updateOrderStatus(
            @Path("storeNumber") storeNumber: String,
            @Path("orderStatus") orderStatus: Int,
            @Header("Token") storeToken: String,
            @Header("MacAddress") macAddress: String,
            @Header("IsActive") isActive: Boolean,
            @Body body: DeliveryOrderStatusRequest
    ): Call<DeliveryOrderStatusResponse>

    /**
     * Although tenantId is nullable, Retrofit throws on a null path value when the request is
     * built, so callers must pass one.
     */
    @GET("goventory/tenants/{tenantId}")
    fun getTenantInfo(@Path("tenantId") tenantId: String?): Observable<ApiTenantResponseWrapper<TenantInfo>>

    /**
     * The app name is sent as the app query parameter, and no credential headers are attached.
     */
    @GET("goventory/tenants")
    fun getTenants(@Query("app") appName: String): Observable<ApiTenantResponseWrapper<TenantWrapper>>

    /**
     * The whole login path is passed in as one encoded path value, so Retrofit keeps any "/"
     * inside it. A value such as "common/nome/login" therefore reaches its multi-segment URL.
     */
    @POST("{nomeLogin}")
    fun nomeLogin(
            @Path(value = "nomeLogin", encoded = true) nomeLogin: String,
            @Body body: JsonObject
    ): Call<ResponseBody>

    /**
     * The lastEpoch header is filled from the etag argument and is sent along with the build,
     * token, instance id and version headers.
     */
    @GET("goventory/stores/{storeNumber}/appsettings")
    fun getConfigurationJson(
            @Header("lastEpoch") etag: String,
            @Header("appBuild") appBuild: Int,
            @Header("BasicAuthentication") token: String,
            @Header("appInstanceId") appInstanceId: String,
            @Header("Version") version: String,
            @Path("storeNumber") storeNumber: String
    ): Call<ConfigurationModelWrapper>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments in the base URL, unlike the relative paths elsewhere here.
     */
    @GET("/common/stores/{storeNumber}/licenses")
    fun getLicensingInfoJson(@Path("storeNumber") storeNumber: String): Call<RetrofitResponse<LicensingModuleWrapper>>

    @GET("goops/salesreports/{storeKey}")
    fun getSalesReports(
            @Header("appBuild") appBuild: Int,
            @Path("storeKey") storeNumber: String
    ): Call<RetrofitResponse<String>>

    /**
     * The converter serializes the map body as a JSON object whose keys are the map keys.
     */
    @POST("goops/salesreports")
    fun postSalesReports(
            @Header("appBuild") appBuild: Int,
            @Body body: HashMap<String, Any>
    ): Call<RetrofitResponse<String>>

    @GET("goops/importedbreadreports/{storeKey}")
    fun getImportedBreadReports(
            @Header("appBuild") appBuild: Int,
            @Path("storeKey") storeNumber: String
    ): Call<RetrofitResponse<String>>

    @POST("goops/importedbreadreports")
    fun postImportedBreadReports(
            @Header("appBuild") appBuild: Int,
            @Body body: HashMap<String, Any>
    ): Call<RetrofitResponse<String>>

    @GET("goops/preppingsettings/{storeKey}")
    fun getPreppingSettings(
            @Header("appBuild") appBuild: Int,
            @Path("storeKey") storeNumber: String
    ): Call<RetrofitResponse<ArrayList<PreppingSettingsModel>>>

    /**
     * Overloads the previous method with a lastRevision header. Kotlin allows the shared name
     * because the parameter lists differ, and both hit the same path.
     */
    @GET("goops/preppingsettings/{storeKey}")
    fun getPreppingSettings(
            @Header("appBuild") appBuild: Int,
            @Header("lastRevision") etag: String,
            @Path("storeKey") storeNumber: String
    ): Call<RetrofitResponse<ArrayList<PreppingSettingsModel>>>

    /**
     * The response is loosely typed as a list of string-keyed maps, so callers read fields by key.
     */
    @POST("goops/preppingsettings")
    fun postPreppingSettings(
            @Header("appBuild") appBuild: Int,
            @Body body: JsonObject
    ): Call<RetrofitResponse<ArrayList<HashMap<String, Any>>>>

    @GET("goops/bakingsettings/{storeKey}")
    fun getBakingSettings(
            @Header("appBuild") appBuild: Int,
            @Path("storeKey") storeNumber: String
    ): Call<RetrofitResponse<ArrayList<BakingSettings>>>

    @POST("goops/weekpreppingpredictionsaverage")
    fun getWeekPredictionsAverage(
            @Header("appBuild") appBuild: Int,
            @Body body: HashMap<String, Any>
    ): Call<RetrofitResponse<ArrayList<HashMap<String, Any>>>>

    /**
     * No headers are declared here. Path values are encoded by default, so a slash in the date is
     * sent as %2F inside one segment, unlike nomeLogin's encoded value.
     */
    @GET("goops/preppingcalculationinfo/{storeKey}/{date}")
    fun getPreppingCalculationInfo(
            @Path("storeKey") storeKey: String,
            @Path("date") date: String
    ): Call<RetrofitResponse<PreppingCalculationInfoWeek>>

    /**
     * A null token makes Retrofit omit the header rather than send an empty value.
     */
    @POST("common/stores/{storeKey}/email")
    fun postSendEmail(
            @Path("storeKey") storeNumber: String,
            @Header("BasicAuthentication") token: String?,
            @Body jsonPart: RequestBody
    ): Call<ResponseBody>
}
