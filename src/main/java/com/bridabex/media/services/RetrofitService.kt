/*
 * Retrofit API with one GET call that fetches a raw response body from a full URL.
 */
package com.bridabex.media.services

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface RetrofitService {

    @GET
    fun getPDFFile(@Url fileUrl: String) : Call<ResponseBody>

}
