/*
 * Gson-mapped error entry that pairs a numeric code with a message, both mutable.
 */
package com.bridabex.inventory.service.response

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("code")
    var code: Int,
    @SerializedName("message")
    var message: String
)
