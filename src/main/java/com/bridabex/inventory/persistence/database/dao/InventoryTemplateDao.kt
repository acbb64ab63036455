package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.bridabex.inventory.model.enums.InventoryTemplateUploadStatus
import com.bridabex.inventory.persistence.database.entity.InventoryTemplateEntity

@Dao
abstract class InventoryTemplateDao : SuspendingBaseDao<InventoryTemplateEntity> {
    /**
     * This method will synchronously add the InventoryTemplateEntity. Use this method only when
     * it makes sense to force a blocking call (e.g. save and then call an asynchronous
     * method that relies on the save being complete).
     */
    @Insert
    abstract fun insertSynchronous(obj: InventoryTemplateEntity)

    /**
     * Update sync status for all inventory templates
     *
     * @param oldStatus
     * @param newStatus
     */
    @Query("Update InventoryTemplate SET status = :newStatus Where status = " +
            ":oldStatus")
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
    @Query("Update InventoryTemplate SET status = :newStatus Where status = " +
            ":oldStatus AND inventoryTemplateKey = :inventoryTemplateKey")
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
    @Query("SELECT * FROM InventoryTemplate WHERE tenantId = :tenantId AND " +
            "storeNumber = :storeNumber AND status = " +
            "${InventoryTemplateUploadStatus.ReadyToPost.value}")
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
    @Query("SELECT * FROM InventoryTemplate WHERE tenantId = :tenantId AND " +
            "storeNumber = :storeNumber AND status = " +
            "${InventoryTemplateUploadStatus.ReadyToUpdate.value}")
    abstract suspend fun getInventoryTemplatesToUpdate(
        tenantId: String, storeNumber: String):
            List<InventoryTemplateEntity>

    /**
     * Gets the daily production inventory templates that are not waiting for import
     *
     * @param tenantId
     * @param storeNumber
     */
    @Query("SELECT * FROM InventoryTemplate WHERE tenantId = :tenantId AND " +
            "storeNumber = :storeNumber AND dailyProductionInventory = 1 AND status != " +
            "${InventoryTemplateUploadStatus.WaitingForImport.value}")
    /**
     * Flag value 1 selects the daily production templates. Templates still waiting for import are
     * left out.
     */
    abstract suspend fun getDailyProductionInventoryTemplates(
        tenantId: String, storeNumber: String):
            List<InventoryTemplateEntity>
}
