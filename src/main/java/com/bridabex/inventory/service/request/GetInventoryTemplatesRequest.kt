/*
 * Gson request body for querying templates, filtered by lists of product types and features plus
 * an optional start date string.
 */
package com.bridabex.inventory.service.request

import com.google.gson.annotations.SerializedName

data class GetInventoryTemplatesRequest(
    @SerializedName("productTypes")
    val productTypes: List<String>,
    @SerializedName("features")
    val features: List<String>,
    @SerializedName("fromDate")
    val fromDate: String?
)
