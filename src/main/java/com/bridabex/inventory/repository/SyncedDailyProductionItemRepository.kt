/*
 * Turns a daily production report into one stored row per item, then posts stored rows for a
 * tenant and store to the inventory service and tracks their progress with a numeric sync status.
 * insertDailyProductionItems creates rows from the morning count and fills them in from the
 * evening, throw-away and carry-over counts before writing them through the DAO.
 * sendDailyProductionItemsToServer first moves the store's rows from status 0 to 2 and then reads
 * the rows to post. It drops older duplicates, posts the rest in chunks of 1000 and sets each
 * posted chunk to 1. On the first failed or canceled chunk, it moves every row still at 2 back to
 * 0.
 */
package com.bridabex.inventory.repository

import com.bridabex.inventory.integration.LoggingProvider
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.model.SyncedDailyProductionItem
import com.bridabex.inventory.persistence.database.dao.SyncedDailyProductionItemDao
import com.bridabex.inventory.service.ApiUtils.Companion.safeApiCall
import com.bridabex.inventory.service.ApiUtils.ResultWrapper
import com.bridabex.inventory.service.NomeInventoryService
import com.bridabex.inventory.service.request.PostReportingDataRequest
import com.bridabex.inventory.toIso8601UTCString
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers

/**
 * Has no state beyond its three dependencies, so every call works from what the DAO holds at that
 * moment.
 */
