package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.inventory.persistence.database.entity.NomeLocationStatusEntity

@Dao
abstract class NomeLocationStatusDao: BaseDao<NomeLocationStatusEntity> {
    /**
     * Delete all NomeLocationStatusEntity records for a given inventoryKey
     *
     * @param inventoryKey
     */
    @Query("Delete from NomeLocationStatus Where inventoryKey = :inventoryKey")
    abstract suspend fun deleteAllNomeLocationStatusesForInventoryKey(inventoryKey: String)

    /**
     * Return all NomeLocationStatusEntities for a given inventoryKey
     *
     * @param inventoryKey
     */
    @Query("Select * from NomeLocationStatus where inventoryKey = :inventoryKey")
    abstract suspend fun getNomeLocationStatusesForInventoryKey(
        inventoryKey: String): List<NomeLocationStatusEntity>
}
