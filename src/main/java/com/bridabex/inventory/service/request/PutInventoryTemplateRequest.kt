/*
 * Gson request body that updates a template identified by key and version, replacing its data and
 * setting its isDeleted flag.
 */
package com.bridabex.inventory.service.request

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.service.dto.InventoryTemplateDto

data class PutInventoryTemplateRequest(
    @SerializedName("key")
    val key: String,
    @SerializedName("version")
    val version: Int,
    @SerializedName("data")
    val data: InventoryTemplateDto,
    @SerializedName("isDeleted")
    val isDeleted: Boolean
)
