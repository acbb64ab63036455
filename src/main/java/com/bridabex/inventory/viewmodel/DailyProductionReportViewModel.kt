/*
 * Holds one day's production report for one store location in LiveData and builds its per-item
 * rows by merging printed-label data with the report's morning, evening, throw-away and carry-over
 * inventories and with an earlier report's carry-over. The init block and each navigation method
 * load a report through the repository and call setUpDailyProductionItems before publishing the
 * report. All of them except reloadSameDay also call setUpPreviousDay and setUpNextDay first.
 * Because of that order, the replaced LiveData fields are already in place when observers react to
 * the new report. Edits enter through commitChangesToItem, which updates the report's stored item
 * list and persists the item. submitReport later copies those stored items into the four
 * inventories, stamps the submitter, saves and posts each inventory, and marks the report
 * Submitted or PendingUpload depending on whether every post succeeded.
 */
package com.bridabex.inventory.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.bridabex.inventory.R
import com.bridabex.inventory.adding
import com.bridabex.inventory.addingDays
import com.bridabex.inventory.dateFromIso8601UTCString
import com.bridabex.inventory.fromUTCtoUTCStartOfDay
import com.bridabex.inventory.integration.LoggingProvider
import com.bridabex.inventory.integration.PrintedItemsProvider
import com.bridabex.inventory.integration.PrintedNomeItem
import com.bridabex.inventory.integration.SessionProvider
import com.bridabex.inventory.model.DailyProductionItem
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.Inventory
import com.bridabex.inventory.model.NomeInventoryItem
import com.bridabex.inventory.model.NomeLocationStatus
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.model.enums.ProductionReportStatus
import com.bridabex.inventory.persistence.preferences.InventorySharedPreferences
import com.bridabex.inventory.repository.DailyProductionItemRepository
import com.bridabex.inventory.repository.DailyProductionReportRepository
import com.bridabex.inventory.repository.InventoryItemRepository
import com.bridabex.inventory.repository.InventoryRepository
import com.bridabex.inventory.repository.SyncedDailyProductionItemRepository
import com.bridabex.inventory.toIso8601UTCString
import com.bridabex.inventory.toUTCStartOfDay
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * When selectedDailyProductionReport is null, the init coroutine does nothing. The report then
 * stays null, the item and day-availability LiveData never emit, and the status helpers fall back
 * to their null defaults.
 */
