/*
 * Gson-mapped reply to an inventory upload with a numeric status, its message and an
 * inventoryFileId integer.
 */
package com.bridabex.inventory.service.response

import com.google.gson.annotations.SerializedName

data class PostInventoryResponse(
    @SerializedName("status")
    var status: Int,
    @SerializedName("statusMessage")
    var statusMessage: String,
    @SerializedName("inventoryFileId")
    var inventoryFileId: Int
)
