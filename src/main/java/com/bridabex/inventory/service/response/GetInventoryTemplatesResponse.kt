/*
 * Gson-mapped template record returned by the service, with the same fields as a template post
 * plus isDeleted and createdOn and lastUpdated timestamps kept as raw strings.
 */
package com.bridabex.inventory.service.response

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.service.dto.InventoryTemplateDto

/**
 * These fields are non-null in Kotlin, but Gson fills them by reflection, so a reply that lacks
 * one can leave it null at runtime.
 */
data class GetInventoryTemplatesResponse(
    @SerializedName("key")
    var key: String,
    @SerializedName("version")
    var version: Int,
    @SerializedName("productType")
    var productType: String,
    @SerializedName("feature")
    var feature: String,
    @SerializedName("data")
    var data: InventoryTemplateDto,
    @SerializedName("isDeleted")
    var isDeleted: Boolean,
    @SerializedName("createdOn")
    var createdOn: String,
    @SerializedName("lastUpdated")
    var lastUpdated: String
)
