/*
 * Carries the status code and message for one order, as an entry in
 * DeliveryOrderStatusResponse.data.
 */
package com.bridabex.goops.entity.delivery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection, so a missing key can still leave these non-null properties null.
 */
data class DeliveryOrderStatusDetails(
        @Expose
        @SerializedName("orderId")
        val orderId: String,
        @Expose
        @SerializedName("status")
        val status: Int,
        @Expose
        @SerializedName("statusMessage")
        val statusMessage: String
)
