/*
 * Retrofit API for the checklist portal login, plus a factory that builds its client. create adds
 * UserAgentInterceptor first and AddHeadersInterceptor second, with "application/json" as the
 * accept value, and OkHttp runs them in that order on each call. The base URL is read from the
 * current environment once, when create runs.
 */
package com.bridabex.goops.service

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier.HeaderType

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface ChecklistPortalService {

    /**
     * The path is resolved against the base URL given in create.
     */
    @POST("common-web/api/account/login")
    fun authenticate(@Body params: AuthenticationRequest): Call<AuthenticationResponse>

    companion object {

        fun create(context: Context, authToken:String?, tenantID: String?, appInstanceId: String?, headerType: HeaderType): ChecklistPortalService {
            val client = OkHttpClient.Builder()
                    .addInterceptor(UserAgentInterceptor(context))
                    .addInterceptor(AddHeadersInterceptor(context, "application/json", authToken, tenantID, appInstanceId, headerType))
                    .build()

            // Fields without @Expose are skipped in both directions, which is why every request
            // and response field carries the annotation.
            val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

            val retrofit = Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(EnvironmentManager.getCurrentEnvironment().getChecklistPortalBaseUrl())
                .build()
            return retrofit.create(ChecklistPortalService::class.java)
        }
    }
}
