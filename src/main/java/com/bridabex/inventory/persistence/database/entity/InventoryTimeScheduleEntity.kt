package com.bridabex.inventory.persistence.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.bridabex.inventory.model.InventoryTimeSchedule
import com.bridabex.inventory.model.enums.RepetitionType

/**
 * Row of one template schedule. Its intervals live in InventoryTimeInterval and point back here
 * through timeScheduleKey, so they are not part of this row.
 */
@Entity(tableName = "InventoryTimeSchedule")
data class InventoryTimeScheduleEntity(
    @PrimaryKey
    val key: String,
    val repetitionType: Int,
    val dailyRepetitionMask: Int,
    val daysOfWeek: String?,
    val notifyMinutesBeforeEnd: Int?,
    val cutOff: Int,
    val notifyBeforeStart: Boolean,
    val notifyBeforeEnd: Boolean,
) {
    /**
     * The model starts with no intervals; the repository adds them from InventoryTimeInterval.
     */
    fun mapToDomainModel() =
        InventoryTimeSchedule(
            key = key,
            repetitionType = RepetitionType.init(repetitionType),
            dailyRepetitionMask = dailyRepetitionMask,
            daysOfWeek = daysOfWeek,
            notifyMinutesBeforeEnd = notifyMinutesBeforeEnd,
            cutOff = cutOff,
            notifyBeforeStart = notifyBeforeStart,
            notifyBeforeEnd = notifyBeforeEnd,
        )
}
