/*
 * Gson request body that creates a template from a key, version, product type and feature, with
 * the template content held in data.
 */
package com.bridabex.inventory.service.request

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.service.dto.InventoryTemplateDto

/**
 * Unlike PutInventoryTemplateRequest, this carries productType and feature and has no isDeleted
 * flag.
 */
data class PostInventoryTemplateRequest(
    @SerializedName("key")
    val key: String,
    @SerializedName("version")
    val version: Int,
    @SerializedName("productType")
    val productType: String,
    @SerializedName("feature")
    val feature: String,
    @SerializedName("data")
    val data: InventoryTemplateDto
)
