package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.inventory.persistence.database.entity.SyncedDailyProductionItemEntity

@Dao
abstract class SyncedDailyProductionItemDao: BaseDao<SyncedDailyProductionItemEntity> {
    /**
     * Get all Daily Production items that need to be put into Sql
     * for a given store
     *
     * @param tenantId
     * @param storeNumber
     */
    @Query("SELECT * FROM `SyncedDailyProductionItem` WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `syncStatus`=2")
    /**
     * Only rows in sync status 2 are returned.
     */
    abstract suspend fun getDailyProductionItemsToPost(
        tenantId: String,
        storeNumber: String):
            List<SyncedDailyProductionItemEntity>

    /**
     * Update sync status
     *
     * @param tenantId
     * @param storeNumber
     * @param oldStatus
     * @param newStatus
     */
    @Query("UPDATE `SyncedDailyProductionItem` SET `syncStatus`=:newStatus WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `syncStatus`=:oldStatus")
    /**
     * Moves only the rows still in oldStatus, so the call can safely run again.
     */
    abstract suspend fun updateSyncStatus(
        tenantId: String,
        storeNumber: String,
        oldStatus: Int,
        newStatus: Int)

    /**
     * Update sync status
     *
     * @param tenantId
     * @param storeNumber
     * @param keys
     * @param oldStatus
     * @param newStatus
     */
    @Query("UPDATE `SyncedDailyProductionItem` SET `syncStatus`=:newStatus WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `syncStatus`=:oldStatus AND `key` IN (:keys)")
    /**
     * An empty keys list matches no rows. Keys that are not in oldStatus are left unchanged.
     */
    abstract suspend fun updateSyncStatus(
        tenantId: String,
        storeNumber: String,
        keys: List<String>,
        oldStatus: Int,
        newStatus: Int)

    /**
     * Delete all synced daily production items for a given daily production report
     *
     * @param dailyProductionReportKey
     */
    @Query("DELETE FROM `SyncedDailyProductionItem` WHERE `dailyProductionReportKey`=:dailyProductionReportKey")
    /**
     * Deletes by report key alone.
     */
    abstract suspend fun deleteSyncedReportItemsForReport(
        dailyProductionReportKey: String)
}
