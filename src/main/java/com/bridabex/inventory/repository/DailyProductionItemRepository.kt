/*
 * Sits between callers and DailyProductionItemDao, with a daily production report key grouping the
 * rows. Reads map each database entity to the domain DailyProductionItem, and writes turn an item
 * into an entity tied to the given report key before handing it to the DAO.
 */
package com.bridabex.inventory.repository

import com.bridabex.inventory.model.DailyProductionItem
import com.bridabex.inventory.persistence.database.dao.DailyProductionItemDao

class DailyProductionItemRepository(
    private val dailyProductionItemDao: DailyProductionItemDao
) {

    fun getDailyProductionItemsForReportKey(dailyProductionReportKey: String): List<DailyProductionItem> {
        return dailyProductionItemDao.getDailyProductionItemsForReportKey(dailyProductionReportKey).map { it.mapToDomainModel() }
    }

    fun insertOrUpdateDailyProductionItem(
        dailyProductionItem: DailyProductionItem,
        dailyProductionReportKey: String
    ) {
        // The report key is stored in the entity here, so an item saved under one key is then
        // returned by getDailyProductionItemsForReportKey for that same key.
        dailyProductionItemDao.insert(dailyProductionItem.mapToDBEntity(dailyProductionReportKey))
    }

    /**
     * This is the only suspending method here.
     */
    suspend fun deleteDailyProductionItemsForReportKey(dailyProductionReportKey: String) {
        dailyProductionItemDao.deleteDailyProductionItemsForReportKey(dailyProductionReportKey)
    }
}
