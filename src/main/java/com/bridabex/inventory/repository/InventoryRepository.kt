/*
 * Keeps inventories in step between the local database and a remote inventory service. A local
 * inventory is stored as an inventory row plus item and location-status rows tagged with the
 * inventory key. The find methods reassemble those rows with their template, items and statuses.
 * Download takes two calls: getInventoriesFromServer fetches the list for a date window and then
 * each inventory's detail file, and saveServerInventories writes that result, refreshes daily
 * production reports for morning inventories and widens the stored sync window in shared
 * preferences. Upload removes duplicate items and statuses, then posts the inventory as three
 * multipart files.
 */
package com.bridabex.inventory.repository

import android.content.Context
import com.google.gson.Gson
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.addingDays
import com.bridabex.inventory.dateFromIso8601UTCString
import com.bridabex.inventory.integration.LoggingProvider
import com.bridabex.inventory.integration.ServiceParametersProvider
import com.bridabex.inventory.integration.SessionProvider
import com.bridabex.inventory.model.Inventory
import com.bridabex.inventory.model.InventoryTemplate
import com.bridabex.inventory.model.NomeInventoryItem
import com.bridabex.inventory.model.NomeLocationStatus
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.model.enums.InventoryOrigin
import com.bridabex.inventory.model.enums.InventoryProductType
import com.bridabex.inventory.model.utils.InventoryDuplicateDataException
import com.bridabex.inventory.persistence.database.dao.InventoryDao
import com.bridabex.inventory.persistence.database.dao.NomeInventoryItemDao
import com.bridabex.inventory.persistence.database.dao.NomeLocationStatusDao
import com.bridabex.inventory.persistence.database.entity.InventoryEntity
import com.bridabex.inventory.persistence.preferences.InventorySharedPreferences
import com.bridabex.inventory.service.ApiUtils
import com.bridabex.inventory.service.ZYInventoryService
import com.bridabex.inventory.service.dto.InventoryDetailsDto
import com.bridabex.inventory.service.dto.InventoryInfoDto
import com.bridabex.inventory.service.request.InventoryListRequest
import com.bridabex.inventory.service.response.PostInventoryResponse
import com.bridabex.inventory.toStartOfDayCurrentTimezone
import com.bridabex.inventory.toIso8601UTCString
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * All persistent state goes through the injected DAOs and repositories and through
 * InventorySharedPreferences; the class keeps no fields beyond its dependencies.
 */
