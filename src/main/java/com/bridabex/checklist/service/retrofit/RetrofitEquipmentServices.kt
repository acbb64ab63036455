/*
 * Declares the equipment service calls as a Retrofit interface returning RxJava observables: an
 * authorization token request, and a work order creation that sends a token in its Authorization
 * header.
 */
package com.bridabex.checklist.service.retrofit

import com.bridabex.checklist.businesslogic.model.CreateWorkOrderRequest
import com.bridabex.checklist.businesslogic.model.GetAuthorizationTokenResponse
import com.bridabex.checklist.businesslogic.model.WorkOrdersItem

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

internal interface RetrofitEquipmentServices {

    /**
     * Sends each argument as a form-encoded field under its quoted name; accountType is sent as
     * its decimal text.
     */
    @FormUrlEncoded
    @POST("connect/token")
    fun getAuthorizationToken(
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("grant_type") grant_type: String,
        @Field("scope") scope: String,
        @Field("account_type") accountType: Int,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("StoreNumber") storeKey: String,
        @Field("TenantId") tenantId: String): Observable<GetAuthorizationTokenResponse>

    /**
     * The token string goes into the header unchanged, so any scheme prefix must already be part
     * of it.
     */
    @POST("api/WorkOrder/create")
    fun createWorkOrder(@Header("Authorization") token: String,
                        @Body body: CreateWorkOrderRequest): Observable<WorkOrdersItem>
}
