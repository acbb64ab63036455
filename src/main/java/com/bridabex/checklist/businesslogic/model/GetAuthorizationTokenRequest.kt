/*
 * Request body for an OAuth 2.0 password-grant token call, since grant_type is fixed to "password"
 * by default. Gson writes each field under its @SerializedName key.
 */
package com.bridabex.checklist.businesslogic.model

import com.google.gson.annotations.SerializedName

class GetAuthorizationTokenRequest {
    @SerializedName("grant_type")
    var grant_type = "password"

    @SerializedName("client_secret")
    var client_secret = "YOUR_CLIENT_SECRET"

    /**
     * This is an Int, so Gson writes it as a JSON number, not as text.
     */
    @SerializedName("account_type")
    var account_type = 2

    @SerializedName("client_id")
    var client_id = "YOUR_CLIENT_ID"

    @SerializedName("scope")
    var scope = "servicenet offline_access"

    @SerializedName("username")
    var username = "YOUR_USERNAME"

    /**
     * The JSON keys StoreNumber and TenantId start with a capital letter, unlike the other keys.
     */
    @SerializedName("StoreNumber")
    var storeNumber = ""

    @SerializedName("password")
    var password = "YOUR_PASSWORD"

    @SerializedName("TenantId")
    var tenantId = "YOUR_TENANT_ID"
}
