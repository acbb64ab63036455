/*
 * Deletes the daily production reports and inventories passed to the constructor, reaching every
 * store through one DailyProductionReportRepository and logging each step. All reports, each
 * preceded by its items, are removed before any inventory, each preceded by its data.
 */
package com.bridabex.inventory.repository

import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.Inventory

/**
 * Only the map's values are purged; its keys are never read.
 */
class DailyProductionReportPurge(private val repository: DailyProductionReportRepository, private val dailyProductionReportsLinkedToInventories: HashMap<String, DailyProductionReport>, private val inventories: List<Inventory>){


    /**
     * Deletes the linked daily production reports with their items, then the inventories with their data.
     */
   suspend fun run() {
        repository.loggingProvider.log("Purge: DB Transaction Started")
            // With an empty map and list, only the start and end lines are logged.
            dailyProductionReportsLinkedToInventories.values.forEach { dailyProductionReport ->
                repository.loggingProvider.log("Purge: Deleting Daily Production Items for DailyProductionReport(key: ${dailyProductionReport.key})")
                // Items are removed by report key before the report row itself is deleted.
                repository.dailyProductionItemRepository.deleteDailyProductionItemsForReportKey(dailyProductionReport.key)

                repository.loggingProvider.log("Purge: Deleting DailyProductionReport(key: ${dailyProductionReport.key})")
                repository.dailyProductionReportDao.deleteSuspending(dailyProductionReport.mapToDBEntity())

            }

            inventories.forEach { inventory ->
                repository.loggingProvider.log("Purge: Deleting data for Inventory(key: ${inventory.key})")
                // Inventory data goes before the inventory record, in the same order as reports
                // and their items.
                repository.inventoryRepository.deleteInventoryData(inventory)

                repository.loggingProvider.log("Purge: Deleting Inventory(key: ${inventory.key})")

                repository.inventoryRepository.deleteInventory(inventory)
            }
            repository.loggingProvider.log("Purge: DB Transaction Ended")
    }
}
