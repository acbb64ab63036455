/*
 * Declares a Retrofit API for store inventory endpoints and builds its client. create assembles an
 * OkHttp client with the user-agent and common-header interceptors, an optional HTTP/1.1-only
 * protocol list and a logging interceptor whose detail depends on the build type. It then binds
 * the interface to a Gson-backed Retrofit instance rooted at the environment's base URL. Most
 * endpoints put the store number in the path and send tenantId as a header. Every request passes
 * through AddHeadersInterceptor, which adds the provider's common headers unless the request
 * already has a header of that name.
 */
package com.bridabex.inventory.service

import android.content.Context

import com.google.gson.GsonBuilder
import com.bridabex.inventory.BuildConfig
import com.bridabex.inventory.integration.ServiceParametersProvider
import com.bridabex.inventory.service.dto.InventoryDetailsDto
import com.bridabex.inventory.service.request.GetInventoryTemplatesRequest
import com.bridabex.inventory.service.request.InventoryListRequest
import com.bridabex.inventory.service.request.PostInventoryTemplateRequest
import com.bridabex.inventory.service.request.PutInventoryTemplateRequest
import com.bridabex.inventory.service.response.GetInventoryListResponse
import com.bridabex.inventory.service.response.GetInventoryTemplatesResponse
import com.bridabex.inventory.service.response.PostInventoryResponse
import com.bridabex.inventory.service.response.ZYServiceGenericResponse

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * Inventory service.
 */
interface ZYInventoryService {

    /**
     * Each part becomes one section of a multipart/form-data body.
     */
    @Multipart
    @POST("goventory/store/{storeNumber}/inventory")
    suspend fun uploadInventory(
        @Path(value = "storeNumber") storeNumber: String,
        @Header(value = "tenantId") tenantId: String,
        @Part parts: List<MultipartBody.Part>
    ): Response<ZYServiceGenericResponse<PostInventoryResponse>>

    @POST("goventory/store/{storeNumber}/inventorylist")
    suspend fun inventoryList(
        @Path(value = "storeNumber") storeNumber: String,
        @Header(value = "tenantId") tenantId: String,
        @Body jsonObject: InventoryListRequest
    ): Response<ZYServiceGenericResponse<GetInventoryListResponse>>

    /**
     * Templates are fetched with a POST that carries the request body, and they arrive as a list
     * inside the generic wrapper.
     */
    @POST("goventory/stores/{storeNumber}/inventorytemplates")
    suspend fun getInventoryTemplates(
        @Path(value = "storeNumber") storeNumber: String,
        @Header(value = "tenantId") tenantId: String,
        @Body jsonObject: GetInventoryTemplatesRequest
    ): Response<ZYServiceGenericResponse<List<GetInventoryTemplatesResponse>>>

    @GET
    suspend fun getInventoryDetails(@Url url: String): Response<InventoryDetailsDto>

    /**
     * Shares its path with updateInventoryTemplate and differs only in HTTP method and request
     * type.
     */
    @POST("goventory/stores/{storeNumber}/inventorytemplate")
    suspend fun postInventoryTemplate(
        @Path(value = "storeNumber") storeNumber: String,
        @Header(value = "tenantId") tenantId: String,
        @Body jsonObject: PostInventoryTemplateRequest
    ): Response<ZYServiceGenericResponse<Unit>?>

    @PUT("goventory/stores/{storeNumber}/inventorytemplate")
    suspend fun updateInventoryTemplate(
        @Path(value = "storeNumber") storeNumber: String,
        @Header(value = "tenantId") tenantId: String,
        @Body jsonObject: PutInventoryTemplateRequest
    ): Response<ZYServiceGenericResponse<Unit>?>


    companion object {

        fun create(
            context: Context,
            environment: InventoryEnvironment,
            serviceParametersProvider: ServiceParametersProvider
        ): ZYInventoryService {

            val builder = OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptor(context))
                .addInterceptor(AddHeadersInterceptor(serviceParametersProvider))

            // Limiting the protocol list to HTTP/1.1 keeps OkHttp from negotiating HTTP/2.
            if (environment.useHttp1_1) {
                builder.protocols(
                    mutableListOf(
                        Protocol.HTTP_1_1
                    )
                )
            }
            // Application interceptors run in the order they are added, so the logger added last
            // sees the User-Agent and common headers. Debug builds log full bodies, and other
            // builds log only request and response lines.
            if (BuildConfig.DEBUG) {
                builder.addInterceptor(
                    HttpLoggingInterceptor().setLevel(
                        HttpLoggingInterceptor.Level.BODY
                    )
                )
            } else {
                builder.addInterceptor(
                    HttpLoggingInterceptor().setLevel(
                        HttpLoggingInterceptor.Level.BASIC
                    )
                )
            }

            // Retrofit rejects a base URL whose path does not end in a slash, so zyBaseUrl must
            // satisfy that.
            return Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(
                    GsonConverterFactory.create(
                        GsonBuilder().create()
                    )
                )
                .baseUrl(environment.zyBaseUrl)
                .build()
                .create(ZYInventoryService::class.java)
        }
    }

    /**
     * Interceptor that adds headers defined in the given [ServiceParametersProvider] properties.
     */
    class AddHeadersInterceptor(
        private val serviceParametersProvider: ServiceParametersProvider
    ) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val originalRequest = chain.request()
            val inBuilder = originalRequest.newBuilder()

            // Maybe some headers are overriden already, let's fix them up.
            val currentHeaderNames = originalRequest.headers.names()

            // Suppose the provider returns tenantId and another header, and the request already
            // carries tenantId from an endpoint parameter. Only the other header is added, so the
            // per-call value is kept.
            serviceParametersProvider.getZYCommonHeaders()
                // Get a mutable copy of headers with currentNames removed.
                .toMutableMap()
                .minus(currentHeaderNames)
                .forEach { (name, value) ->
                    inBuilder.header(name, value)
                }

            // Reusing the original method and body leaves everything but the headers unchanged.
            val inRequest =
                inBuilder.method(originalRequest.method, originalRequest.body).build()
            return chain.proceed(inRequest)
        }
    }
}
