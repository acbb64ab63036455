package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleEntity

@Dao
abstract class InventoryTimeScheduleDao : BaseDao<InventoryTimeScheduleEntity> {
    /**
     * Returns an existing InventoryTimeScheduleEntity based on the key
     *
     * @param key The inventory time schedule you are searching for
     * @return InventoryTimeScheduleEntity
     */
    @Query("SELECT * FROM `InventoryTimeSchedule` WHERE `key`=:key")
    /**
     * Returns null when no schedule has this key.
     */
    abstract suspend fun getInventoryTimeSchedule(
        key: String
    ): InventoryTimeScheduleEntity?
}
