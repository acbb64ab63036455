package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.inventory.persistence.database.entity.InventoryTimeIntervalEntity

@Dao
abstract class InventoryTimeIntervalDao : BaseDao<InventoryTimeIntervalEntity> {
    /**
     * Returns a list of InventoryTimeInterval records for a given InventoryTimeSchedule
     *
     * @param timeScheduleKey The inventory time schedule you are searching for
     * @return A list of InventoryTimeIntervalEntities
     */
     @Query("SELECT * FROM `InventoryTimeInterval` WHERE `timeScheduleKey`=:timeScheduleKey")
    /**
     * Returns an empty list when the schedule has no intervals.
     */
    abstract suspend fun getInventoryTimeIntervalsForSchedule(
        timeScheduleKey: String): List<InventoryTimeIntervalEntity>
}