class DailyProductionReportViewModel(
    private val appContext: Context,
    internal val dailyProductionReportRepository: DailyProductionReportRepository,
    private val dailyProductionItemRepository: DailyProductionItemRepository,
    private val inventoryRepository: InventoryRepository,
    private val inventoryItemRepository: InventoryItemRepository,
    private val syncedDailyProductionItemRepository: SyncedDailyProductionItemRepository,
    internal val printedItemsProvider: PrintedItemsProvider,
    private val sessionProvider: SessionProvider,
    private val loggingProvider: LoggingProvider,
    storeConfig: StoreConfig,
    selectedDailyProductionReport: DailyProductionReport?
) : ViewModel() {

    /**
     * Only switchSubLocation reassigns this. The navigation methods and the submission path read
     * it to choose which location's report, inventory entries and location status to use.
     */
    var storeConfig: StoreConfig = storeConfig
        private set

    /**
     * Holds the report object that the other methods mutate in place (status, submitter, item
     * list). It is set with value from coroutines and with postValue from the LiveData map and the
     * submit path.
     */
    val dailyProductionReport: MutableLiveData<DailyProductionReport?> = MutableLiveData(null)
    /**
     * The placeholder builder block emits nothing. Each setUpDailyProductionItems call replaces
     * the whole LiveData instead of updating it, so an observer must read this property again
     * after every report change. An observer on the earlier instance keeps receiving the earlier
     * day's rows.
     */
    var dailyProductionItems: LiveData<List<DailyProductionItem>> = liveData<List<DailyProductionItem>> { }
        private set
    /**
     * Like dailyProductionItems, this is replaced by a new mapped LiveData on each
     * setUpPreviousDay call. The next-day field below is replaced the same way by setUpNextDay.
     */
    var isPreviousDayAvailable: LiveData<Boolean> = liveData<Boolean> { }
        private set
    var isNextDayAvailable: LiveData<Boolean> = liveData<Boolean> { }
        private set

    /**
     * setUpPreviousDay sets this to true before asking the server, and the callback it hands to
     * isPreviousDayAvailableOnServer sets it back to false. Both calls use postValue, so they work
     * from any thread.
     */
    internal val internalIsLoadingHistoricalData: MutableLiveData<Boolean> =
        MutableLiveData(false)

    /**
     * Starts holding null rather than false, so observers get null until changeEditMode is first
     * called.
     */
    private val internalIsEditMode: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = null }

    val isLoadingHistoricalData: LiveData<Boolean>
        get() = internalIsLoadingHistoricalData

    val isEditMode: LiveData<Boolean>
        get() = internalIsEditMode

    val allLocations: ArrayList<StoreConfig>

    init {
        // The main location comes first, followed by every sub-location ordered by locationNumber.
        // The list is built once, so later changes to the session's configs are not reflected.
        allLocations = ArrayList<StoreConfig>().apply {
            add(sessionProvider.getMainLocationConfig())
            addAll(sessionProvider.getSubLocationsConfig().sortedBy { it.locationNumber })
        }
    }

    init {
        // Runs on the view model's scope, so the suspending lookups do not block construction and
        // are cancelled when the view model is cleared.
        viewModelScope.launch {
            selectedDailyProductionReport?.let { selectedReport ->
                val lastOpenDay = printedItemsProvider.getNearestDayWithPrintedItems(
                    selectedReport.tenantId,
                    selectedReport.storeNumber,
                    selectedReport.locationNumber,
                    selectedReport.reportDate
                )
                // When getNearestDayWithPrintedItems returns null, no earlier report is loaded and
                // no carried-over quantities are filled in.
                val previousDayDailyProductionReport = lastOpenDay?.let {
                    dailyProductionReportRepository.getDailyProductionReportForDate(this@DailyProductionReportViewModel.storeConfig, it)
                }
                // The report is published last, so anything observing it finds the item and
                // availability LiveData for the same report already replaced.
                setUpDailyProductionItems(selectedReport, previousDayDailyProductionReport)
                setUpPreviousDay(selectedReport)
                setUpNextDay(selectedReport)
                dailyProductionReport.value = selectedReport
            }
        }
    }

    /**
     * Returns nothing itself. It rebuilds the rows inside a mapping of the printed-items LiveData,
     * in fixed stages. Printed labels seed a map keyed by itemCompositeKey, and the morning count
     * fills in or adds rows. The evening, throw-away and carry-over counts only update rows that
     * already exist. The earlier report's carry-over fills carriedOverFromPreviousDay or adds
     * carried-only rows. Finally the items stored with the report are merged in. Every inventory
     * stage keeps only entries whose subLocationKey equals the report's locationNumber.
     */
    internal fun setUpDailyProductionItems(
        dailyProductionReport: DailyProductionReport,
        previousDayDailyProductionReport: DailyProductionReport?
    ) {
        val printedNomeItems: LiveData<List<PrintedNomeItem>> =
            printedItemsProvider.getPrintedNomeItemsOnDate(
                dailyProductionReport.reportDate,
                dailyProductionReport.tenantId,
                dailyProductionReport.storeNumber,
                dailyProductionReport.locationNumber
            )
        // With androidx map, this block runs on the main thread, only while the result has an
        // active observer, and again on every emission of printedNomeItems. The repository writes
        // and status changes inside it therefore repeat on each emission.
        this.dailyProductionItems = printedNomeItems.map { printedItems ->
            loggingProvider.log("DPRViewModel.setUpDailyProductionItems: dailyProductionReport date: ${dailyProductionReport.reportDate.toIso8601UTCString()}")
            // totalPrinted and totalDPRPrinted only feed the log lines and do not affect the rows.
            var totalPrinted = 0
            var totalDPRPrinted = 0
            val existingItems = HashMap<String, DailyProductionItem>()
            for (printedNomeItem in printedItems) {
                loggingProvider.log("DPRViewModel.setUpDailyProductionItems: printedItem key: ${printedNomeItem.key} - name: ${printedNomeItem.displayName} - count: ${printedNomeItem.printedLabelsCount}")
                totalPrinted += printedNomeItem.printedLabelsCount
                // When two printed entries share a composite key, the later one overwrites the
                // earlier row, although totalPrinted still adds both counts. For example, counts 3
                // and 2 for one key give a single row with made 2 and a logged total of 5.
                existingItems[printedNomeItem.itemCompositeKey] = DailyProductionItem(
                    itemId = printedNomeItem.itemKey,
                    menuId = printedNomeItem.menuId,
                    variantParentId = printedNomeItem.variantParentKey,
                    itemName = printedNomeItem.itemName,
                    variantParentName = printedNomeItem.variantParentName,
                    name = printedNomeItem.displayName ?: "",
                    shelfLife = printedNomeItem.shelfLife ?: 0,
                    price = printedNomeItem.price,
                    made = printedNomeItem.printedLabelsCount,
                    carriedOverFromPreviousDay = 0,
                    badLabels = printedNomeItem.badLabelsCount,
                    itemCode = printedNomeItem.itemCode,
                    categoryKey = printedNomeItem.categoryId,
                    categoryName = printedNomeItem.categoryName
                )
            }
            loggingProvider.log("DPRViewModel.setUpDailyProductionItems: totalPrinted: $totalPrinted")

            // For a key that already has a printed row, only morningLeft and userBadLabels come
            // from the morning entry, so made stays the printed label count. For a key without a
            // printed row, a full row is built from the morning entry, using its own made value
            // and zero defaults.
            dailyProductionReport.morningCount?.let { inventoryWrapper ->
                inventoryWrapper.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }?.forEach { inventoryItem ->
                val made = inventoryItem.made
                    totalDPRPrinted += made ?: 0

                    loggingProvider.log("DPRViewModel.setUpDailyProductionItems: printedItem name: ${inventoryItem.name} - count: ${inventoryItem.made}")

                    val existingItem = existingItems[inventoryItem.itemCompositeKey]
                    if (existingItem != null) {
                        existingItem.morningLeft = inventoryItem.count
                        existingItem.userBadLabels = inventoryItem.userBadLabels
                    } else {
                        val noPrintDataDailyProductionItem = DailyProductionItem(
                            itemId = inventoryItem.itemId,
                            menuId = inventoryItem.menuId,
                            variantParentId = inventoryItem.variantParentId,
                            itemName = inventoryItem.itemName,
                            variantParentName = inventoryItem.variantParentName,
                            name = inventoryItem.name ?: appContext.getString(R.string.daily_production_item_no_name),
                            shelfLife = inventoryItem.shelfLife ?: 0,
                            price = inventoryItem.price,
                            made = made ?: 0,
                            carriedOverFromPreviousDay = inventoryItem.carriedOverFromPreviousDay ?: 0,
                            badLabels = inventoryItem.badLabels ?: 0,
                            userBadLabels = inventoryItem.userBadLabels,
                            morningLeft = inventoryItem.count,
                            itemCode = inventoryItem.itemCode,
                            categoryKey = inventoryItem.categoryKey,
                            categoryName = inventoryItem.categoryName,
                            eveningLeftDate = inventoryItem.eveningLeftDate
                        )
                        existingItems[noPrintDataDailyProductionItem.itemCompositeKey] = noPrintDataDailyProductionItem
                    }
                }
            }
            loggingProvider.log("DPRViewModel.setUpDailyProductionItems: totalDPRPrinted: $totalDPRPrinted")

            // The evening, throw-away and carry-over stages never add rows. A key with no printed
            // row and no morning entry is silently ignored here. These stages run before the
            // earlier report is read, so rows added from its carry-over get no values from them.
            dailyProductionReport.eveningCount?.let { inventoryWrapper ->
                inventoryWrapper.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }?.forEach { inventoryItem ->
                    existingItems[inventoryItem.itemCompositeKey]?.eveningLeft =
                        inventoryItem.count
                    existingItems[inventoryItem.itemCompositeKey]?.eveningLeftDate =
                        inventoryItem.eveningLeftDate
                }
            }
            dailyProductionReport.throwAwayCount?.let { inventoryWrapper ->
                inventoryWrapper.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }?.forEach { inventoryItem ->
                    existingItems[inventoryItem.itemCompositeKey]?.throwAway =
                        inventoryItem.count
                }
            }
            dailyProductionReport.carryOverCount?.let { inventoryWrapper ->
                inventoryWrapper.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }?.forEach { inventoryItem ->
                    existingItems[inventoryItem.itemCompositeKey]?.carryOver =
                        inventoryItem.count
                }
            }

            // Carry-over is read only when this day already has at least one row. For example,
            // with one printed row and an earlier carry-over of X=4, Y=2, Z=0, W=3: row X gets
            // carriedOverFromPreviousDay 4. Y becomes a new row with made 0 and carried 2 if the
            // earlier morning count has a Y entry. Z is skipped because its count is 0, and W is
            // skipped when no earlier morning entry exists.
            if (existingItems.isNotEmpty()) {
                previousDayDailyProductionReport?.let { previousDayReport ->
                    previousDayReport.carryOverCount?.let { inventoryWrapper ->
                        inventoryWrapper.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }?.forEach { carriedOverInventoryItem ->
                            val existingItem =
                                existingItems[carriedOverInventoryItem.itemCompositeKey]
                            if (existingItem != null) {
                                existingItem.carriedOverFromPreviousDay =
                                    carriedOverInventoryItem.count ?: 0
                            } else {
                                // The name, shelf life and price come from the earlier report's
                                // morning entry for the same key and location, because the
                                // carry-over entry is not used for those fields.
                                previousDayReport.morningCount?.inventoryItems?.find { it.subLocationKey == dailyProductionReport.locationNumber && it.itemCompositeKey == carriedOverInventoryItem.itemCompositeKey }
                                    ?.let { morningCarriedOverInventoryItem ->
                                        if ((carriedOverInventoryItem.count ?: 0) > 0) {
                                            val noPrintCarriedOverDailyProductionItem =
                                                DailyProductionItem(
                                                    itemId = carriedOverInventoryItem.itemId,
                                                    menuId = carriedOverInventoryItem.menuId,
                                                    variantParentId = carriedOverInventoryItem.variantParentId,
                                                    itemName = morningCarriedOverInventoryItem.itemName,
                                                    variantParentName = morningCarriedOverInventoryItem.variantParentName,
                                                    name = morningCarriedOverInventoryItem.name ?: appContext.getString(R.string.daily_production_item_no_name),
                                                    shelfLife = morningCarriedOverInventoryItem.shelfLife ?: 0,
                                                    price = morningCarriedOverInventoryItem.price,
                                                    made = 0,
                                                    carriedOverFromPreviousDay = carriedOverInventoryItem.count ?: 0,
                                                    badLabels = 0,
                                                    itemCode = carriedOverInventoryItem.itemCode,
                                                    categoryKey = carriedOverInventoryItem.categoryKey,
                                                    categoryName = carriedOverInventoryItem.categoryName,
                                                    eveningLeftDate = carriedOverInventoryItem.eveningLeftDate
                                                )
                                            existingItems.put(
                                                noPrintCarriedOverDailyProductionItem.itemCompositeKey,
                                                noPrintCarriedOverDailyProductionItem
                                            )
                                        }
                                    }
                            }
                        }
                    }
                }

            }

            // Merge the items already stored with the report into the freshly built ones
            dailyProductionReport.dailyProductionItems?.forEach { syncedDailyProductionItem ->
                val existingItem = existingItems[syncedDailyProductionItem.itemCompositeKey]
                // Items stored with the report that match no freshly built key are skipped here.
                // They stay in the report's list but are left out of the returned rows.
                if (existingItem != null) {
                    // A Submitted report becomes Modified when gotModified flags a difference
                    // between the stored item and the rebuilt row. The status is written
                    // asynchronously and the report is posted again, so observers of
                    // dailyProductionReport run again.
                    if (dailyProductionReport.status == ProductionReportStatus.Submitted &&
                        syncedDailyProductionItem.gotModified(existingItem)
                    ) {
                        dailyProductionReport.status = ProductionReportStatus.Modified
                        viewModelScope.launch {
                            dailyProductionReportRepository.updateDailyProductionReportStatus(dailyProductionReport)
                        }
                        this.dailyProductionReport.postValue(dailyProductionReport)
                    }

                    // Values kept with the report replace the rebuilt ones, including nulls. For
                    // example, a stored eveningLeft of null clears an evening count that the
                    // inventory stage had filled in.
                    existingItem.key = syncedDailyProductionItem.key
                    existingItem.eveningLeft = syncedDailyProductionItem.eveningLeft
                    existingItem.morningLeft = syncedDailyProductionItem.morningLeft
                    existingItem.userBadLabels = syncedDailyProductionItem.userBadLabels
                    existingItem.throwAway = syncedDailyProductionItem.throwAway
                    existingItem.carryOver = syncedDailyProductionItem.carryOver

                    // Print-derived fields flow the other way, from the rebuilt row into the
                    // stored item. Each side therefore ends up holding the newer data before the
                    // stored item is persisted under the report key.
                    syncedDailyProductionItem.made = existingItem.made
                    syncedDailyProductionItem.carriedOverFromPreviousDay =
                        existingItem.carriedOverFromPreviousDay
                    syncedDailyProductionItem.badLabels = existingItem.badLabels

                    syncedDailyProductionItem.itemCode = existingItem.itemCode
                    syncedDailyProductionItem.categoryKey = existingItem.categoryKey
                    syncedDailyProductionItem.categoryName = existingItem.categoryName
                    syncedDailyProductionItem.eveningLeftDate = existingItem.eveningLeftDate

                    dailyProductionItemRepository.insertOrUpdateDailyProductionItem(
                        syncedDailyProductionItem,
                        dailyProductionReport.key
                    )
                }
            }

            // The row order follows HashMap iteration, so callers that need a particular order
            // must sort the list themselves.
            existingItems.values.toList()
        }
    }

    /**
     * The flag is true when the database reports a later day, or when the report's date is before
     * today's UTC start of day. For example, a report from two days ago always gets true, while
     * today's report relies on the database answer alone.
     */
    internal fun setUpNextDay(dailyProductionReport: DailyProductionReport) {
        val nextDayAvailableLiveData = dailyProductionReportRepository.isNextDayAvailableInDB(
            dailyProductionReport.tenantId,
            dailyProductionReport.storeNumber,
            dailyProductionReport.locationNumber,
            dailyProductionReport.reportDate
        )
        isNextDayAvailable = nextDayAvailableLiveData.map { isNextDayAvailable ->
            isNextDayAvailable || dailyProductionReport.reportDate < Date().toUTCStartOfDay()
        }
    }

    /**
     * Depends on the inventoriesFromSyncDate preference, moved one day ahead and snapped to UTC
     * start of day, here called oldest. With a stored day 10, oldest is day 11. A report on day 12
     * then always gets true. A report on day 11 or earlier, or any report when the preference is
     * missing or unparsable, uses the database answer.
     */
    internal fun setUpPreviousDay(dailyProductionReport: DailyProductionReport) {
        val previousDayAvailableLiveData:LiveData<Boolean> = dailyProductionReportRepository.isPreviousDayAvailableInDB(
            dailyProductionReport.tenantId,
            dailyProductionReport.storeNumber,
            dailyProductionReport.locationNumber,
            dailyProductionReport.reportDate
        )
        // The preference is read again on every emission, so a sync date saved later changes the
        // result the next time the database LiveData emits.
        isPreviousDayAvailable = previousDayAvailableLiveData.map { isPreviousDayAvailable ->
            val oldestDailyProductionReportDate: Date? = dateFromIso8601UTCString(InventorySharedPreferences.getInstance(appContext).inventoriesFromSyncDate)?.addingDays(1)?.toUTCStartOfDay()
            if (oldestDailyProductionReportDate == null || oldestDailyProductionReportDate >= dailyProductionReport.reportDate) {
                isPreviousDayAvailable
            } else {
                true
            }
        }

        // The same cut-off is computed once more here to decide, at setup time only, whether to
        // ask the server.
        val oldestDailyProductionReportDate: Date? = dateFromIso8601UTCString(InventorySharedPreferences.getInstance(appContext).inventoriesFromSyncDate)?.addingDays(1)?.toUTCStartOfDay()
        val shouldFetchDataFromServer =
            oldestDailyProductionReportDate == null || oldestDailyProductionReportDate >= dailyProductionReport.reportDate
        // The server is asked only when local history may not reach the previous day: no usable
        // sync date, or a report at or before the cut-off. In that case isLoadingHistoricalData
        // toggles around the request.
        if (shouldFetchDataFromServer) {
            viewModelScope.launch {
                internalIsLoadingHistoricalData.postValue(true)
                dailyProductionReportRepository.isPreviousDayAvailableOnServer(viewModelScope) {
                    internalIsLoadingHistoricalData.postValue(false)
                }
            }
        }
    }

    /**
     * Returns false when no rows have been emitted yet, which happens until the mapped LiveData
     * has an active observer. It is true only when every row reports isFilled, and an emitted
     * empty list also counts as filled.
     */
    fun isDailyProductionReportFilled(): Boolean {
        return dailyProductionItems.value?.all { it.isFilled } ?: false
    }

    /**
     * A missing report or missing status counts as locked.
     */
    fun isDailyProductionReportLocked(): Boolean {
        return dailyProductionReport.value?.status?.let { it == ProductionReportStatus.Locked } ?: true
    }

    /**
     * Only PendingUpload, Submitted and Locked block editing. A missing report or status counts as
     * editable.
     */
    fun isDailyProductionReportEditable(): Boolean {
        return dailyProductionReport.value?.status?.let {
            it != ProductionReportStatus.PendingUpload && it != ProductionReportStatus.Submitted && it != ProductionReportStatus.Locked
        } ?: true
    }

    /**
     * A missing report or status counts as not empty.
     */
    fun isDailyProductionReportEmpty(): Boolean {
        return dailyProductionReport.value?.status?.let { it == ProductionReportStatus.Empty } ?: false
    }

    /**
     * Asks the session each time instead of using allLocations, so it reflects the current
     * sub-location configs.
     */
    fun hasSubLocations(): Boolean {
        return sessionProvider.getSubLocationsConfig().isNotEmpty()
    }

    /**
     * Writes each stored item's values into the matching inventory entry, found by composite key
     * and the current storeConfig location. It handles the evening, morning, throw-away and
     * carry-over inventories in turn and skips any inventory the report lacks. A non-null value
     * creates or updates the entry and persists it. A null value deletes an existing entry, and
     * nothing happens when no entry exists.
     */
    private suspend fun updateInventoriesForSubmission() {
        val report = this.dailyProductionReport.value
        if (report != null) {
            // Only items in the report's stored list are written, that is, those added by
            // commitChangesToItem or merged in setUpDailyProductionItems. Rows the user never
            // committed are not copied into the inventories.
            report.dailyProductionItems?.forEach { dailyProductionNomeItem ->
                report.eveningCount?.let { inventoryWrapper ->
                    var eveningNomeInventoryItem =
                        inventoryWrapper.inventoryItems.find { it.itemCompositeKey == dailyProductionNomeItem.itemCompositeKey && it.subLocationKey == storeConfig.locationNumber }
                    if (dailyProductionNomeItem.eveningLeft != null) {
                        if (eveningNomeInventoryItem == null) {
                            // New evening, throw-away and carry-over entries carry only the ids,
                            // location, count and price, plus the evening date for the evening
                            // inventory. Descriptive fields are copied only into morning entries.
                            eveningNomeInventoryItem = NomeInventoryItem(
                                UUID.randomUUID().toString(),
                                dailyProductionNomeItem.itemId,
                                dailyProductionNomeItem.menuId,
                                dailyProductionNomeItem.variantParentId,
                                storeConfig.locationNumber,
                                count = dailyProductionNomeItem.eveningLeft,
                                price = dailyProductionNomeItem.price,
                                eveningLeftDate = dailyProductionNomeItem.eveningLeftDate,
                                dateCreated = Date(),
                                dateUpdated = Date()
                            )
                            inventoryWrapper.inventoryItems.add(eveningNomeInventoryItem)
                        } else {
                            eveningNomeInventoryItem.count = dailyProductionNomeItem.eveningLeft
                            eveningNomeInventoryItem.eveningLeftDate = dailyProductionNomeItem.eveningLeftDate
                            eveningNomeInventoryItem.dateUpdated = Date()
                        }
                        inventoryItemRepository.insertOrUpdateNomeInventoryItem(
                            eveningNomeInventoryItem,
                            inventoryWrapper
                        )
                    } else if (eveningNomeInventoryItem != null) {
                        inventoryItemRepository.deleteNomeInventoryItem(
                            eveningNomeInventoryItem,
                            inventoryWrapper
                        )
                    }
                }
                report.morningCount?.let { inventoryWrapper ->
                    var morningNomeInventoryItem =
                        inventoryWrapper.inventoryItems.find { it.itemCompositeKey == dailyProductionNomeItem.itemCompositeKey && it.subLocationKey == storeConfig.locationNumber }
                    // A morning entry is kept when either morningLeft or userBadLabels is set. For
                    // example, morningLeft null with userBadLabels 1 still writes an entry whose
                    // count is null.
                    if (dailyProductionNomeItem.morningLeft != null || dailyProductionNomeItem.userBadLabels != null) {
                        if (morningNomeInventoryItem == null) {
                            morningNomeInventoryItem = NomeInventoryItem(
                                UUID.randomUUID().toString(),
                                dailyProductionNomeItem.itemId,
                                dailyProductionNomeItem.menuId,
                                dailyProductionNomeItem.variantParentId,
                                storeConfig.locationNumber,
                                itemName = dailyProductionNomeItem.itemName,
                                variantParentName = dailyProductionNomeItem.variantParentName,
                                name = dailyProductionNomeItem.name,
                                shelfLife = dailyProductionNomeItem.shelfLife,
                                made = dailyProductionNomeItem.made,
                                carriedOverFromPreviousDay = dailyProductionNomeItem.carriedOverFromPreviousDay,
                                badLabels = dailyProductionNomeItem.badLabels,
                                price = dailyProductionNomeItem.price,
                                count = dailyProductionNomeItem.morningLeft,
                                userBadLabels = dailyProductionNomeItem.userBadLabels,
                                dateCreated = Date(),
                                dateUpdated = Date(),
                                itemCode = dailyProductionNomeItem.itemCode,
                                categoryKey = dailyProductionNomeItem.categoryKey,
                                categoryName = dailyProductionNomeItem.categoryName,
                                eveningLeftDate = dailyProductionNomeItem.eveningLeftDate
                            )
                            inventoryWrapper.inventoryItems.add(morningNomeInventoryItem)
                        } else {
                            // Updating keeps the entry's existing name, price and category fields
                            // and refreshes only the production counts, the count, the user bad
                            // labels and the update time.
                            morningNomeInventoryItem.made = dailyProductionNomeItem.made
                            morningNomeInventoryItem.carriedOverFromPreviousDay =
                                dailyProductionNomeItem.carriedOverFromPreviousDay
                            morningNomeInventoryItem.badLabels = dailyProductionNomeItem.badLabels
                            morningNomeInventoryItem.count = dailyProductionNomeItem.morningLeft
                            morningNomeInventoryItem.userBadLabels = dailyProductionNomeItem.userBadLabels
                            morningNomeInventoryItem.dateUpdated = Date()
                        }
                        inventoryItemRepository.insertOrUpdateNomeInventoryItem(
                            morningNomeInventoryItem,
                            inventoryWrapper
                        )
                    } else {
                        // The entry is deleted only when both morningLeft and userBadLabels are
                        // null.
                        morningNomeInventoryItem?.let {
                            inventoryItemRepository.deleteNomeInventoryItem(
                                it,
                                inventoryWrapper
                            )
                        }
                    }
                }
                // The throw-away and carry-over inventories follow the same create, update or
                // delete rule as the evening one, driven by throwAway and carryOver respectively.
                report.throwAwayCount?.let { inventoryWrapper ->
                    var throwAwayNomeInventoryItem =
                        inventoryWrapper.inventoryItems.find { it.itemCompositeKey == dailyProductionNomeItem.itemCompositeKey && it.subLocationKey == storeConfig.locationNumber }
                    if (dailyProductionNomeItem.throwAway != null) {
                        if (throwAwayNomeInventoryItem == null) {
                            throwAwayNomeInventoryItem = NomeInventoryItem(
                                UUID.randomUUID().toString(),
                                dailyProductionNomeItem.itemId,
                                dailyProductionNomeItem.menuId,
                                dailyProductionNomeItem.variantParentId,
                                storeConfig.locationNumber,
                                count = dailyProductionNomeItem.throwAway,
                                price = dailyProductionNomeItem.price,
                                dateCreated = Date(),
                                dateUpdated = Date()
                            )
                            inventoryWrapper.inventoryItems.add(throwAwayNomeInventoryItem)
                        } else {
                            throwAwayNomeInventoryItem.count = dailyProductionNomeItem.throwAway
                            throwAwayNomeInventoryItem.dateUpdated = Date()
                        }
                        inventoryItemRepository.insertOrUpdateNomeInventoryItem(
                            throwAwayNomeInventoryItem,
                            inventoryWrapper
                        )
                    } else if (throwAwayNomeInventoryItem != null) {
                        inventoryItemRepository.deleteNomeInventoryItem(
                            throwAwayNomeInventoryItem,
                            inventoryWrapper
                        )
                    }
                }
                report.carryOverCount?.let { inventoryWrapper ->
                    var carryOverNomeInventoryItem =
                        inventoryWrapper.inventoryItems.find { it.itemCompositeKey == dailyProductionNomeItem.itemCompositeKey && it.subLocationKey == storeConfig.locationNumber }
                    if (dailyProductionNomeItem.carryOver != null) {
                        if (carryOverNomeInventoryItem == null) {
                            carryOverNomeInventoryItem = NomeInventoryItem(
                                UUID.randomUUID().toString(),
                                dailyProductionNomeItem.itemId,
                                dailyProductionNomeItem.menuId,
                                dailyProductionNomeItem.variantParentId,
                                storeConfig.locationNumber,
                                count = dailyProductionNomeItem.carryOver,
                                price = dailyProductionNomeItem.price,
                                dateCreated = Date(),
                                dateUpdated = Date()
                            )
                            inventoryWrapper.inventoryItems.add(carryOverNomeInventoryItem)
                        } else {
                            carryOverNomeInventoryItem.count = dailyProductionNomeItem.carryOver
                            carryOverNomeInventoryItem.dateUpdated = Date()
                        }
                        inventoryItemRepository.insertOrUpdateNomeInventoryItem(
                            carryOverNomeInventoryItem,
                            inventoryWrapper
                        )
                    } else if (carryOverNomeInventoryItem != null) {
                        inventoryItemRepository.deleteNomeInventoryItem(
                            carryOverNomeInventoryItem,
                            inventoryWrapper
                        )
                    }
                }
            }
        }
    }

    /**
     * Persists the given item in every case. It is also added to the report's in-memory list, but
     * only when that list exists. The list gets a copy(), so later edits to the caller's object do
     * not change the stored entry until it is committed again. Nothing happens when there is no
     * current report.
     */
    fun commitChangesToItem(dailyProductionNomeItem: DailyProductionItem) {
        loggingProvider.log("DPRViewModel.commitChangesToItem: itemCompositeKey: ${dailyProductionNomeItem.itemCompositeKey}")
        val dailyProductionReport = this.dailyProductionReport.value
        if (dailyProductionReport != null) {
            // Items match on itemCompositeKey, so committing an item replaces any stored item with
            // the same key, whatever else differs.
            val existingItem =
                dailyProductionReport.dailyProductionItems?.find { it.itemCompositeKey == dailyProductionNomeItem.itemCompositeKey }
            if (existingItem != null) {
                loggingProvider.log("DPRViewModel.commitChangesToItem: existing item")

                // Only a Submitted report can turn into Modified here. Reports that are already
                // Modified, Empty or PendingUpload keep their status.
                if (dailyProductionReport.status == ProductionReportStatus.Submitted &&
                    existingItem.gotModified(dailyProductionNomeItem)
                ) {
                    dailyProductionReport.status = ProductionReportStatus.Modified
                    loggingProvider.log("DPRViewModel.commitChangesToItem: setting report status to modified")

                    viewModelScope.launch {
                        dailyProductionReportRepository.updateDailyProductionReportStatus(
                            dailyProductionReport
                        )
                    }
                    this@DailyProductionReportViewModel.dailyProductionReport.postValue(
                        dailyProductionReport
                    )
                }

                // Replacing the item moves it to the end of the list.
                dailyProductionReport.dailyProductionItems?.remove(existingItem)
                dailyProductionReport.dailyProductionItems?.add(dailyProductionNomeItem.copy())
            } else {
                loggingProvider.log("DPRViewModel.commitChangesToItem: non-existing item")

                dailyProductionReport.dailyProductionItems?.add(dailyProductionNomeItem.copy())
            }

            dailyProductionItemRepository.insertOrUpdateDailyProductionItem(
                dailyProductionNomeItem,
                dailyProductionReport.key
            )
        }
    }

    fun goToPreviousDay() {
        // The current report's date is moved forward by five hours, stepped back one day and then
        // snapped to UTC start of day to get the date to load. Nothing happens when no report is
        // loaded.
        dailyProductionReport.value?.let { currentDailyProductionReport ->
            val previousDay =
            currentDailyProductionReport.reportDate.adding(Calendar.HOUR_OF_DAY, 5).addingDays(-1).fromUTCtoUTCStartOfDay()
            viewModelScope.launch {
                val newDailyProductionReport = dailyProductionReportRepository.getDailyProductionReportForDate(storeConfig, previousDay)
                // The nearest day with printed items is looked up from the newly loaded report's
                // date. When there is one, the report for that day supplies the carried-over
                // quantities.
                val lastOpenDay = printedItemsProvider.getNearestDayWithPrintedItems(
                    newDailyProductionReport.tenantId,
                    newDailyProductionReport.storeNumber,
                    newDailyProductionReport.locationNumber,
                    newDailyProductionReport.reportDate
                )
                val previousDayDailyProductionReport = lastOpenDay?.let {
                    dailyProductionReportRepository.getDailyProductionReportForDate(storeConfig, it)
                }
                setUpDailyProductionItems(newDailyProductionReport, previousDayDailyProductionReport)
                setUpPreviousDay(newDailyProductionReport)
                setUpNextDay(newDailyProductionReport)
                // Publishing after the setup calls keeps the same ordering as the init block.
                dailyProductionReport.value = newDailyProductionReport
            }
        }
    }

    fun goToNextDay() {
        dailyProductionReport.value?.let { currentDailyProductionReport ->
            val nextDay = currentDailyProductionReport.reportDate.adding(Calendar.HOUR_OF_DAY, 5).addingDays(1).fromUTCtoUTCStartOfDay()
            viewModelScope.launch {
                val newDailyProductionReport = dailyProductionReportRepository.getDailyProductionReportForDate(storeConfig, nextDay)
                // Here previousDay holds the result of getNearestDayWithPrintedItems for the new
                // report's date. It is not the calendar day before.
                val previousDay = printedItemsProvider.getNearestDayWithPrintedItems(
                    newDailyProductionReport.tenantId,
                    newDailyProductionReport.storeNumber,
                    newDailyProductionReport.locationNumber,
                    newDailyProductionReport.reportDate
                )
                val previousDayDailyProductionReport = previousDay?.let {
                    dailyProductionReportRepository.getDailyProductionReportForDate(storeConfig, it)
                }
                setUpDailyProductionItems(newDailyProductionReport, previousDayDailyProductionReport)
                setUpPreviousDay(newDailyProductionReport)
                setUpNextDay(newDailyProductionReport)
                dailyProductionReport.value = newDailyProductionReport
            }
        }
    }

    /**
     * Rebuilds only the report and its rows. isPreviousDayAvailable and isNextDayAvailable keep
     * the LiveData from the last full setup.
     */
    fun reloadSameDay() {
        dailyProductionReport.value?.let { currentDailyProductionReport ->
            viewModelScope.launch {
                val newDailyProductionReport = dailyProductionReportRepository.getDailyProductionReportForDate(storeConfig, currentDailyProductionReport.reportDate)
                val previousDay = printedItemsProvider.getNearestDayWithPrintedItems(
                    currentDailyProductionReport.tenantId,
                    currentDailyProductionReport.storeNumber,
                    currentDailyProductionReport.locationNumber,
                    currentDailyProductionReport.reportDate
                )
                // When there is no nearest printed day, the rows are built without carried-over
                // quantities.
                if (previousDay == null) {
                    setUpDailyProductionItems(newDailyProductionReport, null)
                } else {
                    val previousDayDailyProductionReport = dailyProductionReportRepository.getDailyProductionReportForDate(storeConfig, previousDay)
                    setUpDailyProductionItems(newDailyProductionReport, previousDayDailyProductionReport)
                }
                // The freshly loaded report replaces the old object, so references to the previous
                // report no longer change what observers see.
                dailyProductionReport.value = newDailyProductionReport
            }
        }
    }

    /**
     * Changes a daily production report from one sub location to the next
     *
     * @param storeConfig a `store config` used to switch the underlying daily production report
     */
    fun switchSubLocation(storeConfig: StoreConfig) {
        loggingProvider.log("DPRViewModel.switchSubLocation: toStore: $storeConfig")
        // storeConfig changes right away, before the new report loads, and stays changed even when
        // there is no current report and nothing is reloaded.
        this.storeConfig = storeConfig
        dailyProductionReport.value?.let { currentDailyProductionReport ->
            viewModelScope.launch {
                val newDailyProductionReport = dailyProductionReportRepository.getDailyProductionReportForDate(storeConfig, currentDailyProductionReport.reportDate)
                // The earlier report is the calendar day before, using the same five-hour shift,
                // rather than the nearest day with printed items that the other navigation methods
                // use.
                val previousDay = newDailyProductionReport.reportDate.adding(Calendar.HOUR_OF_DAY, 5).addingDays(-1).fromUTCtoUTCStartOfDay()
                val previousDayDailyProductionReport = dailyProductionReportRepository.getDailyProductionReportForDate(storeConfig, previousDay)
                setUpDailyProductionItems(newDailyProductionReport, previousDayDailyProductionReport)
                setUpPreviousDay(newDailyProductionReport)
                setUpNextDay(newDailyProductionReport)
                dailyProductionReport.value = newDailyProductionReport
            }
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun changeEditMode(editMode: Boolean) {
        internalIsEditMode.value = editMode
    }

    /**
     * Returns true only when the report is Empty yet rows exist for it. A null report or null
     * status gives false.
     */
    fun checkReportRequiresReload(
        dailyProductionReport: DailyProductionReport?,
        dailyProductionItems: List<DailyProductionItem>
    ): Boolean {
        return dailyProductionReport?.status?.let {
            it == ProductionReportStatus.Empty && dailyProductionItems.isNotEmpty()
        } ?: false
    }

    companion object

    /**
     * Saves the current report object, which the submit path has just updated with the submitter
     * and new status. Does nothing when no report is loaded.
     */
    private suspend fun commitChangesToReport() {
        dailyProductionReport.value?.let { dprToBeSaved ->
            dailyProductionReportRepository.saveDailyProductionReport(dprToBeSaved)
        }
    }

    /**
     * Does nothing when no report is loaded.
     */
    fun resetDailyProductionReport() {
        viewModelScope.launch {
            dailyProductionReport.value?.let { dprToBeReverted ->
                dailyProductionReportRepository.resetDailyProductionReport(storeConfig, dprToBeReverted)
                // After the repository reset, the report is marked Submitted and that status is
                // persisted before the day is reloaded.
                dprToBeReverted.status = ProductionReportStatus.Submitted
                dailyProductionReportRepository.updateDailyProductionReportStatus(dprToBeReverted)
                // reloadSameDay starts its own coroutine and reads the report value at that point,
                // so the reload finishes after this coroutine has returned.
                reloadSameDay()
            }
        }
    }

    /**
     * Does nothing and calls no callback when no report is loaded. The callbacks run inside the
     * view model's coroutine once every inventory has been posted. When the view model is cleared
     * first, none of them runs.
     */
    fun submitReport(submittedBy: String,
                     submittedAt: Date,
                     onSuccess: (() -> Unit)?,
                     onFailed: (() -> Unit)?,
                     onQueued: (() -> Unit)?) {
        loggingProvider.log("DPRViewModel.submitReport entered")
        dailyProductionReport.value?.let { dprToBeSubmitted ->
            viewModelScope.launch {
                // The stored items have to be copied into the inventories before the list below is
                // built and uploaded.
                updateInventoriesForSubmission()
                // Only the inventories that exist are uploaded, in the order evening, morning,
                // throw-away, carry-over.
                val inventoriesToUpload: List<Inventory> = listOfNotNull(
                    dprToBeSubmitted.eveningCount,
                    dprToBeSubmitted.morningCount,
                    dprToBeSubmitted.throwAwayCount,
                    dprToBeSubmitted.carryOverCount
                )

                // Each inventory gets a location status for the current location. An existing
                // status only gets the new submitter and time. A new one gets a fresh id, the
                // report date and key, and submittedAt passed twice.
                inventoriesToUpload.forEach { inventoryWrapper ->
                    val nomeLocationStatus = inventoryWrapper.locationStatuses.find {it.locationNumber == storeConfig.locationNumber}
                    if (nomeLocationStatus != null) {
                        nomeLocationStatus.submittedBy = submittedBy
                        nomeLocationStatus.submittedAt = submittedAt
                    } else {
                        inventoryWrapper.locationStatuses.add(NomeLocationStatus(
                            UUID.randomUUID().toString(),
                            storeConfig.locationNumber,
                            dprToBeSubmitted.reportDate,
                            dprToBeSubmitted.key,
                            submittedBy,
                            submittedAt,
                            submittedAt
                        ))
                    }

                    // The inventory is saved locally before any upload is attempted, so it stays
                    // stored even when the posts below fail.
                    inventoryWrapper.updatedDate = Date()
                    // Pending sync
                    inventoryWrapper.syncStatus = 2
                    inventoryRepository.insertOrUpdateInventory(inventoryWrapper)
                }

                // The fold posts every inventory even after an earlier one fails, because the post
                // happens before the flags are combined. For example, with three inventories where
                // the second fails, all three are posted, they end with sync statuses 1, 0 and 1,
                // and success is false.
                val success = inventoriesToUpload.fold(true) { isUploadSuccessful, inventoryWrapper ->
                    val postServiceResponse = inventoryRepository.postInventoryToServer(storeConfig, inventoryWrapper)
                    val isSubmissionSuccessful = !postServiceResponse.failed && !postServiceResponse.canceled
                    if (isSubmissionSuccessful) {
                        // Synced
                        inventoryWrapper.syncStatus = 1
                    } else {
                        // Sync failed
                        inventoryWrapper.syncStatus = 0
                    }
                    inventoryRepository.insertOrUpdateInventory(inventoryWrapper)
                    // A cancelled post counts as a failure just like a failed one.
                    return@fold isUploadSuccessful && isSubmissionSuccessful
                }

                // With any failed or cancelled post, the report becomes PendingUpload and onQueued
                // runs. Only when every post succeeds does the report become Submitted and
                // onSuccess run. Both paths save the report and its synced items in the same
                // order.
                if (!success) {
                    dprToBeSubmitted.submittedBy = submittedBy
                    dprToBeSubmitted.submittedAt = submittedAt
                    dprToBeSubmitted.status = ProductionReportStatus.PendingUpload
                    dailyProductionReport.postValue(dprToBeSubmitted)
                    commitChangesToReport()
                    // This is called after commitChangesToReport has finished, so the saved report
                    // already carries the new status and submitter.
                    syncedDailyProductionItemRepository.insertDailyProductionItems(dprToBeSubmitted)
                    // onFailed is never invoked in this method.
                    onQueued?.invoke()
                } else {
                    dprToBeSubmitted.submittedBy = submittedBy
                    dprToBeSubmitted.submittedAt = submittedAt
                    dprToBeSubmitted.status = ProductionReportStatus.Submitted
                    dailyProductionReport.postValue(dprToBeSubmitted)
                    commitChangesToReport()
                    syncedDailyProductionItemRepository.insertDailyProductionItems(dprToBeSubmitted)
                    onSuccess?.invoke()
                }
            }
        }
    }
}
