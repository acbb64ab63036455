/*
 * Gson request filter for listing inventories by date range, product type and feature.
 */
package com.bridabex.inventory.service.request

import com.google.gson.annotations.SerializedName

/**
 * Only toDate defaults to null, so callers must still pass productType and feature, even when they
 * are null.
 */
data class InventoryListRequest(
    @SerializedName("fromDate")
    val fromDate: String,
    @SerializedName("toDate")
    val toDate: String? = null,
    @SerializedName("productType")
    val productType: String?,
    @SerializedName("feature")
    val feature: String?
)
