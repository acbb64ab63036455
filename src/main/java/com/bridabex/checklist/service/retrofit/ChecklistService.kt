/*
 * The Retrofit interface plus the two builders that make it. Create targets the app API host.
 * CreateUploader targets the web admin host and adds fixed Content-Type and storeKey headers. Both
 * go through build, which sets up one OkHttp client with header, session and user-agent
 * interceptors, and a Gson that reads and writes only @Expose fields, with dates and times through
 * the Nome converters. Each endpoint returns a Call that the caller must execute or enqueue.
 */
package com.bridabex.checklist.service.retrofit

import android.content.Context
import com.google.gson.GsonBuilder
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.goops.service.UserAgentInterceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

/**
 * The app API's checklist endpoints: the checklist data changed since an etag, the device's
 * changed rows, and one media file of an input execution.
 */
interface ChecklistService {

    /**
     * The account travels in the accountID header, next to the query in the body.
     */
    @POST("checklist/updates")
    fun getUpdates(
        @Body params: QueryParams,
        @Header("accountID") accountID: Int
    ): Call<QueryResponse>

    @POST("checklist/update")
    fun update(@Body request: UpdateRequest): Call<UpdateResponse>

    /**
     * The body is sent as given. Only a service made by createUploader adds the file's
     * Content-Type and storeKey headers to it.
     */
    @POST("checklist/upload")
    fun upload(@Body image: RequestBody): Call<UploadResponse>

    companion object {
        // No extra headers: requests carry only what the interceptors in build add.
        fun create(
            context: Context,
            environment: ChecklistEnvironment,
            sessionProvider: SessionProvider
        ): ChecklistService = build(context, environment, sessionProvider, environment.zyBaseUrl, emptyMap())

        /**
         * The uploads go to the web admin host, with the file's content type and the store.
         */
        fun createUploader(
            context: Context,
            contentType: String,
            storeId: String,
            environment: ChecklistEnvironment,
            sessionProvider: SessionProvider
        ): ChecklistService = build(
            context, environment, sessionProvider, environment.zyWebAdminBaseUrl,
            mapOf("Content-Type" to contentType, "storeKey" to storeId)
        )

        // Each call builds a new client, so every service instance has its own connections.
        private fun build(
            context: Context,
            environment: ChecklistEnvironment,
            sessionProvider: SessionProvider,
            baseUrl: String,
            headers: Map<String, String>
        ): ChecklistService {
            // Application interceptors run in the order they are added, so the Nome and user-agent
            // interceptors see the token and fixed headers and can still replace them.
            val clientBuilder = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val builder = chain.request().newBuilder()
                    // header() replaces any value of the same name already on the request, such as
                    // one from a @Header parameter.
                    headers.forEach { (name, value) -> builder.header(name, value) }
                    // With no token in the session, the header is still sent, with an empty value.
                    builder.header("token", sessionProvider.authToken ?: "")
                    chain.proceed(builder.build())
                }
                .addInterceptor(NomeAddHeadersInterceptor(context, sessionProvider))
                .addInterceptor(UserAgentInterceptor(context))
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)

            // When set, the client offers only HTTP/1.1 and never negotiates HTTP/2.
            if (environment.useHttp1_1) {
                clientBuilder.protocols(mutableListOf(Protocol.HTTP_1_1))
            }

            // Fields without @Expose are skipped in both directions, so a new field must carry it
            // to reach or leave the server.
            val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(LocalDateTime::class.java, NomeLocalDateTimeConverter())
                .registerTypeAdapter(LocalTime::class.java, NomeLocalTimeConverter())
                .create()

            // Retrofit refuses a base URL that does not end in a slash. The endpoint paths above
            // resolve against it.
            return Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .build()
                .create(ChecklistService::class.java)
        }
    }
}