class SyncedDailyProductionItemRepository(
    private val syncedDailyProductionItemDao: SyncedDailyProductionItemDao,
    private val nomeInventoryService: NomeInventoryService,
    private val loggingProvider: LoggingProvider
) {

    /**
     * The map is keyed by itemCompositeKey, and only the morning pass adds to it. An item that
     * appears only in the evening, throw-away or carry-over count gets no row. If the morning
     * count is missing, nothing is inserted.
     */
    suspend fun insertDailyProductionItems(dailyProductionReport: DailyProductionReport) {
        val dailyProductionItemsMap = HashMap<String, SyncedDailyProductionItem>()

        // Each pass keeps only items whose subLocationKey equals the report's locationNumber. A
        // null count or a null item list skips that pass.
        dailyProductionReport.morningCount?.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }
            ?.forEach { inventoryItem ->

                // morning count should only add new {SyncedDailyProductionItem} to items map
                // none should be updated
                if (dailyProductionItemsMap[inventoryItem.itemCompositeKey] == null) {
                    // If the morning count lists the same composite key twice, the first entry
                    // wins and later ones are ignored.
                    val dailyProductionItemFromInventoryItem = SyncedDailyProductionItem(
                        tenantId = dailyProductionReport.tenantId,
                        storeNumber = dailyProductionReport.storeNumber,
                        nomeStoreNumber = dailyProductionReport.locationNumber,
                        dailyProductionReportKey = dailyProductionReport.key,
                        itemKey = inventoryItem.itemId,
                        menuKey = inventoryItem.menuId,
                        variantParentKey = inventoryItem.variantParentId,
                        unitPrice = "%.4f".format(Locale.ROOT, inventoryItem.price ?: 0.0).toDouble(),
                        reportDate = dailyProductionReport.reportDate,
                        itemName = inventoryItem.name ?: "",
                        submittedAt = dailyProductionReport.submittedAt ?: Date(),
                        shelfLife = inventoryItem.shelfLife ?: 0,
                        made = inventoryItem.made ?: 0,
                        badLabels = inventoryItem.userBadLabels ?: inventoryItem.badLabels ?: 0,
                        carriedOverFromPreviousDay = inventoryItem.carriedOverFromPreviousDay ?: 0,
                        eveningLeft = null,
                        morningLeft = inventoryItem.count ?: 0,
                        // made plus carried over, minus bad labels and the morning count
                        packagesSold = (inventoryItem.made ?: 0) + (inventoryItem.carriedOverFromPreviousDay ?: 0) -
                            (inventoryItem.userBadLabels ?: inventoryItem.badLabels ?: 0) - (inventoryItem.count ?: 0),
                        salesAmount = 0.0,
                        throwAway = 0,
                        carryOver = 0,
                        itemCode = inventoryItem.itemCode,
                        categoryKey = inventoryItem.categoryKey,
                        categoryName = inventoryItem.categoryName,
                        eveningLeftDate = inventoryItem.eveningLeftDate,
                        syncStatus = 0,
                        updatedDate = Date(),
                        createdDate = Date()
                    ).apply {
                        // Set after construction because it needs the computed packagesSold. For
                        // example, made 10, carried over 2, bad labels 1 and morning count 3 give
                        // 8 packages; at a price of 1.25 that is 10.0. The user bad-label value
                        // takes precedence over badLabels in both fields.
                        salesAmount = "%.4f".format(Locale.ROOT, packagesSold * unitPrice).toDouble()
                    }

                    dailyProductionItemsMap[inventoryItem.itemCompositeKey] = dailyProductionItemFromInventoryItem
                }
            }

        // Only updates rows the morning pass created. eveningLeft takes the raw count, which may
        // be null because it has no default here.
        dailyProductionReport.eveningCount?.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }
            ?.forEach { inventoryItem ->
                // evening count should only update {SyncedDailyProductionItem} in items map
                // none should be added
                dailyProductionItemsMap[inventoryItem.itemCompositeKey]?.let { dailyProductionItem ->

                    dailyProductionItem.eveningLeft = inventoryItem.count
                    // Overwritten even when the evening item's date is null, replacing the value
                    // copied from the morning item.
                    dailyProductionItem.eveningLeftDate = inventoryItem.eveningLeftDate

                    // always update ...
                    dailyProductionItem.updatedDate = Date()
                }
            }

        // A null throw-away count is stored as 0.
        dailyProductionReport.throwAwayCount?.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }
            ?.forEach { inventoryItem ->
                // throw away count should only update {SyncedDailyProductionItem} in items map
                // none should be added
                dailyProductionItemsMap[inventoryItem.itemCompositeKey]?.let { dailyProductionItem ->

                    dailyProductionItem.throwAway = inventoryItem.count ?: 0

                    // always update ...
                    dailyProductionItem.updatedDate = Date()
                }
            }

        // A null carry-over count is stored as 0.
        dailyProductionReport.carryOverCount?.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }
            ?.forEach { inventoryItem ->
                // carry over count should only update {SyncedDailyProductionItem} in items map
                // none should be added
                dailyProductionItemsMap[inventoryItem.itemCompositeKey]?.let { dailyProductionItem ->

                    dailyProductionItem.carryOver = inventoryItem.count ?: 0

                    // always update ...
                    dailyProductionItem.updatedDate = Date()
                }
            }

        // Rows are written in HashMap iteration order, with one DAO insert call per row.
        dailyProductionItemsMap.values.forEach { dailyProductionItem ->
            syncedDailyProductionItemDao.insertSuspending(dailyProductionItem.mapToDBEntity())
        }
    }


    /**
     * The run stops at the first failed or canceled chunk and returns that chunk's result.
     * Otherwise it returns success, including when there is nothing to post.
     */
    suspend fun sendDailyProductionItemsToServer(storeConfig: StoreConfig): SyncedDailyProductionItemPostResult {
        loggingProvider.log("SyncedDPRItemRepo.sendDailyProductionItemsToServer - storeConfig: $storeConfig")

        // change status from not synced to in-progress before syncing
        updateSyncStatus(storeConfig = storeConfig, oldSyncStatus = 0, newSyncStatus = 2)
        // The groupBy below collects rows that share store number, nomeStoreNumber, report date as
        // an ISO-8601 UTC string and item composite key. Only the row with the latest updatedDate
        // in each group is posted. For example, two rows for one item on one day updated at 09:00
        // and 17:00 leave only the 17:00 row.
        val dailyProductionItems = getDailyProductionItemsToPost(storeConfig = storeConfig)

        // group by unique composite key
        val filteredDailyProductionItems = dailyProductionItems.groupBy { syncedDailyProductionItem ->
            "${syncedDailyProductionItem.storeNumber}-${syncedDailyProductionItem.nomeStoreNumber}-${syncedDailyProductionItem.reportDate.toIso8601UTCString()}-${syncedDailyProductionItem.itemCompositeKey}"
        }.mapNotNull { it.value.maxByOrNull { it -> it.updatedDate } }

        // for all items not found in grouped by, set sync status to success
        val filteredKeys = filteredDailyProductionItems.map { it.key }
        // The rows dropped as duplicates are moved from 2 to 1 without being posted, so they are
        // not picked up again on the next run.
        val duplicateDailyProductionItemsKeys = dailyProductionItems.map { it.key }.filter { it !in filteredKeys }
        updateSyncStatus(
            storeConfig = storeConfig,
            keys = duplicateDailyProductionItemsKeys,
            oldSyncStatus = 2,
            newSyncStatus = 1
        )

        loggingProvider.log("SyncedDPRItemRepo.sendDailyProductionItemsToServer - dailyProductionItems count: " + dailyProductionItems.size)
        loggingProvider.log("SyncedDPRItemRepo.sendDailyProductionItemsToServer - filteredDailyProductionItems count: " + filteredDailyProductionItems.size)

        // break into chunks to prevent large api payloads
        val productionItemChunks = filteredDailyProductionItems.chunked(1000)
        // Chunks are sent one after another. Each successful chunk is set to 1 before the next is
        // posted, so a later failure only resets rows that have not been posted yet.
        productionItemChunks.forEach { chunk ->
            loggingProvider.log("SyncedDPRItemRepo.sendDailyProductionItemsToServer - chunk count: " + filteredDailyProductionItems.size)
            // The outcome is classified by the ResultWrapper variant that safeApiCall returns.
            val rawResult = safeApiCall(Dispatchers.IO) {
                nomeInventoryService.postDailyProductionItems(
                    PostReportingDataRequest(
                        dailyProductionArray = chunk.map { it.mapToDTO() }
                    )
                )
            }

            // set post result
            val result: SyncedDailyProductionItemPostResult = when (rawResult) {
                is ResultWrapper.NetworkError -> {
                    // A network error counts as a failure and keeps the exception's text as the
                    // message.
                    SyncedDailyProductionItemPostResult(failed = true, errorMessage = rawResult.exception.toString())
                }
                is ResultWrapper.CancellationError -> {
                    SyncedDailyProductionItemPostResult(failed = false, errorMessage = rawResult.exception.toString(), canceled = true)
                }
                is ResultWrapper.GenericError -> {
                    SyncedDailyProductionItemPostResult(failed = true, errorMessage = rawResult.exception.toString())
                }
                is ResultWrapper.Success -> {
                    if (rawResult.value.isSuccessful) { // means a 2xx response code
                        val responseBody = rawResult.value.body()
                        val dailyProductionReporting = responseBody?.results?.getDailyProductionReporting()
                        // A 2xx response whose reporting result carries error code 8703 is treated
                        // as a failure. A missing body, results or reporting object counts as
                        // success.
                        if (dailyProductionReporting != null && dailyProductionReporting.errorCode == 8703) {
                            loggingProvider.log("SyncedDPRItemRepo.sendDailyProductionItemsToServer - caught error code: 8703")
                            SyncedDailyProductionItemPostResult(failed = true)
                        } else {
                            // Positional arguments: failed is false and errorMessage is null.
                            SyncedDailyProductionItemPostResult(false, null)
                        }
                    } else {
                        // not a 2xx response code
                        SyncedDailyProductionItemPostResult(failed = true, errorMessage = null)
                    }
                }
            }

            // The reset covers every row of this tenant and store at status 2. That includes
            // unsent chunks and duplicates not yet marked, but not chunks already set to 1.
            if (result.failed || result.canceled) {
                loggingProvider.log("SyncedDPRItemRepo.sendDailyProductionItemsToServer - handling failure")
                // update all daily production items to status of 'not synced' (default sync status)
                updateSyncStatus(storeConfig = storeConfig, oldSyncStatus = 2, newSyncStatus = 0)
                // no point to try remaining chunks - if fails, stop here
                loggingProvider.log("SyncedDPRItemRepo.sendDailyProductionItemsToServer - returning from failure")
                return result
            }

            loggingProvider.log("SyncedDPRItemRepo.sendDailyProductionItemsToServer - handling success")
            // update to sync status for items from success chunk
            updateSyncStatus(
                storeConfig = storeConfig,
                keys = chunk.map { it.key },
                oldSyncStatus = 2,
                newSyncStatus = 1
            )
        }

        loggingProvider.log("SyncedDPRItemRepo.sendDailyProductionItemsToServer - returning from function end")
        // Reached only when every chunk succeeded. With no rows there are no chunks and no calls
        // to the service.
        return SyncedDailyProductionItemPostResult(failed = false, errorMessage = null, canceled = false)
    }

    /**
     * failed and canceled are separate flags, and callers see canceled=true with failed=false for
     * a cancellation. errorMessage holds the exception's toString, or null for HTTP and 8703
     * failures.
     */
    data class SyncedDailyProductionItemPostResult(
        val failed: Boolean = false,
        val errorMessage: String? = null,
        val canceled: Boolean = false
    )

    /**
     * Passes no keys, so the DAO update is scoped only by tenant, store and old status.
     */
    private suspend fun updateSyncStatus(
        storeConfig: StoreConfig,
        oldSyncStatus: Int,
        newSyncStatus: Int
    ) {
        syncedDailyProductionItemDao.updateSyncStatus(
            tenantId = storeConfig.tenantId,
            storeNumber = storeConfig.storeNumber,
            oldStatus = oldSyncStatus,
            newStatus = newSyncStatus
        )
    }

    private suspend fun updateSyncStatus(
        storeConfig: StoreConfig,
        keys: List<String>,
        oldSyncStatus: Int,
        newSyncStatus: Int
    ) {
        // Sends at most 500 keys per DAO call. For example, 1200 keys make calls of 500, 500 and
        // 200, and an empty list makes no call.
        for (keysChunk in keys.chunked(500)) {
            syncedDailyProductionItemDao.updateSyncStatus(
                tenantId = storeConfig.tenantId,
                storeNumber = storeConfig.storeNumber,
                keys = keysChunk,
                oldStatus = oldSyncStatus,
                newStatus = newSyncStatus
            )
        }
    }

    /**
     * Converts the DAO's entities to domain models, because the grouping and DTO mapping in the
     * send path work on domain objects.
     */
    private suspend fun getDailyProductionItemsToPost(storeConfig: StoreConfig): List<SyncedDailyProductionItem> {
        return syncedDailyProductionItemDao.getDailyProductionItemsToPost(
            tenantId = storeConfig.tenantId,
            storeNumber = storeConfig.storeNumber
        ).map { it.mapToDomainModel() }
    }

    /**
     * Delegates deletion by report key to the DAO, with no check of sync status here.
     */
    suspend fun deleteDailyProductionItemsForReportKey(dailyProductionReportKey: String) {
        syncedDailyProductionItemDao.deleteSyncedReportItemsForReport(dailyProductionReportKey)
    }

    companion object

}
