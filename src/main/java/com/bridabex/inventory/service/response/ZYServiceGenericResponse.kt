/*
 * Generic Gson envelope holding a nullable result of type T and a status string.
 */
package com.bridabex.inventory.service.response

import com.google.gson.annotations.SerializedName

class ZYServiceGenericResponse<T>(
    @SerializedName("result")
    var result: T?,
    @SerializedName("status")
    var status: String?
)
