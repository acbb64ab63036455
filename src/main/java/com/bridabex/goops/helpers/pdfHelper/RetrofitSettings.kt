/*
 * Builds Retrofit service implementations for a given base URL, each backed by a newly built
 * OkHttp client with a 10 s connect timeout and a 30 s read timeout.
 */
package com.bridabex.goops.helpers.pdfHelper

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object RetrofitSettings {
    private fun client(): OkHttpClient =
        OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS).build()

    /**
     * Retrofit.Builder.baseUrl throws when the URL cannot be parsed or its path lacks a trailing
     * slash.
     */
    fun <T> createRetrofitService(serviceClass: Class<T>, baseUrl: String): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client())
            .build()

        return retrofit.create(serviceClass)
    }
}
