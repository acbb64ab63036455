/*
 * Builds a status request body with an employee and orders. employeeName is sent under the JSON
 * key "name", and orderIds is a single string, not a list.
 */
package com.bridabex.goops.entity.delivery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeliveryOrderStatusRequest(
        @Expose
        @SerializedName("name")
        val employeeName: String,
        @Expose
        @SerializedName("orderIds")
        val orderIds: String
)
