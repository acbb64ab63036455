/*
 * Declares a Retrofit client that posts reporting data to the sync report endpoint and builds it
 * on OkHttp. create adds the interceptors in this order: common headers from the
 * ServiceParametersProvider, then the User-Agent, then logging. Because of that order, the logger
 * records the headers the first two added. An environment flag can force HTTP/1.1, and requests
 * resolve against nomeBaseUrl.
 */
package com.bridabex.inventory.service

import android.content.Context
import com.google.gson.GsonBuilder
import com.bridabex.inventory.BuildConfig
import com.bridabex.inventory.integration.ServiceParametersProvider
import com.bridabex.inventory.service.request.PostReportingDataRequest
import com.bridabex.inventory.service.response.NomeGenericServiceResponse
import com.bridabex.inventory.service.response.PostReportingDataResults
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface NomeInventoryService {
    @POST("api/v1.0/sync/report")
    suspend fun postDailyProductionItems(@Body jsonObject: PostReportingDataRequest): Response<NomeGenericServiceResponse<PostReportingDataResults>>

    companion object {
        /**
         * Creates an instance of the service on an OkHttp client. Adds interceptors to requests
         */
        fun create(
                context: Context,
                environment: InventoryEnvironment,
                serviceParametersProvider: ServiceParametersProvider
        ): NomeInventoryService {
            val okhttpBuilder = OkHttpClient.Builder()
                    .addInterceptor(AddHeadersInterceptor(serviceParametersProvider))
                    .addInterceptor(UserAgentInterceptor(context))

            // Without this, OkHttp's default protocol list lets it negotiate HTTP/2 when the
            // server supports it.
            if (environment.useHttp1_1) {
                okhttpBuilder
                        .protocols(arrayListOf(Protocol.HTTP_1_1))
            }

            // Debug builds log full request and response bodies, while other builds log only the
            // request and response lines.
            if (BuildConfig.DEBUG) {
                okhttpBuilder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            } else {
                okhttpBuilder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
            }

            // Retrofit requires the base URL to end in a slash, and build throws otherwise.
            return Retrofit.Builder()
                    .client(okhttpBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                    .baseUrl(environment.nomeBaseUrl)
                    .build()
                    .create(NomeInventoryService::class.java)
        }
    }

    class AddHeadersInterceptor(private val serviceParametersProvider: ServiceParametersProvider) :
            Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()
            val oldHeaders = originalRequest.headers
            // Subtracting the existing header names keeps any header the caller already set. For
            // example, if the request carries X and the provider supplies X and Y, only Y is
            // added.
            val headersToAdd = serviceParametersProvider.getNomeCommonHeaders().toMutableMap() - oldHeaders.names()

            headersToAdd.forEach {
                requestBuilder.header(it.key, it.value)
            }

            val newRequest = requestBuilder.method(originalRequest.method, originalRequest.body).build()
            return chain.proceed(newRequest)
        }
    }
}
