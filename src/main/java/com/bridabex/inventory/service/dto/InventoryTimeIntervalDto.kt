/*
 * Converts one JSON time interval, an interval key plus its deadline time, into the
 * InventoryTimeInterval domain model.
 */
package com.bridabex.inventory.service.dto

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.model.InventoryTimeInterval

data class InventoryTimeIntervalDto(
    @SerializedName("key") private val key: String?,
    @SerializedName("deadlineTime") private val deadlineTime: InventoryTimeScheduleTimeDto?
) {
    /**
     * Both fields are required and neither has a default. A missing key, or a missing
     * deadlineTime, throws IllegalStateException.
     */
    fun mapToDomainModel(): InventoryTimeInterval =
        InventoryTimeInterval(
            key = key ?: throw IllegalStateException("InventoryTimeIntervalDto.key cannot be null"),
            deadlineTime = deadlineTime?.mapToDomainModel()
                ?: throw IllegalStateException("InventoryTimeIntervalDto.deadlineTime cannot be null")
        )
}
