package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.inventory.persistence.database.entity.InventoryEntity
import java.util.Date

@Dao
abstract class InventoryDao : SuspendingBaseDao<InventoryEntity> {
    /**
     * Update the inventory status for inventory in a specific state
     *
     * @param oldStatus
     * @param newStatus
     */
    @Query("UPDATE `Inventory` SET `syncStatus`=:newStatus WHERE `syncStatus`=:oldStatus")
    /**
     * Applies to every inventory in oldStatus, whatever its tenant or store.
     */
    abstract suspend fun updateSyncStatus(
        oldStatus: Int,
        newStatus: Int)

    /**
     * Find an inventory based on a key
     *
     * @param tenantId
     * @param storeNumber
     * @param inventoryKey
     */
    @Query("SELECT * FROM `Inventory` WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `key`=:inventoryKey")
    abstract suspend fun getInventoryByKey(tenantId: String,
                                           storeNumber: String,
                                           inventoryKey: String): InventoryEntity?

    /**
     * Find all inventories for a specific template and report date
     *
     * @param tenantId
     * @param storeNumber
     * @param templateKey
     * @param reportDate
     */
    @Query("SELECT * FROM `Inventory` i WHERE i.`tenantId`=:tenantId AND i.`storeNumber`=:storeNumber AND `inventoryTemplateKey`=:templateKey AND `reportDate`=:reportDate")
    /**
     * Returns a list, because several inventories may share a template and date.
     */
    abstract suspend fun getInventoryByReportDateAndTemplate(tenantId: String,
                                                             storeNumber: String,
                                                             templateKey: String,
                                                             reportDate: Date):
            List<InventoryEntity>

    /**
     * Get all inventories for a given store with sync status 2
     *
     * @param tenantId
     * @param storeNumber
     */
    @Query("SELECT * FROM `Inventory` WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `syncStatus`=2")
    /**
     * The sync status value 2 is fixed into the SQL.
     */
    abstract suspend fun getInventoriesToPost(
        tenantId: String, storeNumber: String): List<InventoryEntity>
}
