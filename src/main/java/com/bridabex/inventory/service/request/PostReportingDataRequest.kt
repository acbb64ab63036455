/*
 * Gson request body that uploads reporting data in up to five arrays. Each array is nullable and
 * defaults to null, so a caller can fill only the ones it sends.
 */
package com.bridabex.inventory.service.request

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.service.dto.SyncedDailyProductionItemDto

data class PostReportingDataRequest(
    @SerializedName("reportingArray")
    val reportingArray: List<Any>? = null,
    @SerializedName("mediaReportingArray")
    val mediaReportingArray: List<Any>? = null,
    @SerializedName("dailyProductionArray")
    val dailyProductionArray: List<SyncedDailyProductionItemDto>? = null,
    @SerializedName("deviceUsersArray")
    val deviceUsersArray: List<Any>? = null,
    @SerializedName("configPresetArray")
    val configPresetArray: List<Any>? = null
)
