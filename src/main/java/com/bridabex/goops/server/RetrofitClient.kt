package com.bridabex.goops.server

import android.content.Context
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.service.UserAgentInterceptor
import com.bridabex.goops.subventory.services.AddHeadersInterceptor
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier.HeaderType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit of the orders host (the current environment's zyBaseUrl) for
 * RetrofitServices and CoroutineRetrofitServices: the common headers of the header type (app
 * name and version, device, store, tenant, token), the user agent, Gson and RxJava 2 calls.
 */
object RetrofitClient {

    fun getBaseUrl(context: Context): String {
        return EnvironmentManager.getCurrentEnvironment().zyBaseUrl
    }

    /**
     * Null while no server environment is saved (before the application has migrated it).
     */
    fun getClient(context: Context, headerType: HeaderType): Retrofit? {
        val baseUrl = try {
            getBaseUrl(context)
        } catch (e: IllegalStateException) {
            return null
        }

        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        logging.redactHeader("BasicAuthentication")

        val client = OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(AddHeadersInterceptor("application/json", headerType))
            .addInterceptor(UserAgentInterceptor(context))
            .addInterceptor(logging)
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
