/*
 * Converts a Gson-read schedule payload into the InventoryTimeSchedule domain model. Every field
 * arrives nullable, and only the key is required. The rest get defaults, and each interval is
 * converted through InventoryTimeIntervalDto.mapToDomainModel.
 */
package com.bridabex.inventory.service.dto

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.model.InventoryTimeSchedule
import com.bridabex.inventory.model.enums.DayOfWeek
import com.bridabex.inventory.model.enums.RepetitionType

data class InventoryTimeScheduleDto(
    @SerializedName("key")
    private val key: String?,
    @SerializedName("repetitionType")
    private val repetitionType: Int?,
    @SerializedName("daysOfWeek")
    private val daysOfWeek: String?,
    @SerializedName("cutOff")
    private val cutOff: Int?,
    @SerializedName("notifyBeforeStart")
    private val notifyBeforeStart: Boolean?,
    @SerializedName("notifyBeforeEnd")
    private val notifyBeforeEnd: Boolean?,
    @SerializedName("notifyMinutesBeforeEnd")
    private val notifyMinutesBeforeEnd: Int?,
    @SerializedName("timeIntervals")
    private val timeIntervals: List<InventoryTimeIntervalDto>?,
) {
    fun mapToDomainModel(): InventoryTimeSchedule {
        val keyResult: String? = this@InventoryTimeScheduleDto.key
        // A missing key throws IllegalStateException instead of returning a partial schedule, so
        // callers must expect this on incomplete payloads.
        if (keyResult == null) { throw IllegalStateException("InventoryTimeScheduleTime.key cannot be null") }
        // Repetition falls back to RepetitionType.Daily's value, cutOff to 0, both notify flags to
        // false and intervals to an empty mutable list. daysOfWeek is passed raw and also
        // converted through dayOfWeekSet and mask, with null treated as an empty string for that
        // conversion.
        return InventoryTimeSchedule(
            keyResult,
            RepetitionType.init(repetitionType ?: RepetitionType.Daily.value),
            DayOfWeek.mask(DayOfWeek.Companion.dayOfWeekSet(daysOfWeek ?: "")),
            daysOfWeek,
            notifyMinutesBeforeEnd,
            cutOff ?: 0,
            timeIntervals?.map { it.mapToDomainModel() }?.toMutableList() ?: mutableListOf(),
            notifyBeforeStart ?: false,
            notifyBeforeEnd ?: false,
        )
    }
}
