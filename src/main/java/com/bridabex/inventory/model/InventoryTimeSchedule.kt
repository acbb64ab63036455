/*
 * Holds one inventory time schedule and converts it field by field into a transfer object or a
 * database entity. Only the transfer object receives the interval list, which is built by calling
 * mapToDto on each InventoryTimeInterval in order.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.model.enums.RepetitionType
import com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleEntity
import com.bridabex.inventory.service.dto.InventoryTimeScheduleDto
import java.util.UUID

/**
 * The key defaults to a fresh random UUID string, so each schedule built without a key gets a new
 * one. As a data class, equality and copy use every constructor property, including the private
 * notification flags.
 */
data class InventoryTimeSchedule (
    val key: String = UUID.randomUUID().toString(),
    val repetitionType: RepetitionType = RepetitionType.Daily,
    var dailyRepetitionMask: Int = 0,
    var daysOfWeek: String? = null,
    val notifyMinutesBeforeEnd: Int? = null,
    val cutOff: Int = 0,
    var inventoryTimeIntervals: MutableList<InventoryTimeInterval> = mutableListOf(),
    private val notifyBeforeStart: Boolean = false,
    private val notifyBeforeEnd: Boolean = false
){
    /**
     * dailyRepetitionMask is not passed here, and the repetition type is passed as its value
     * property.
     */
    fun mapToDto(): InventoryTimeScheduleDto {
        return InventoryTimeScheduleDto(
            key = this.key,
            repetitionType = this.repetitionType.value,
            daysOfWeek = this.daysOfWeek,
            cutOff = this.cutOff,
            notifyBeforeStart = this.notifyBeforeStart,
            notifyBeforeEnd = this.notifyBeforeEnd,
            notifyMinutesBeforeEnd = this.notifyMinutesBeforeEnd,
            timeIntervals = this.inventoryTimeIntervals.map { it.mapToDto() })
    }

    fun mapToDBEntity(): InventoryTimeScheduleEntity {
        return InventoryTimeScheduleEntity(
            key = this.key,
            repetitionType = this.repetitionType.value,
            dailyRepetitionMask = this.dailyRepetitionMask,
            daysOfWeek = this.daysOfWeek,
            notifyMinutesBeforeEnd = this.notifyMinutesBeforeEnd,
            cutOff = this.cutOff,
            notifyBeforeStart = this.notifyBeforeStart,
            notifyBeforeEnd = this.notifyBeforeEnd,
        )
    }
}
