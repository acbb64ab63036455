/*
 * Gson-mapped request body for getting an authorization token, with JSON keys like OAuth 2.0
 * password-grant parameters. The init block fills every property, so a new instance is already
 * complete and callers only overwrite the values they need.
 */
package com.bridabex.goops.helpers

import com.google.gson.annotations.SerializedName

class GetAuthorizationTokenRequest {

    @SerializedName("client_id")
    var client_id: String

    @SerializedName("client_secret")
    var client_secret: String

    @SerializedName("scope")
    var scope: String

    @SerializedName("username")
    var username: String

    /**
     * Unlike the other keys, this JSON key is capitalised, and it stays an empty string unless a
     * caller sets it.
     */
    @SerializedName("StoreNumber")
    var storeNumber: String

    @SerializedName("password")
    var password: String

    @SerializedName("account_type")
    var account_type: Int

    @SerializedName("grant_type")
    var grant_type: String

    /**
     * Every property is declared without an initializer, so each one must be assigned here.
     */
    init {
        client_id = "YOUR_CLIENT_ID"
        client_secret = "YOUR_CLIENT_SECRET"
        scope = "servicenet offline_access"
        username = "demo_user"
        storeNumber = ""
        password = "YOUR_PASSWORD"
        account_type = 2
        grant_type = "password"
    }
}
