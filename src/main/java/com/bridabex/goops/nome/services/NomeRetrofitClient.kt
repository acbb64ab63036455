/*
 * Builds Retrofit instances for the Nome API, with Gson conversion and RxJava2 call adapters.
 * getClient chains the device-header interceptor, the user-agent interceptor and a basic logger.
 * getClientAreYouAlive leaves out the device headers, logs full bodies and parses JSON leniently.
 * Both read the base URL from the current environment at call time, so a new instance is needed to
 * pick up an environment change.
 */
package com.bridabex.goops.nome.services

import android.content.Context
import com.google.gson.GsonBuilder
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.service.UserAgentInterceptor
import com.bridabex.goops.subventory.SubWayApplication
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NomeRetrofitClient {
    companion object {
        /**
         * Interceptors run in the order they are added. The logger is last, so it sees the request
         * as it is sent.
         */
        fun getClient(context: Context?): Retrofit? {
            // With a null context there is no client, so callers must handle a null Retrofit.
            context ?: return null
            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()

            // BASIC level logs only the request line and response status, not headers or bodies.
            logging.level = HttpLoggingInterceptor.Level.BASIC

            val client: OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(NomeInterceptor(context))
                .addInterceptor(UserAgentInterceptor(SubWayApplication.getAppContext()))
                .addInterceptor(logging)
                .build()

            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(EnvironmentManager.getCurrentEnvironment().getNomeBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }

        /**
         * The device and app headers from NomeInterceptor are not added to requests made through
         * this client.
         */
        fun getClientAreYouAlive(context: Context): Retrofit {
            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()

            // BODY level logs the headers and bodies of both requests and responses.
            logging.level = HttpLoggingInterceptor.Level.BODY

            val client: OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptor(SubWayApplication.getAppContext()))
                .addInterceptor(logging)
                .build()

            // Lenient parsing lets Gson accept JSON that is not strictly valid, such as an
            // unquoted string value.
            val gson = GsonBuilder().setLenient().create()


            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(EnvironmentManager.getCurrentEnvironment().getNomeBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }
}
