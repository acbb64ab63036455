/*
 * Holds the delivery provider's icon value, which is nested under providerSettings in
 * DeliveryOrderModel.
 */
package com.bridabex.goops.entity.delivery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeliveryOrderProviderSettingsModel(
        @Expose
        @SerializedName("icon")
        val icon: String?
)
