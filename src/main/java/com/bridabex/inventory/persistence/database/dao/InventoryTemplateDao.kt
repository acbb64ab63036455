package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bridabex.inventory.persistence.database.entity.InventoryTemplateEntity

@Dao
abstract class InventoryTemplateDao : SuspendingBaseDao<InventoryTemplateEntity> {
    /**
     * This method will synchronously add the InventoryTemplateEntity. Use this method only when
     * it makes sense to force a blocking call (e.g. save and then call an asynchronous
     * method that relies on the save being complete).
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSynchronous(obj: InventoryTemplateEntity)

    /**
     * Update sync status for all inventory templates
     *
     * @param oldStatus
     * @param newStatus
     */
    @Query("UPDATE `InventoryTemplate` SET `syncStatus`=:newStatus WHERE `syncStatus`=:oldStatus")
    /**
     * Updates every template in oldStatus, across all tenants and stores.
     */
    abstract suspend fun updateSyncStatus(
        oldStatus: Int,
        newStatus: Int)

    /**
     * Update sync status for a specific inventory template
     *
     * @param inventoryTemplateKey
     * @param oldStatus
     * @param newStatus
     */
    @Query("UPDATE `InventoryTemplate` SET `syncStatus`=:newStatus WHERE `key`=:inventoryTemplateKey AND `syncStatus`=:oldStatus")
    /**
     * Changes the row only while it is still in oldStatus, so a template that has already moved on
     * is not overwritten.
     */
    abstract suspend fun updateSyncStatus(
        inventoryTemplateKey: String,
        oldStatus: Int,
        newStatus: Int)

    /**
     * Gets the inventory template based on the key
     *
     * @param tenantId
     * @param storeNumber
     * @param templateKey
     */
    @Query("SELECT * FROM `InventoryTemplate` WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `key`=:templateKey")
    abstract suspend fun getInventoryTemplateByKey(
        tenantId: String, storeNumber: String,
        templateKey: String): InventoryTemplateEntity?

    /**
     * Gets the list of inventory templates that are ready to post
     *
     * @param tenantId
     * @param storeNumber
     */
    @Query("SELECT * FROM `InventoryTemplate` WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `syncStatus`=4")
    /**
     * The status value is fixed into the SQL when the code is compiled.
     */
    abstract suspend fun getInventoryTemplatesToPost(
        tenantId: String, storeNumber: String):
            List<InventoryTemplateEntity>

    /**
     * Gets the list of inventory templates that are ready to update
     *
     * @param tenantId
     * @param storeNumber
     */
    @Query("SELECT * FROM `InventoryTemplate` WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `syncStatus`=2")
    abstract suspend fun getInventoryTemplatesToUpdate(
        tenantId: String, storeNumber: String):
            List<InventoryTemplateEntity>

    /**
     * Gets the daily production inventory templates
     *
     * @param tenantId
     * @param storeNumber
     */
    @Query("SELECT * FROM `InventoryTemplate` WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `feature`=\"dailyProduction\"")
    /**
     * The feature value "dailyProduction" selects the daily production templates, whatever their
     * sync status.
     */
    abstract suspend fun getDailyProductionInventoryTemplates(
        tenantId: String, storeNumber: String):
            List<InventoryTemplateEntity>
}
