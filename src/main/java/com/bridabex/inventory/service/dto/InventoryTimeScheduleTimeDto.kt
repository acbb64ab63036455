/*
 * Carries one schedule time point as read by Gson and converts it to InventoryTimeScheduleTime,
 * passing every time field through unchanged and possibly null.
 */
package com.bridabex.inventory.service.dto

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.model.InventoryTimeScheduleTime

data class InventoryTimeScheduleTimeDto(
    @SerializedName("key")
    private val key: String?,
    @SerializedName("second")
    private val second: Int?,
    @SerializedName("minute")
    private val minute: Int?,
    @SerializedName("hour")
    private val hour: Int?,
    @SerializedName("dayOfWeek")
    private val dayOfWeek: Int?,
    @SerializedName("day")
    private val day: Int?,
    @SerializedName("month")
    private val month: Int?,
) {
    fun mapToDomainModel(): InventoryTimeScheduleTime {
        val keyResult: String? = this@InventoryTimeScheduleTimeDto.key
        // Only the key is checked: a null key throws IllegalStateException, while second through
        // month get no range or presence check.
        if (keyResult == null) { throw IllegalStateException("InventoryTimeScheduleTime.key cannot be null") }
        return InventoryTimeScheduleTime(
            keyResult,
            second,
            minute,
            hour,
            dayOfWeek,
            day,
            month,
        )
    }
}
