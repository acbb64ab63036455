/*
 * Gson target for the token reply, where accessToken and refreshToken stay null when absent.
 * editStoreSettings and expiresIn fall back to false and 0 when their keys are missing.
 */
package com.bridabex.checklist.businesslogic.model

import com.google.gson.annotations.SerializedName

class GetAuthorizationTokenResponse {
    @SerializedName("accountType")
    var accountType: String? = null

    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("refresh_token")
    var refreshToken: String? = null

    @SerializedName("editStoreSettings")
    var editStoreSettings = false

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("expires_in")
    var expiresIn = 0
}
