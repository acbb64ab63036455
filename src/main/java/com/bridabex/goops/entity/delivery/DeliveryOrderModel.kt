/*
 * Holds one delivery order as Gson reads it from JSON, with each key named by @SerializedName and
 * nested objects for the customer settings and the provider settings. DeliveryOrdersModel carries
 * a list of these.
 */
package com.bridabex.goops.entity.delivery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson leaves a key missing from the JSON as null. Prices and
 * times stay raw strings and are not parsed here.
 */
data class DeliveryOrderModel(
        @Expose
        @SerializedName("orderId")
        val orderId: String?,
        @Expose
        @SerializedName("confirmationNumber")
        val confirmationNumber: String?,
        @Expose
        @SerializedName("pickupDeliveryTime")
        val pickupDeliveryTime: String?,
        @Expose
        @SerializedName("settings")
        val settings: DeliveryOrderSettingsModel?,
        @Expose
        @SerializedName("totalPrice")
        val totalPrice: String?,
        @Expose
        @SerializedName("orderNum")
        val orderNum: String?,
        @Expose
        @SerializedName("providerName")
        val providerName: String?,
        @Expose
        @SerializedName("htmlPath")
        val htmlPath: String?,
        @Expose
        @SerializedName("pdfPath")
        val pdfPath: String?,
        @Expose
        @SerializedName("providerSettings")
        val providerSettings: DeliveryOrderProviderSettingsModel?,
        @Expose
        @SerializedName("receivedTime")
        val receivedTime: String?
)
