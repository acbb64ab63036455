/*
 * Holds one time point of a schedule, with each component from second to month optional. It copies
 * the key and all six components into either a transfer object or a database entity.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleTimeEntity
import com.bridabex.inventory.service.dto.InventoryTimeScheduleTimeDto
import java.util.UUID

/**
 * The key defaults to a new random UUID string, and only minute and hour can be reassigned after
 * construction.
 */
data class InventoryTimeScheduleTime (
    val key: String = UUID.randomUUID().toString(),
    private val second: Int? = null,
    var minute: Int? = null,
    var hour: Int? = null,
    private val dayOfWeek: Int? = null,
    private val day: Int? = null,
    private val month: Int? = null,
){
    fun mapToDto(): InventoryTimeScheduleTimeDto {
        return InventoryTimeScheduleTimeDto(
            key = this.key,
            second = this.second,
            minute = this.minute,
            hour = this.hour,
            dayOfWeek = this.dayOfWeek,
            day = this.day,
            month = this.month)
    }

    fun mapToDBEntity(): InventoryTimeScheduleTimeEntity {
        return InventoryTimeScheduleTimeEntity(
            key = this.key,
            minute = this.minute,
            hour = this.hour,
            dayOfWeek = this.dayOfWeek,
            day = this.day,
            month = this.month,
            second = this.second
        )
    }
}
