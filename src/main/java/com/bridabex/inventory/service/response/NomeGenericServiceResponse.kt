/*
 * Generic Gson envelope whose results field holds a payload of type T, next to message, status
 * text and a numeric statusCode, all of them nullable.
 */
package com.bridabex.inventory.service.response

import com.google.gson.annotations.SerializedName

class NomeGenericServiceResponse<T>(
    @SerializedName("message")
    var message: String?,
    @SerializedName("results")
    var results: T?,
    @SerializedName("status")
    var status: String?,
    @SerializedName("statusCode")
    var statusCode: Int?
)
