package com.bridabex.inventory.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.bridabex.inventory.model.InventoryTimeInterval

/**
 * Links one deadline time to its schedule. Both keys must name existing rows of
 * InventoryTimeScheduleTime and InventoryTimeSchedule, so those are saved first.
 */
@Entity(
    tableName = "InventoryTimeInterval",
    foreignKeys = [
        ForeignKey(entity = InventoryTimeScheduleTimeEntity::class, parentColumns = ["key"], childColumns = ["deadlineTimeKey"]),
        ForeignKey(entity = InventoryTimeScheduleEntity::class, parentColumns = ["key"], childColumns = ["timeScheduleKey"])
    ]
)
data class InventoryTimeIntervalEntity(
    @PrimaryKey
    val key: String,
    val deadlineTimeKey: String,
    val timeScheduleKey: String,
) {
    /**
     * The deadline time is read separately by deadlineTimeKey and set on the model afterwards.
     */
    fun mapToDomainModel() = InventoryTimeInterval(key = key)
}
