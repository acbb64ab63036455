package com.bridabex.inventory.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.inventory.persistence.database.entity.DailyProductionItemEntity

/**
 * Rows are found and deleted by their report key.
 */
@Dao
abstract class DailyProductionItemDao : BaseDao<DailyProductionItemEntity> {

    /**
     * Delete all daily production report items for a given daily production report key
     *
     * @param dailyProductionReportKey
     */
    @Query("DELETE FROM `DailyProductionItem` WHERE `dailyProductionReportKey`=:dailyProductionReportKey")
    abstract suspend fun deleteDailyProductionItemsForReportKey(
        dailyProductionReportKey: String)

    /**
     * Return all daily production report items for a given daily production report key
     *
     * @param dailyProductionReportKey
     */
    @Query("SELECT * FROM `DailyProductionItem` WHERE `dailyProductionReportKey`=:dailyProductionReportKey")
    abstract fun getDailyProductionItemsForReportKey(
        dailyProductionReportKey: String): List<DailyProductionItemEntity>
}
