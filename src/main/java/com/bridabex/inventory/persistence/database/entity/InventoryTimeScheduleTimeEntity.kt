/*
 * Room entity storing one schedule-time row under a string key, with every time unit nullable;
 * mapToDomainModel hands it to InventoryTimeScheduleTime.
 */
package com.bridabex.inventory.persistence.database.entity

import com.bridabex.inventory.model.InventoryTimeScheduleTime
import androidx.room.Entity
import androidx.room.PrimaryKey


@Entity(tableName = "InventoryTimeScheduleTime")
data class InventoryTimeScheduleTimeEntity(
    @PrimaryKey val key: String,
    val minute: Int?,
    val hour: Int?,
    val dayOfWeek: Int?,
    val day: Int?,
    val month: Int?,
    val second: Int?,
) {
    /**
     * Arguments are passed by name, so the model's parameter order need not match this class's
     * field order.
     */
    fun mapToDomainModel() =
        InventoryTimeScheduleTime(
            key = key,
            second = second,
            minute = minute,
            hour = hour,
            dayOfWeek = dayOfWeek,
            day = day,
            month = month,
        )
}
