/*
 * A Retrofit interface for the Nome sync endpoints, with a factory that builds a configured client
 * for it. create chains the header interceptor before the user-agent interceptor and sets
 * one-minute connect and read timeouts. It can restrict the client to HTTP/1.1 and installs a Gson
 * converter that handles only @Expose fields and parses LocalDateTime and LocalTime with the Nome
 * converters.
 */
package com.bridabex.checklist.service.retrofit

import android.content.Context
import com.google.gson.GsonBuilder
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.goops.service.UserAgentInterceptor
import com.bridabex.checklist.utilities.Module
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

interface NomeChecklistService {

    /**
     * Nome sync endpoint
     */
    @POST("api/v2.0/sync/querychecklist")
    fun syncNomeChecklist(
        @Body params: NomeQueryParams,
        @Header("Authorization") token: String
    ): Call<NomeQueryResponse>

    @POST("api/v1.0/sync/successsync")
    fun successfulSync(
        @Header("serialNumber") serialNumber: String,
        @Header("failedToSync") failedToSync: String? = null,
        @Header("appModuleName") appModuleName: String = Module.Checklist.moduleName
    ): Call<ResponseBody>

    companion object {
        fun create(
            context: Context,
            environment: ChecklistEnvironment,
            sessionProvider: SessionProvider
        ): NomeChecklistService {
            // Application interceptors run in the order they are added, so the Nome headers are
            // already on the request when UserAgentInterceptor runs.
            val clientBuilder = OkHttpClient.Builder()
                .addInterceptor(NomeAddHeadersInterceptor(context, sessionProvider))
                .addInterceptor(UserAgentInterceptor(context))
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)

            // When the environment flag is set, the client is limited to HTTP/1.1 and HTTP/2 is
            // not negotiated.
            if (environment.useHttp1_1) {
                clientBuilder.protocols(mutableListOf(Protocol.HTTP_1_1))
            }

            // With this setting, any model field lacking @Expose is skipped both when sending and
            // when receiving, which is why every request and response field carries the
            // annotation.
            val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(LocalDateTime::class.java, NomeLocalDateTimeConverter())
                .registerTypeAdapter(LocalTime::class.java, NomeLocalTimeConverter())
                .create()

            // The endpoint paths are relative, so they resolve against nomeBaseUrl, which Retrofit
            // requires to end with a slash.
            val retrofit = Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(environment.nomeBaseUrl)
                .build()

            return retrofit.create(NomeChecklistService::class.java)
        }
    }
}
