package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.inventory.persistence.database.entity.NomeInventoryItemEntity

@Dao
abstract class NomeInventoryItemDao: BaseDao<NomeInventoryItemEntity> {
    /**
     * Delete all NomeInventoryItems for a given inventoryKey
     *
     * @param inventoryKey
     */
    @Query("DELETE FROM `NomeInventoryItem` WHERE `inventoryKey`=:inventoryKey")
    abstract suspend fun deleteNomeInventoryItemsForInventoryKey(inventoryKey: String)

    /**
     * Return all NomeInventoryItemEntities for a given inventoryKey
     *
     * @param inventoryKey
     */
    @Query("SELECT * FROM `NomeInventoryItem` WHERE `inventoryKey`=:inventoryKey")
    abstract suspend fun getNomeInventoryItemsForInventoryKey(
        inventoryKey: String): List<NomeInventoryItemEntity>
}
