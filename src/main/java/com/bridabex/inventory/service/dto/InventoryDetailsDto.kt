/*
 * Gson maps the inventory-details response into nullable item and location-status lists.
 */
package com.bridabex.inventory.service.dto

import com.google.gson.annotations.SerializedName

data class InventoryDetailsDto(
    @SerializedName("nomeItems")
    val nomeItems: List<NomeInventoryItemDto>?,
    @SerializedName("locationStatuses")
    val locationStatuses: List<NomeLocationStatusDto>?
)