class InventoryRepository (
    private val context: Context,
    private val inventoryDao: InventoryDao,
    private val inventoryTemplateRepository: InventoryTemplateRepository,
    private val inventoryItemRepository: InventoryItemRepository,
    private val inventoryLocationStatusRepository: InventoryLocationStatusRepository,
    private val dailyProductionReportRepositoryProvider: DailyProductionReportRepositoryProvider,
    private val nomeInventoryItemDao: NomeInventoryItemDao,
    private val nomeLocationStatusDao: NomeLocationStatusDao,
    private val zyInventoryService: ZYInventoryService,
    private val sessionProvider: SessionProvider,
    private val loggingProvider: LoggingProvider,
    private val serviceParametersProvider: ServiceParametersProvider,
) {

    /**
     * Every call generates a fresh random key, so two calls with the same template never produce
     * the same inventory. The upload date stays null until the inventory is uploaded.
     */
    fun createInventoryWithTemplate(template: InventoryTemplate, deadlineDate: Date, reportDate: Date): Inventory {
        // Both derived dates start from the deadline. Example: a deadline of 14:00 with
        // notifyMinutesBeforeEnd 30 and cutOff 15 gives a reminder at 13:30 and a cutoff at 14:15;
        // with no time schedule, both equal the deadline.
        return Inventory(
            key = UUID.randomUUID().toString(),
            template = template,
            tenantId = template.tenantId,
            storeNumber = template.storeNumber,
            type = template.type,
            origin = InventoryOrigin.Local,
            deadlineDate = deadlineDate,
            uploadReminderDate = Calendar.getInstance().let {
                it.time = deadlineDate
                // The minutes are subtracted, so the reminder falls before the deadline.
                it.add(Calendar.MINUTE, -(template.inventoryTimeSchedule?.notifyMinutesBeforeEnd ?: 0))
                it.time
            },
            cutoffDate = Calendar.getInstance().let {
                it.time = deadlineDate
                // The minutes are added, so a positive cutOff places the cutoff after the
                // deadline.
                it.add(Calendar.MINUTE, template.inventoryTimeSchedule?.cutOff ?: 0)
                it.time
            },
            uploadDate = null,
            productType = template.productType,
            feature = template.feature,
            reportDate = reportDate,
        )
    }

    /**
     * Removes only the item and location-status rows through their repositories; the inventory row
     * stays. saveServerInventories calls this before reinserting a server copy, because
     * insertOrUpdateInventory only adds rows and would otherwise leave the old children next to
     * the new ones.
     */
    suspend fun deleteInventoryData(inventory: Inventory) {
        inventoryItemRepository.deleteAllNomeInventoryItemsForInventory(inventory)
        inventoryLocationStatusRepository.deleteAllNomeLocationStatusesForInventory(inventory)
    }

    /**
     * Removes only the inventory row, matched through its mapped entity; this method itself does
     * not touch the item and status rows, which deleteInventoryData handles.
     */
    suspend fun deleteInventory(inventory: Inventory) {
        inventoryDao.delete(inventory.mapToDBEntity())
    }

    /**
     * Returns null when no row matches; otherwise getInventoryModelFromDBEntity expands the entity
     * with its template, items and location statuses.
     */
    suspend fun findInventoryByKey(tenantId: String, storeNumber: String, inventoryKey: String): Inventory? {

        val inventoryEntity = inventoryDao.getInventoryByKey(
            tenantId = tenantId,
            storeNumber = storeNumber,
            inventoryKey = inventoryKey
        ) ?: return null

        return getInventoryModelFromDBEntity(inventoryEntity)
    }

    /**
     * Several rows can share a report date and template. They are ordered newest upload first,
     * with null upload dates last, and the first whose sync status is not 3 is chosen; if every
     * row has status 3, the newest is returned. Example: rows uploaded at T2 (status 3) and T1
     * (status 1) give the T1 row.
     */
    suspend fun findInventoryByReportDate(
        tenantId: String,
        storeNumber: String,
        reportDate: Date,
        templateKey: String
    ): Inventory? {

        val inventoryEntities = inventoryDao.getInventoryByReportDateAndTemplate(
            tenantId,
            storeNumber,
            templateKey,
            reportDate
        ).sortedByDescending { it.uploadDate }

        // The candidates are logged only when more than one row matches.
        if (inventoryEntities.size > 1) {
            for (inventoryEntity in inventoryEntities) {
                loggingProvider.log("InvRepo.findInventoryByReportDate - inventoryEntity: $inventoryEntity")
            }
        }

        // Prefer the first entity whose sync status is not 3, otherwise take the first one
        val inventoryDao = inventoryEntities
            .firstOrNull { it.syncStatus != 3 }
            ?: inventoryEntities.firstOrNull()

        return inventoryDao?.let { getInventoryModelFromDBEntity(it) }
    }

    /**
     * Writes the inventory row, then one row per item and one per location status, each tagged
     * with the inventory key. Nothing is deleted first, so a caller replacing an existing
     * inventory clears its old children beforehand, as saveServerInventories does with
     * deleteInventoryData.
     */
    suspend fun insertOrUpdateInventory(inventory: Inventory) {

        loggingProvider.log("InvRepo.insertOrUpdateInventory - ${inventory.logDescription}")

        inventoryDao.insert(inventory.mapToDBEntity())
        for (inventoryItem in inventory.inventoryItems) {
            nomeInventoryItemDao.insertSuspending(inventoryItem.mapToDBEntity(inventory.key))
        }
        for (locationStatus in inventory.locationStatuses) {
            nomeLocationStatusDao.insertSuspending(locationStatus.mapToDBEntity(inventory.key))
        }
    }

    /**
     * Shared by every read path. The template is looked up only when the entity stores a template
     * key. Items and statuses are then loaded for the mapped inventory and copied into mutable
     * lists.
     */
    private suspend fun getInventoryModelFromDBEntity(inventoryEntity: InventoryEntity): Inventory {

        val inventory = inventoryEntity.mapToDomainModel()

        inventoryEntity.inventoryTemplateKey?.let {
            inventory.template = inventoryTemplateRepository.getTemplateByKey(it, inventory.tenantId, inventory.storeNumber)
        }
        inventory.inventoryItems = inventoryItemRepository.getNomeInventoryItemsForInventory(inventory).toMutableList()
        inventory.locationStatuses = inventoryLocationStatusRepository.getLocationStatusesForInventory(inventory).toMutableList()
        return inventory
    }

    /**
     * Mutates the given inventory in place and reports duplicates through logException instead of
     * throwing, so the caller goes on with the cleaned lists. Items are keyed by subLocationKey
     * and itemCompositeKey; location statuses by location number, report time in milliseconds and
     * report key. For each key the copy with the later timestamp wins, and on a tie the one seen
     * first stays. The rebuilt lists follow HashMap iteration order, not the original order.
     */
    private fun cleanDuplicateDataFromInventory(inventory: Inventory) {

        loggingProvider.log("InvRepo.cleanDuplicateDataFromInventory: inventoryKey=${inventory.key} checking for duplicates")

        // Check for duplicate items on the inventory and process
        val uniqueInventoryItems = HashMap<String,NomeInventoryItem>()

        for (nomeInventoryItem in inventory.inventoryItems) {

            // Example: subLocationKey "A" and composite key "12" give "A_12"; two items with that
            // key and dateUpdated 10 and 20 leave only the one with 20.
            val itemKey = nomeInventoryItem.subLocationKey + "_" + nomeInventoryItem.itemCompositeKey

            val dupInventoryItem = uniqueInventoryItems[itemKey]

            if (dupInventoryItem == null) {

                // This item does not have a duplicate
                uniqueInventoryItems[itemKey] = nomeInventoryItem
            } else if (dupInventoryItem.dateUpdated < nomeInventoryItem.dateUpdated) {

                loggingProvider.log("InvRepo.cleanDuplicateDataFromInventory: duplicate item found. Name=${nomeInventoryItem.name} having compositeKey=$itemKey - item is more recently updated and will be conserved")

                // Store the more recently updated version of the item
                uniqueInventoryItems[itemKey] = nomeInventoryItem
            } else {
                loggingProvider.log("InvRepo.cleanDuplicateDataFromInventory: duplicate item found. Name=${nomeInventoryItem.name} having compositeKey=$itemKey - item is less recently updated and will be ignored")
            }
        }

        // Counts how many entries collapsed; for example, 5 items with 3 distinct keys give 2.
        val removedDuplicateInventoryItems = inventory.inventoryItems.size - uniqueInventoryItems.values.size

        inventory.inventoryItems = uniqueInventoryItems.values.toMutableList()

        // Check for duplicate location statuses on the inventory and process
        val uniqueLocationStatuses = HashMap<String,NomeLocationStatus>()

        for (nomeLocationStatus in inventory.locationStatuses) {

            // Uses the report date's epoch milliseconds, so two statuses for the same day at
            // different times count as distinct.
            val locationStatusKey = "${nomeLocationStatus.locationNumber}_${nomeLocationStatus.reportDate.time}_${nomeLocationStatus.reportKey}"

            val dupLocationStatus = uniqueLocationStatuses[locationStatusKey]

            if (dupLocationStatus == null) {

                // This status does not have a duplicate
                uniqueLocationStatuses[locationStatusKey] = nomeLocationStatus
            } else if (dupLocationStatus.submittedAt < nomeLocationStatus.submittedAt) {

                loggingProvider.log("InvRepo.cleanDuplicateDataFromInventory: duplicate location status found. Location=${nomeLocationStatus.locationNumber} having compositeKey=$locationStatusKey - locationStatus is more recently updated and will be conserved")

                // Store the more recently updated version of the locationStatuses
                uniqueLocationStatuses[locationStatusKey] = nomeLocationStatus
            } else {
                loggingProvider.log("InvRepo.cleanDuplicateDataFromInventory: duplicate location status found. Location=${nomeLocationStatus.locationNumber} having compositeKey=$locationStatusKey - locationStatus is less recently updated and will be ignored")
            }
        }

        val removedDuplicateLocationStatuses = inventory.locationStatuses.size - uniqueLocationStatuses.values.size

        inventory.locationStatuses = uniqueLocationStatuses.values.toMutableList()

        // Either kind of duplicate triggers a single report that covers both counts.
        if (removedDuplicateInventoryItems > 0 || removedDuplicateLocationStatuses > 0) {

            loggingProvider.log("InvRepo.cleanDuplicateDataFromInventory: inventory contains $removedDuplicateInventoryItems duplicate item(s) and $removedDuplicateLocationStatuses duplicate location status(es), sending notification email.")

            // Generate the exception to get notification about the duplicate data
            var exceptionMessage = ""
            // The message is assembled with HTML line breaks and includes the store, device, build
            // and both server base URLs.
            exceptionMessage += "Inventory key: ${inventory.key}<br/>"
            exceptionMessage += "Inventory contains $removedDuplicateInventoryItems duplicate item(s) and $removedDuplicateLocationStatuses duplicate location status(es).<br/><br/>"

            exceptionMessage += "Store Number: ${inventory.storeNumber}<br/>"
            exceptionMessage += "Device ID: ${serviceParametersProvider.getDeviceId()}<br/>"
            exceptionMessage += "Build Number: ${serviceParametersProvider.getPlatformAndBuild()}<br/>"

            // Falls back to "Unknown" when the module instance or its environment is not
            // available.
            val zyBaseUrl = InventoryModule.getInstance()?.environment?.zyBaseUrl ?: "Unknown"
            exceptionMessage += "ZY Server: $zyBaseUrl<br/>"

            val nomeBaseUrl = InventoryModule.getInstance()?.environment?.nomeBaseUrl ?: "Unknown"
            exceptionMessage += "Nome Server: $nomeBaseUrl<br/><br/>"

            exceptionMessage += "Request logs to debug the issue. Good Luck!!"

            // The exception is created only to be logged and is never thrown, so the upload or
            // save that called this method carries on.
            loggingProvider.logException(
                InventoryDuplicateDataException(exceptionMessage)
            )
        } else {
            loggingProvider.log("InvRepo.cleanDuplicateDataFromInventory: inventory does not contain duplicates")
        }
    }

    /**
     * First fetches the inventory list, then each selected inventory's detail file. Any failed or
     * canceled call returns at once with its error and no inventories, so inventories already
     * fetched in this call are dropped. On success the result carries the mapped inventories, a
     * map from inventory key to template key, and the sync window computed for the list request.
     * Nothing is written locally until saveServerInventories is called with it.
     */
    suspend fun getInventoriesFromServer(storeConfig: StoreConfig, getHistoricalData: Boolean = false): InventorySyncResult {

        val serverInventoryResult = getInventoryInfoFromServer(storeConfig, getHistoricalData)

        if (serverInventoryResult.failed || serverInventoryResult.canceled) {
            return InventorySyncResult(
                failed = serverInventoryResult.failed,
                errorMessage = serverInventoryResult.errorMessage,
                canceled = serverInventoryResult.canceled
            )
        }

        // Keeps one list entry per key, the one with the latest upload date. Entries whose upload
        // date is missing or can't be parsed are skipped, so every stored entry has a parsed date.
        // Example: key K listed with uploads T1 and a later T2 keeps the T2 entry; equal dates
        // keep the first.
        val inventoriesToGet = HashMap<String, InventoryInfoDto>()

        for (inventory in serverInventoryResult.inventories.orEmpty()) {

            val inventoryUploadDate: Date? = inventory.uploadDate?.let { dateFromIso8601UTCString(it) }

            inventoryUploadDate ?: continue

            val existingInventory = inventoriesToGet[inventory.key]

            val existingInventoryUploadDate: Date? = existingInventory?.uploadDate?.let { dateFromIso8601UTCString(it) }

            if (existingInventory != null && existingInventoryUploadDate != null) {

                if (inventoryUploadDate > existingInventoryUploadDate) {

                    inventoriesToGet[inventory.key] = inventory
                }
            } else {
                inventoriesToGet[inventory.key] = inventory
            }
        }

        val outInventories = ArrayList<Inventory>()
        val inventoryToTemplateMap = HashMap<String,String>()

        // Entries without a detailed file, whose mapping yields null, or without a template key
        // are skipped silently. Only the rest reach both the output list and the template map, so
        // the two always share the same keys.
        for (inventoryImpl in inventoriesToGet.values) {

            val inventoryDetailedFile = inventoryImpl.inventoryDetailedFile
            inventoryDetailedFile ?: continue

            val serverInventoryDetailsResult = getInventoryDetailsFromServer(inventoryDetailedFile)

            if (serverInventoryDetailsResult.failed || serverInventoryDetailsResult.canceled) {

                return InventorySyncResult(
                    failed = serverInventoryDetailsResult.failed,
                    errorMessage = serverInventoryDetailsResult.errorMessage,
                    canceled = serverInventoryDetailsResult.canceled
                )
            }

            // A successful detail response without a body comes back as neither failed nor
            // canceled, with no details. The inventory is then silently skipped.
            val inventoryDetails = serverInventoryDetailsResult.inventoryDetails ?: continue

            val inventory = inventoryImpl.mapToDomainModel(storeConfig.tenantId, inventoryDetails)

            inventory ?: continue

            val templateKey = inventoryImpl.templateKey
            templateKey ?: continue

            outInventories.add(inventory)
            inventoryToTemplateMap[inventory.key] = templateKey
        }

        // Get the fromSyncDate and lastSyncDate dates from the result and convert to Date from ISO8601 UTC String
        val fromSyncDate = serverInventoryResult.fromSyncDate?.let { dateFromIso8601UTCString(it) }
        val lastSyncDate = serverInventoryResult.lastSyncDate?.let { dateFromIso8601UTCString(it) }

        // fromSyncDate and lastSyncDate here are the bounds getInventoryInfoFromServer built for
        // the request, parsed back to Date. A string that can't be parsed becomes null and leaves
        // the matching preference untouched in saveServerInventories.
        return InventorySyncResult(
            failed = false,
            errorMessage = null,
            canceled = false,
            inventories = outInventories,
            fromSyncDate = fromSyncDate,
            lastSyncDate = lastSyncDate,
            inventoryToTemplateMap = inventoryToTemplateMap
        )
    }

    /**
     * Writes a sync result produced by getInventoriesFromServer. Local rows are looked up under
     * the main location's tenant and store number, not under the store config used for the
     * download. A new inventory is inserted; an existing one is replaced only when its sync status
     * is 1 and its upload date is not later than the server's. In both cases the server copy is
     * stored only when its template key resolves to a template. The sync window in preferences is
     * updated even when the result carries no inventories.
     */
    suspend fun saveServerInventories(inventorySyncResult: InventorySyncResult) {

        // only insert / update inventories if they have been provided by the server
        inventorySyncResult.inventories?.let { inventories ->

            val mainLocationConfig = sessionProvider.getMainLocationConfig()
            // May be null, in which case the daily production report steps below are skipped.
            val dailyProductionReportRepository = dailyProductionReportRepositoryProvider.dailyProductionReportRepository

            // Iterate through each of the retrieved inventories
            for (serverInventory in inventories) {

                loggingProvider.log("InvRepo.saveServerInventories: Saving server inventory")

                // Check for duplicate data in the inventory and clean up if necessary
                cleanDuplicateDataFromInventory(serverInventory)

                // Lookup the inventory in the database, if it does not exist then insert it.
                // If it does exist, only overwrite if it was not changed in our local db
                val dbInventory = findInventoryByKey(
                    tenantId = mainLocationConfig.tenantId,
                    storeNumber = mainLocationConfig.storeNumber,
                    inventoryKey = serverInventory.key
                )

                // A missing local upload date counts as the epoch, so any server copy wins that
                // comparison; an equal upload date also lets the server copy replace the local
                // one.
                if (dbInventory != null) {

                    // Only replace the inventory if its sync status is 1
                    if (dbInventory.syncStatus == 1) {

                        // Check to see if the dbInventory was updated after the inventory from server
                        val dbInventoryUploadDate: Date = dbInventory.uploadDate ?: Date(0)

                        // If the inventory from the server has the same or a more recent upload date, replace it in our database
                        if (dbInventoryUploadDate <= serverInventory.uploadDate) {

                            // Delete the data for the inventory
                            deleteInventoryData(dbInventory)

                            // Build the local template for the inventory and insert / update the inventory
                            val templateKey = inventorySyncResult.inventoryToTemplateMap?.get(serverInventory.key)

                            if (templateKey != null) {

                                // Resolved against the main location config; if no template is
                                // found, the server copy is not written.
                                inventoryTemplateRepository.getTemplateByKey(templateKey, mainLocationConfig)?.let {
                                    serverInventory.template = it
                                    // Set before inserting, so the stored row carries status 1 and
                                    // a later sync can replace it again through the check above.
                                    serverInventory.syncStatus = 1
                                    insertOrUpdateInventory(serverInventory)
                                }
                            }
                        }
                    }
                } else {

                    // Build the local template for the inventory and insert / update the inventory
                    val templateKey = inventorySyncResult.inventoryToTemplateMap?.get(serverInventory.key)

                    if (templateKey != null) {

                        inventoryTemplateRepository.getTemplateByKey(templateKey, mainLocationConfig)?.let {
                            serverInventory.template = it
                            serverInventory.syncStatus = 1
                            insertOrUpdateInventory(serverInventory)
                        }
                    }
                }
            }

            // Candidate locations for the report step: the main location first, then every
            // sub-location.
            val storeConfigList = ArrayList<StoreConfig>()
            storeConfigList.add(sessionProvider.getMainLocationConfig())
            storeConfigList.addAll(sessionProvider.getSubLocationsConfig())

            // Only inventories whose template key equals MORNING_GENERAL_TEMPLATE_KEY take part.
            // This includes server inventories that were not written above because no template was
            // found or the local copy was kept.
            val morningInventories =
                inventories.filter { inventorySyncResult.inventoryToTemplateMap?.get(it.key) == MORNING_GENERAL_TEMPLATE_KEY }

            for (inventory in morningInventories) {

                for (locationStatus in inventory.locationStatuses) {

                    // Matches by location number; the first matching config wins, and statuses
                    // with no matching location are skipped.
                    val shiftStoreConfig =
                        storeConfigList.firstOrNull { it.locationNumber == locationStatus.locationNumber }

                    if (shiftStoreConfig != null) {

                        // Called for each matched status with that status's report date and key;
                        // its return value is not used here.
                        dailyProductionReportRepository?.getDailyProductionReportForDate(
                            shiftStoreConfig,
                            locationStatus.reportDate,
                            locationStatus.reportKey
                        )
                    }
                }
            }
            // Runs once after all morning inventories whenever a report repository is available,
            // even if no morning inventory was found.
            dailyProductionReportRepository?.clearDuplicateReports()
        }

        // If the from sync date returned from the server is before the one in preferences, replace it
        val prefsFromSyncDateStr = InventorySharedPreferences.getInstance(context).inventoriesFromSyncDate
        // A stored string that can't be parsed is treated like no stored value and gets replaced.
        val prefsFromSyncDate = prefsFromSyncDateStr?.let { dateFromIso8601UTCString(it) }

        val serviceInventoryFromSyncDate = inventorySyncResult.fromSyncDate

        // If the from sync date returned from the server is before the one in preferences, replace it
        if ((serviceInventoryFromSyncDate != null) && (prefsFromSyncDate == null || serviceInventoryFromSyncDate < prefsFromSyncDate)) {
            InventorySharedPreferences.getInstance(context).inventoriesFromSyncDate =
                toIso8601UTCString(serviceInventoryFromSyncDate)
        }

        // Together with the step above, the stored window only widens: the start moves earlier and
        // the end later. Example: a stored start of day D and a result start of day D minus 11
        // replaces the start.
        val prefsLastSyncDateStr = InventorySharedPreferences.getInstance(context).inventoriesLastSyncDate
        val prefsLastSyncDate = prefsLastSyncDateStr?.let { dateFromIso8601UTCString(it) }

        val serviceInventoryLastSyncDate = inventorySyncResult.lastSyncDate

        // If the last sync date returned from the server is after the one in preferences, replace it
        if (serviceInventoryLastSyncDate != null && (prefsLastSyncDate == null || serviceInventoryLastSyncDate > prefsLastSyncDate)) {
            InventorySharedPreferences.getInstance(context).inventoriesLastSyncDate =
                toIso8601UTCString(serviceInventoryLastSyncDate)
        }
    }

    /**
     * Builds the list request and the sync window in one of two modes. Historical mode ends at the
     * stored from-sync date, or now if there is none, and starts at local midnight 11 days before
     * that end, so it reaches back before the stored start. Incremental mode starts at the stored
     * last-sync date, or local midnight 11 days ago, and its lastSyncDate is the time taken just
     * before the request. The window is returned only on success, for saveServerInventories to
     * store.
     */
    private suspend fun getInventoryInfoFromServer(storeConfig: StoreConfig, getHistoricalData: Boolean): InventoryInfoResult {

        // If any inventories are new from the service, and possibly changed, return all updated inventories.
        val fromSyncDate: String
        val lastSyncDate: String
        val request: InventoryListRequest

        if (getHistoricalData) {

            // gets the historicalDate from the preferences
            val historicalDateEnd = InventorySharedPreferences.getInstance(context).inventoriesFromSyncDate ?:
                // or sets the current date
                toIso8601UTCString(Date())

            // Calculates the start of the day that is 11 days ago
            val historicalDateStart = toIso8601UTCString(
                toStartOfDayCurrentTimezone(addingDays(dateFromIso8601UTCString(historicalDateEnd) ?: Date(), -11))
            )

            // Example: with a stored from-sync date on day D, the request covers local midnight of
            // day D minus 11 through D; an end string that can't be parsed makes the 11 days count
            // back from now instead.
            fromSyncDate = historicalDateStart
            lastSyncDate = historicalDateEnd

            request = InventoryListRequest(
                fromDate = historicalDateStart,
                toDate = historicalDateEnd,
                productType = InventoryProductType.NomeItem.value,
                feature = "dailyProduction"
            )
        } else {

            // gets the last sync date from the preferences
            fromSyncDate = InventorySharedPreferences.getInstance(context).inventoriesLastSyncDate
            // or falls back to the start of the day 11 days ago
                ?: toIso8601UTCString(toStartOfDayCurrentTimezone(addingDays(Date(), -11)))

            // Sets the current date
            lastSyncDate = toIso8601UTCString(Date())

            // No toDate is set in this mode. lastSyncDate was taken before this call, so the next
            // incremental window starts no later than the moment this request was sent.
            request = InventoryListRequest(
                fromDate = fromSyncDate,
                productType = InventoryProductType.NomeItem.value,
                feature = "dailyProduction"
            )
        }

        // safeApiCall runs the request on the IO dispatcher and wraps its outcome; each wrapper
        // case is mapped below.
        val safeApiCallResult = ApiUtils.safeApiCall(Dispatchers.IO) {
            zyInventoryService.inventoryList(
                storeConfig.storeNumber,
                storeConfig.tenantId,
                request
            )
        }

        // Network and generic errors set failed, cancellation sets only canceled, and a
        // non-success HTTP status sets failed with the error body text. A successful response with
        // no body yields null inventories without failing, which getInventoriesFromServer treats
        // as an empty list.
        return when (safeApiCallResult) {
            is ApiUtils.ResultWrapper.NetworkError -> {
                InventoryInfoResult(true, safeApiCallResult.exception.message)
            }
            is ApiUtils.ResultWrapper.CancellationError -> {
                InventoryInfoResult(errorMessage = safeApiCallResult.exception.message, canceled = true)
            }
            is ApiUtils.ResultWrapper.GenericError -> {
                InventoryInfoResult(true, safeApiCallResult.exception.message)
            }
            is ApiUtils.ResultWrapper.Success -> {
                if (safeApiCallResult.value.isSuccessful) {

                    val body = safeApiCallResult.value.body()
                    val inventories = body?.result?.inventories

                    InventoryInfoResult(inventories = inventories, fromSyncDate = fromSyncDate, lastSyncDate = lastSyncDate)
                } else {
                    val errorMessage = safeApiCallResult.value.errorBody()?.string()
                    InventoryInfoResult(true, errorMessage)
                }
            }
        }
    }

    /**
     * Downloads one detail file by the URL taken from its list entry and maps outcomes the same
     * way as getInventoryInfoFromServer. A successful response with an empty body returns null
     * details without failing.
     */
    private suspend fun getInventoryDetailsFromServer(fileUrl: String): InventoryDetailsResult {

        val safeApiCallResult = ApiUtils.safeApiCall(Dispatchers.IO) {
            zyInventoryService.getInventoryDetails(
                url = fileUrl
            )
        }

        return when (safeApiCallResult) {
            is ApiUtils.ResultWrapper.NetworkError -> {
                InventoryDetailsResult(true, safeApiCallResult.exception.message)
            }
            is ApiUtils.ResultWrapper.CancellationError -> {
                InventoryDetailsResult(errorMessage = safeApiCallResult.exception.message, canceled = true)
            }
            is ApiUtils.ResultWrapper.GenericError -> {
                InventoryDetailsResult(true, safeApiCallResult.exception.message)
            }
            is ApiUtils.ResultWrapper.Success -> {
                if (safeApiCallResult.value.isSuccessful) {
                    InventoryDetailsResult(inventoryDetails = safeApiCallResult.value.body())
                } else {
                    InventoryDetailsResult(true, safeApiCallResult.value.errorBody()?.string())
                }
            }
        }
    }

    /**
     * Cleans duplicates first. This replaces the caller's item and status lists, so the uploaded
     * DTOs and the caller's object afterwards both hold the cleaned data. The request is sent as
     * three multipart parts under the same field name: the info JSON as inventory.json, a CSV part
     * named by the info's fileURL, and the detailed JSON named by the info's
     * inventoryDetailedFile.
     */
    suspend fun postInventoryToServer(storeConfig: StoreConfig, inventory: Inventory): InventoryPostResult {

        loggingProvider.log("InvRepo.postInventoryToServer: Uploading inventory")

        // Check for duplicate data in the inventory and clean up if necessary
        cleanDuplicateDataFromInventory(inventory)

        // The DTOs are built outside safeApiCall, so an exception thrown while building them is
        // not turned into an InventoryPostResult.
        val gson = Gson()
        val inventoryInfo = inventory.getInventoryInfoDTO(serviceParametersProvider)
        val inventoryDetail = inventory.getInventoryDetailsDTO()

        val safeApiCallResult = ApiUtils.safeApiCall(Dispatchers.IO) {

            val inventoryJson = gson.toJson(inventoryInfo)

            val zipFile = MultipartBody.Part.createFormData(
                "files[]",
                "inventory.json",
                inventoryJson.toRequestBody("text/json".toMediaTypeOrNull())
            )

            val inventoryCsv = ""

            val csvFile = MultipartBody.Part.createFormData(
                "files[]",
                inventoryInfo.fileURL,
                inventoryCsv.toRequestBody("text/csv".toMediaTypeOrNull())
            )

            val inventoryDetailedJson = gson.toJson(inventoryDetail)

            val detailedFile = MultipartBody.Part.createFormData(
                "files[]",
                inventoryInfo.inventoryDetailedFile,
                inventoryDetailedJson.toRequestBody("text/json".toMediaTypeOrNull())
            )

            val bodyParts = listOf(zipFile, csvFile, detailedFile)

            zyInventoryService.uploadInventory(
                storeConfig.storeNumber,
                storeConfig.tenantId,
                bodyParts
            )
        }

        // Success needs both a successful HTTP status and a result whose status is 0. Any other
        // result, or a missing body, gives failed with the result's statusMessage, which may be
        // null.
        return when (safeApiCallResult) {
            is ApiUtils.ResultWrapper.NetworkError -> {
                InventoryPostResult(true, safeApiCallResult.exception.message)
            }
            is ApiUtils.ResultWrapper.CancellationError -> {
                InventoryPostResult(errorMessage = safeApiCallResult.exception.message, canceled = true)
            }
            is ApiUtils.ResultWrapper.GenericError -> {
                InventoryPostResult(true, safeApiCallResult.exception.message)
            }
            is ApiUtils.ResultWrapper.Success -> {
                if (safeApiCallResult.value.isSuccessful) {

                    val result = safeApiCallResult.value.body()?.result
                    if (result != null && result.status == 0) {

                        InventoryPostResult(inventoryUploadResponse = result)
                    } else {
                        val message = safeApiCallResult.value.body()?.result?.statusMessage
                        InventoryPostResult(true, message)
                    }
                } else {
                    val errorMessage = safeApiCallResult.value.errorBody()?.string()
                    InventoryPostResult(true, errorMessage)
                }
            }
        }
    }

    suspend fun updateSyncStatus(oldSyncStatus: Int, newSyncStatus: Int) {
        inventoryDao.updateSyncStatus(oldSyncStatus, newSyncStatus)
    }

    /**
     * Each returned entity is expanded with its template, items and statuses, so every inventory
     * costs one set of lookups.
     */
    suspend fun getInventoriesToPost(storeConfig: StoreConfig): List<Inventory> {

        val inventoryEntities = inventoryDao.getInventoriesToPost(storeConfig.tenantId, storeConfig.storeNumber)

        return inventoryEntities.map {
            getInventoryModelFromDBEntity(it)
        }
    }

    /**
     * Internal outcome of the list call. failed and canceled are separate flags, and cancellation
     * leaves failed false. fromSyncDate and lastSyncDate are set only on success.
     */
    private data class InventoryInfoResult(
        val failed: Boolean = false,
        val errorMessage: String? = null,
        val canceled: Boolean = false,
        val inventories: List<InventoryInfoDto>? = null,
        val fromSyncDate: String? = null,
        val lastSyncDate: String? = null
    )

    /**
     * Internal outcome of one detail download; inventoryDetails is null on any error and also for
     * a successful response with an empty body.
     */
    private data class InventoryDetailsResult(
        val failed: Boolean = false,
        val errorMessage: String? = null,
        val canceled: Boolean = false,
        val inventoryDetails: InventoryDetailsDto? = null
    )

    /**
     * Returned by getInventoriesFromServer and consumed by saveServerInventories. inventories and
     * inventoryToTemplateMap are null when the sync failed or was canceled; otherwise every
     * inventory in the list has an entry in the map under its key.
     */
    data class InventorySyncResult(
        val failed: Boolean = false,
        val errorMessage: String? = null,
        val canceled: Boolean = false,
        val inventories: List<Inventory>? = null,
        val fromSyncDate: Date? = null,
        val lastSyncDate: Date? = null,
        val inventoryToTemplateMap: Map<String,String>? = null,
    )

    /**
     * inventoryUploadResponse is set only when the HTTP call succeeded and the server result
     * status is 0.
     */
    data class InventoryPostResult(
        val failed: Boolean = false,
        val errorMessage: String? = null,
        val canceled: Boolean = false,
        val inventoryUploadResponse: PostInventoryResponse? = null
    )

    companion object {
        /**
         * Compared with the template keys in the sync result to pick the inventories whose
         * location statuses trigger a daily production report lookup.
         */
        private const val MORNING_GENERAL_TEMPLATE_KEY = "DailyProduction_Morning"
    }
}
