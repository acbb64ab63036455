/*
 * Gson-mapped response that wraps the list of InventoryInfoDto entries under the inventories key.
 */
package com.bridabex.inventory.service.response

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.service.dto.InventoryInfoDto

data class GetInventoryListResponse(
    @SerializedName("inventories")
    var inventories: List<InventoryInfoDto>
)
