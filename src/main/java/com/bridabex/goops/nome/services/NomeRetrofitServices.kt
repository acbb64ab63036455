/*
 * Declares the Nome API endpoints as a Retrofit interface, to be built from a Retrofit instance.
 * Most calls return RxJava Observables that send the request when subscribed. Token refresh is a
 * suspend function, and the alive check returns a plain Call that the caller runs. Identifiers
 * such as serial number and account code go in request headers, not in the URL.
 */
package com.bridabex.goops.nome.services

import com.google.gson.JsonObject
import com.bridabex.goops.nome.models.AccountInfo
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.models.RegisterDeviceInfo
import com.bridabex.goops.nome.models.TerminalSerialInfo
import com.bridabex.goops.nome.models.TokenRefreshModel
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface NomeRetrofitServices {

    /**
     * The request body is sent as the given JsonObject with no fixed model, so the caller shapes
     * the fields.
     */
    @POST("api/v1.0/terminal/register")
    fun registerDevice(
        @Body request: JsonObject
    ): Observable<PortalResponse<RegisterDeviceInfo>>

    /**
     * getAccountInfo
     * Use when user/device first enter the account code to identify what account it is
     */
    @GET("api/v1.0/account")
    fun getAccountInfo(@Header("Code") accountName: String): Observable<PortalResponse<AccountInfo>>

    @GET("api/v1.0/terminal")
    fun getTerminalInfoBySerialNumber(
        @Header("serialNumber") serialNumber: String
    ): Observable<PortalResponse<TerminalSerialInfo>>

    /**
     * The move flag is added to the URL as "?move=true" or "?move=false".
     */
    @PATCH("api/v1.0/terminal")
    fun assignTerminalByLocationCode(
        @Header("serialNumber") serialNumber: String,
        @Body terminalAssign: JsonObject,
        @Query("move") move: Boolean
    ): Observable<PortalResponse<TerminalSerialInfo>>

    /**
     * It returns Response, so a non-2xx status does not throw, and the caller checks the status
     * and the error body.
     */
    @POST("api/v1.0/login/token/refresh")
    suspend fun refreshToken(
        @Header("serialNumber") serialNumber: String,
        @Body terminalAssign: JsonObject
    ): Response<PortalResponse<TokenRefreshModel>>

    /**
     * The Call is not run here; the caller must execute or enqueue it.
     */
    @GET("api/areyoualive")
    fun isServerAlive(
    ): Call<String>
}
