/*
 * Each access to retrofitService builds a new RetrofitService from RetrofitClient.client.
 */
package com.bridabex.media.utilities

import com.bridabex.media.services.RetrofitClient
import com.bridabex.media.services.RetrofitService

object ApiUtils {
    val retrofitService: RetrofitService
    get() = RetrofitClient.client.create(RetrofitService::class.java)
}
