package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleTimeEntity

@Dao
abstract class InventoryTimeScheduleTimeDao : BaseDao<InventoryTimeScheduleTimeEntity> {
    /**
     * Returns an existing InventoryTimeScheduleTime based on the key
     *
     * @param key The inventory time schedule time you are searching for
     * @return InventoryTimeScheduleTimeEntity
     */
    @Query("SELECT * FROM `InventoryTimeScheduleTime` WHERE `key`=:key")
    /**
     * Returns null when no schedule time has this key.
     */
    abstract suspend fun getInventoryTimeScheduleTime(
        key: String
    ): InventoryTimeScheduleTimeEntity?
}
