package com.bridabex.media.services

import com.bridabex.media.utilities.Parameters
import retrofit2.Retrofit

/**
 * The one Retrofit instance of the media module. Its calls pass full file URLs, which replace the
 * base URL.
 */
object RetrofitClient {
    val client: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(Parameters.MEDIA_MODULE_BASE_URL)
            .build()
    }
}
