/*
 * Builds per-item summaries of printed labels for a day. The data comes either from locally stored
 * print reports or, when UserDefaultManager.inventoryManagementUseRealPrintData is false, from
 * fixed sample data. For real data, each query turns the report date into a day range, reads
 * PrintReportEntity rows through the print report DAO, and looks up regular prices for variant
 * rows through LabellingRepository. It then passes both to mapPrintReportsToPrintedNomeItems,
 * which folds add-on prices into their parent rows and merges rows into one PrintedNomeItem per
 * composite key. Two methods pull print reports from the server through KioskDataManager: one for
 * an explicit range, and one that syncs in six-day chunks starting from a date kept in
 * InventorySharedPreferences. The class keeps no fields, and its methods look up the application
 * context and database each time they are called.
 */
package com.bridabex.goops.inventory.integration

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.sanitizePriceString
import com.bridabex.inventory.addingDays
import com.bridabex.inventory.adding
import com.bridabex.inventory.dayDifference
import com.bridabex.inventory.fromUTCToSameDayCurrentTimezone
import com.bridabex.inventory.toEndOfDayCurrentTimezone
import com.bridabex.inventory.toStartOfDayCurrentTimezone
import com.bridabex.inventory.toUTCStartOfDay
import com.bridabex.inventory.dateFromIso8601UTCString
import com.bridabex.inventory.toIso8601UTCString
import com.bridabex.inventory.integration.PrintedItemsProvider
import com.bridabex.inventory.integration.PrintedNomeItem
import com.bridabex.inventory.persistence.preferences.InventorySharedPreferences
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each PrintedItemsProvider query here branches on
 * UserDefaultManager.inventoryManagementUseRealPrintData, read on every call. The two server fetch
 * methods do not check it.
 */
class InventoryPrintedItemsProvider : PrintedItemsProvider {

    /**
     * Map key pairing a variant parent id with a menu id. Because it is a data class, equals and
     * hashCode cover both fields, so a key built while filling the price map matches one built
     * later from the same report. A null menuId is a valid key part and marks prices that were
     * looked up without a menu.
     */
    data class VariantMenuPrice(private var variantParentId: String?, private var menuId: String?)

    /**
     * Get printed nome items for a given day.
     *
     * @param reportDate The day to fetch the printed nome items for.
     * @param tenantId The tenant id.
     * @param storeNumber The store number.
     * @param locationNumber The location number.
     *
     * @return The printed nome items.
     */
    override fun getPrintedNomeItemsOnDate(
        reportDate: Date,
        tenantId: String,
        storeNumber: String,
        locationNumber: String
    ): LiveData<List<PrintedNomeItem>> {
        /**
         * With real data, the result follows a LiveData query on the local database and a server
         * refresh starts alongside it. Otherwise sample data is emitted twice, two seconds apart.
         */
        if (UserDefaultManager.inventoryManagementUseRealPrintData) {
            val context = SubWayApplication.getAppContext()
            val printReportsDAO = AppDatabase.getAppDatabase(context).printReportDao()
            // Both bounds come from the same converted date, so the query spans one whole day:
            // from the start-of-day instant to the end-of-day instant of the day matching
            // reportDate.
            val startDateTime = reportDate.fromUTCToSameDayCurrentTimezone().toStartOfDayCurrentTimezone()
            val endDateTime = reportDate.fromUTCToSameDayCurrentTimezone().toEndOfDayCurrentTimezone()

            // Launch a coroutine to fetch data from the server
            CoroutineScope(Dispatchers.IO).launch {
                fetchPrintReportsFromServerForDateRange(startDateTime, endDateTime)
            }

            val labellingRepository = LabellingRepository(AppDatabase.getAppDatabase(SubWayApplication.getAppContext()))
            // Transformations.map reruns this whole block, including every price lookup, each time
            // the DAO LiveData emits a new list of reports.
            return Transformations.map(
                printReportsDAO.getPrintReportsBetweenDates(
                    locationId = locationNumber,
                    tenantId = storeNumber,
                    startDate = startDateTime,
                    endDate = endDateTime
                )
            ) { it ->
                // Look up the prices of each variant per menu
                val variantPrintReports = it.filter { it.variantParentId != null } // We need need variant parent id
                // Only rows with a variant parent need a price lookup. Grouping them by menuId
                // lets the same variant be priced separately for each menu, and rows without a
                // menu share the null group.
                val variantsPerMenuMap = variantPrintReports.groupBy { it.menuId }

                val priceMap = mutableMapOf<VariantMenuPrice, List<PriceResult>>()
                // Each distinct variant parent is looked up once per menu group. A null menuID
                // uses the getNomePrices overload that takes no menu.
                variantsPerMenuMap.forEach { (menuID, printReports) ->
                    val variantIds = printReports.mapNotNull { it.variantParentId }.distinct()
                    variantIds.forEach { variantId ->
                        val prices = if (menuID != null) {
                            labellingRepository.getNomePrices(variantId, menuID)
                        } else {
                            labellingRepository.getNomePrices(variantId)
                        }
                        // Only the size of each price list is used later. It decides whether a
                        // variant row is grouped under its variant rather than its own item id.
                        priceMap[VariantMenuPrice(variantId, menuID)] = prices
                    }
                }

                // The full report list is mapped, not only the variant rows; rows without a
                // variant simply have no price map entry.
                mapPrintReportsToPrintedNomeItems(it, priceMap)
            }
        } else {
            // Return test data as a LiveData
            return liveData {
                // The liveData builder first emits the sample list, waits 2000 ms, then emits a
                // second list in which the California Roll printed count has changed from 5 to 10.
                val testData = getTestData()
                emit(testData) // Immediately emit mock data

                delay(2000)
                val updatedData = getUpdatedTestData()
                emit(updatedData)
            }
        }
    }

    /**
     * Suspending, one-shot counterpart of getPrintedNomeItemsOnDate. It uses the same day range,
     * price lookup and mapping, but reads the database once and starts no server fetch. Sample
     * mode returns getTestData without the delayed update.
     */
    override suspend fun getPrintedNomeItemsOnDateSync(
        reportDate: Date,
        tenantId: String,
        storeNumber: String,
        locationNumber: String
    ): List<PrintedNomeItem> {
        if (UserDefaultManager.inventoryManagementUseRealPrintData) {
            // Fetch and return real data
            val context = SubWayApplication.getAppContext()
            val printReportsDAO = AppDatabase.getAppDatabase(context).printReportDao()
            val startDateTime = reportDate.fromUTCToSameDayCurrentTimezone().toStartOfDayCurrentTimezone()
            val endDateTime = reportDate.fromUTCToSameDayCurrentTimezone().toEndOfDayCurrentTimezone()
            // The synchronous DAO call returns a plain list, so the price grouping below runs once
            // on this snapshot.
            val printReports = printReportsDAO.getPrintReportsBetweenDatesSync(
                locationId = locationNumber,
                tenantId = storeNumber,
                startDate = startDateTime,
                endDate = endDateTime
            )

            val labellingRepository = LabellingRepository(AppDatabase.getAppDatabase(SubWayApplication.getAppContext()))
            // Look up the prices of each variant per menu
            val variantPrintReports = printReports.filter { it.variantParentId != null } // We need need variant parent id
            val variantsPerMenuMap = variantPrintReports.groupBy { it.menuId }

            val priceMap = mutableMapOf<VariantMenuPrice, List<PriceResult>>()
            variantsPerMenuMap.forEach { (menuID, printReports) ->
                val variantIds = printReports.mapNotNull { it.variantParentId }.distinct()
                variantIds.forEach { variantId ->
                    val prices = if (menuID != null) {
                        labellingRepository.getNomePrices(variantId, menuID)
                    } else {
                        labellingRepository.getNomePrices(variantId)
                    }
                    priceMap[VariantMenuPrice(variantId, menuID)] = prices
                }
            }

            return mapPrintReportsToPrintedNomeItems(printReports, priceMap)
        } else {
            // Return test data
            return getTestData()
        }
    }

    /**
     * Counts only labels printed between submittedDate and the end of reportDate's day. Example:
     * if the submission was at 15:00 on the report day, only reports from 15:00 to the end of that
     * day are included. If submittedDate falls after that day ends, the method returns an empty
     * list without querying.
     */
    override suspend fun getPrintedNomeItemsAfterSubmissionOnDateSync(
        reportDate: Date,
        submittedDate: Date,
        tenantId: String,
        storeNumber: String,
        locationNumber: String
    ): List<PrintedNomeItem> {
        if (UserDefaultManager.inventoryManagementUseRealPrintData) {
            val context = SubWayApplication.getAppContext()
            val printReportsDAO = AppDatabase.getAppDatabase(context).printReportDao()

            val endDateTime = reportDate.fromUTCToSameDayCurrentTimezone().toEndOfDayCurrentTimezone()
            // Date comparison uses Date.compareTo, so a submission exactly at the end instant
            // still runs the query.
            if (endDateTime < submittedDate)
                return emptyList()

            val printReports = printReportsDAO.getPrintReportsBetweenDatesSync(
                locationId = locationNumber,
                tenantId = storeNumber,
                startDate = submittedDate,
                endDate = endDateTime
            )

            val labellingRepository = LabellingRepository(AppDatabase.getAppDatabase(SubWayApplication.getAppContext()))
            // Look up the prices of each variant per menu
            val variantPrintReports = printReports.filter { it.variantParentId != null } // We need need variant parent id
            val variantsPerMenuMap = variantPrintReports.groupBy { it.menuId }

            val priceMap = mutableMapOf<VariantMenuPrice, List<PriceResult>>()
            variantsPerMenuMap.forEach { (menuID, printReports) ->
                val variantIds = printReports.mapNotNull { it.variantParentId }.distinct()
                variantIds.forEach { variantId ->
                    val prices = if (menuID != null) {
                        labellingRepository.getNomePrices(variantId, menuID)
                    } else {
                        labellingRepository.getNomePrices(variantId)
                    }
                    priceMap[VariantMenuPrice(variantId, menuID)] = prices
                }
            }

            return mapPrintReportsToPrintedNomeItems(printReports, priceMap)
        } else {
            return getTestData()
        }
    }

    /**
     * Get whether there are printed items on a given day.
     *
     * @param reportDate The day to check for printed items.
     * @param tenantId The tenant id.
     * @param storeNumber The store number.
     * @param locationNumber The location number.
     *
     * @return True if there are printed items on the given day, false otherwise.
     */
    override suspend fun hasPrintedItemsOnDate(
        reportDate: Date,
        tenantId: String,
        storeNumber: String,
        locationNumber: String
    ): Boolean {
        // True when at least one report of the day has a positive price. Sample mode returns true
        // unconditionally.
        if (UserDefaultManager.inventoryManagementUseRealPrintData) {
            val context = SubWayApplication.getAppContext()
            val printReportsDAO = AppDatabase.getAppDatabase(context).printReportDao()
            val startDateTime = reportDate.fromUTCToSameDayCurrentTimezone().toStartOfDayCurrentTimezone()
            val endDateTime = reportDate.fromUTCToSameDayCurrentTimezone().toEndOfDayCurrentTimezone()
            val printReports = printReportsDAO.getPrintReportsBetweenDatesSync(
                locationId = locationNumber,
                tenantId = storeNumber,
                startDate = startDateTime,
                endDate = endDateTime
            )
            // return true if at least one print report has a price greater than 0
            return printReports.any { it.price?.sanitizePriceString()?.toDoubleOrNull() ?: 0.0 > 0.0 }
        } else {
            // return true to enable button
            return true
        }
    }

    /**
     * Fetch print reports from the server for a given date range.
     *
     * @param fromDate The start date of the range.
     * @param toDate The end date of the range.
     *
     * @return True if the fetch was successful, false otherwise.
     */
    suspend fun fetchPrintReportsFromServerForDateRange(fromDate: Date, toDate: Date): Boolean {
        // Sends the range as ISO 8601 UTC strings. Success means the response is neither failed
        // nor canceled; what is stored locally on success depends on KioskDataManager.
        val context = SubWayApplication.getAppContext()
        val database = AppDatabase.getAppDatabase(SubWayApplication.getAppContext())
        val kioskDataManager = KioskDataManager(context, database)

        val fromDateString = fromDate.toIso8601UTCString()
        val toDateString = toDate.toIso8601UTCString()

        val fetchPrintReportsRequest = KioskDataManager.FetchPrintReportsRequest(fromDateString, toDateString)
        val response = kioskDataManager.fetchPrintReports(fetchPrintReportsRequest)

        return !response.failed && !response.canceled
    }

    /**
     * Helper function to convert PrintReportEntity list to PrintedNomeItem list.
     */
    private fun mapPrintReportsToPrintedNomeItems(
        printReports: List<PrintReportEntity>,
        regularPriceMap: Map<VariantMenuPrice, List<PriceResult>>
    ): List<PrintedNomeItem> {
        // The working list holds top-level rows (null or empty parentId) whose parsed price is
        // above zero, sorted by date ascending with null dates first. Rows with a parentId are
        // add-ons: each adds its price to the parent with that id in the working list and writes
        // the sum back as a string on that parent entity. This changes the caller's objects.
        // Example: parent "4.00" plus add-on "1.50" becomes "5.5". An add-on whose parent is not
        // in the working list is dropped, and add-ons never become items themselves.
        val printedItemsupdated = printReports.filter {
            // Only items without parentId are added at first
            (it.parentId.isNullOrEmpty()
                    && it.price?.sanitizePriceString()?.toDoubleOrNull() ?: 0.0 > 0.0)
        }.sortedBy { it.date }

        // Items with a parentId are add-ons: add their price to the price of their parent item
        printReports.filter { !it.parentId.isNullOrEmpty() }.forEach { printReport ->
            printReport.parentId?.let { parentId ->
                printedItemsupdated.find { it.id == parentId }?.let { parent ->
                    parent.price =
                        ((parent.price?.sanitizePriceString()?.toDoubleOrNull() ?: 0.0)
                                + (printReport.price?.sanitizePriceString()?.toDoubleOrNull() ?: 0.0))
                            .toString()
                }
            }
        }

        // Map to track items based on unique itemID, menuId, variantParentId, and price
        val itemsMap = HashMap<String, PrintedNomeItem>()

        // Each top-level row either creates a new summary or merges into the existing one with the
        // same composite key. Rows are visited in date order, so later rows overwrite names and
        // shelf life.
        printedItemsupdated.forEach { printReport ->

            // Get the variant count by group variant parent id directly from the map
            val regularPricesCount = if (printReport.variantParentId != null) {
                val variantMenuPrice = VariantMenuPrice(printReport.variantParentId, printReport.menuId)
                // A variant/menu pair with no map entry, or with an empty price list, counts as 0.
                regularPriceMap[variantMenuPrice]?.size ?: 0
            } else {
                0
            }

            // Use the item ID unless there are multiple prices, in which case return an empty string
            val itemID = if (regularPricesCount > 0) {
                ""
            } else {
                // When the variant has at least one regular price, the item id becomes "". All
                // rows of that variant on one menu at one price then merge into one summary
                // whatever their own item ids are. Otherwise the row's own itemID is used, which
                // may be null.
                printReport.itemID
            }

            // This stays null when merging into an existing entry, which is changed in place, and
            // when a new row lacks itemID, expiryDate or date. Only a newly built item is stored
            // at the end of the iteration.
            var printedNomeItem: PrintedNomeItem? = null
            // Check if the item already exists
            val printedItemCompositeKey = "${itemID}-${printReport.menuId ?: ""}-${printReport.variantParentId ?: ""}-${((printReport.price?.sanitizePriceString()?.toDoubleOrNull() ?: 0.0) * 100).toInt()}"
            // Key example: itemID "42", menuId "7", no variant, price "2.50" gives "42-7--250".
            // Cents come from multiplying by 100 and toInt, which truncates toward zero. A null
            // itemID appears as the text "null" in the key.
            val printedItem = itemsMap[printedItemCompositeKey]
            if (printedItem != null) {
                // A reprint adds its label count to both the printed and the bad totals. Example:
                // an entry at 5 printed and 0 bad, plus a reprint of 2, becomes 7 and 2. A null
                // nbPrintedLabels adds 0. Reprints leave names and shelf life untouched.
                if (printReport.isReprint) {
                    printedItem.printedLabelsCount += (printReport.nbPrintedLabels ?: 0)
                    printedItem.badLabelsCount += (printReport.nbPrintedLabels ?: 0)
                } else {
                    // A regular print adds only to the printed total.
                    printedItem.printedLabelsCount += (printReport.nbPrintedLabels ?: 0)

                    // Update the name and shelf life for the item with the latest date
                    if (itemID != null &&
                        printReport.expiryDate != null &&
                        printReport.date != null) {
                        // Names are refreshed only when the row has both dates. Since rows arrive
                        // sorted by date, the latest qualifying regular print decides the names.
                        printedItem.itemName = if (itemID.isNotBlank()) {
                            printReport.itemName
                        } else {
                            ""
                        }
                        printedItem.variantParentName = printReport.variantParentName
                        // displayName prefers a non-blank itemName, then variantParentName, then
                        // "". A null itemName leaves displayName null.
                        printedItem.displayName = printReport.itemName?.let { name ->
                            if (name.isNotBlank()) name else printReport.variantParentName ?: ""
                        }
                    }
                    // Shelf life in whole minutes: (expiryDate − date) in milliseconds, divided by
                    // 1000 and then by 60 with integer division. Example: 86,400,000 ms gives
                    // 1440. This line runs even when a date is missing, using 0 in its place.
                    printedItem.shelfLife = (((printReport.expiryDate ?: 0L) - (printReport.date ?: 0L)) / 1000 / 60).toInt()
                }
            } else if (itemID != null &&
                printReport.expiryDate != null &&
                printReport.date != null) {
                // A new summary needs a non-null itemID, expiryDate and date; a row failing this
                // with no existing entry is skipped entirely. key is the id of the first row
                // merged, and price is the parsed, add-on-inclusive price, which the earlier
                // filter keeps above zero.
                printedNomeItem = PrintedNomeItem(
                    key = printReport.id,
                    itemKey = itemID,
                    menuId = printReport.menuId,
                    variantParentKey = printReport.variantParentId,
                    // Regular product has same item name and variant name
                    // Variants has empty item name
                    itemName = if (itemID.isNotBlank()) {
                        // Rows grouped under a variant (blank itemID) get an empty itemName, so
                        // only displayName or variantParentName identifies them.
                        printReport.itemName
                    } else {
                        ""
                    },
                    variantParentName = printReport.variantParentName,
                    printedLabelsCount = printReport.nbPrintedLabels ?: 0,
                    badLabelsCount = if (printReport.isReprint) {
                        // When the first row is a reprint, the bad count starts equal to its
                        // printed count.
                        printReport.nbPrintedLabels ?: 0
                    } else {
                        0
                    },
                    // Prioritize the (regular) Nome item name
                    displayName = printReport.itemName?.let { name ->
                        if (name.isNotBlank()) name else printReport.variantParentName ?: ""
                    },
                    price = printReport.price?.sanitizePriceString()?.toDoubleOrNull(),
                    shelfLife = (((printReport.expiryDate ?: 0L) - (printReport.date ?: 0L)) / 1000 / 60).toInt(),
                    itemCode = printReport.printedKey,
                    categoryId = printReport.categoryId,
                    categoryName = printReport.categoryName,
                )
            }
            printedNomeItem?.let {
                // Only new items are inserted; merged entries are already in the map by reference.
                itemsMap[printedItemCompositeKey] = it
            }
        }

        // HashMap values have no defined order, so the date sort does not carry into the returned
        // list.
        return itemsMap.values.toList()
    }

    /**
     * Finds the latest report strictly before the start of reportDate's day and returns its day as
     * a UTC start-of-day Date. Returns null when there is no such report or it has no date. Sample
     * mode returns the previous day.
     */
    override suspend fun getNearestDayWithPrintedItems(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        reportDate: Date
    ): Date? {
        if (UserDefaultManager.inventoryManagementUseRealPrintData) {
            val context = SubWayApplication.getAppContext()
            val printReportsDAO = AppDatabase.getAppDatabase(context).printReportDao()

            val dateStartOfDay = reportDate.fromUTCToSameDayCurrentTimezone().toStartOfDayCurrentTimezone()
            val printReport = printReportsDAO.getLastPrintReportBeforeDate(
                locationId = locationNumber,
                tenantId = storeNumber,
                dateStartOfDay = dateStartOfDay
            )

            // The entity date is epoch milliseconds, wrapped in Date before being snapped to the
            // UTC start of day.
            val date = printReport?.date
            val returnDate = if (date == null) {
                null
            } else {
                Date(date).toUTCStartOfDay()
            }
            return returnDate
        } else {
            return reportDate.addingDays(-1)
        }
    }

    /**
     * Same lookup as the overload above, but also passes the start of earliestReportDate's day to
     * the DAO as a lower bound for the search.
     */
    override suspend fun getNearestDayWithPrintedItems(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        reportDate: Date,
        earliestReportDate: Date
    ): Date? {
        if (UserDefaultManager.inventoryManagementUseRealPrintData) {
            val context = SubWayApplication.getAppContext()
            val printReportsDAO = AppDatabase.getAppDatabase(context).printReportDao()

            val dateStartOfDay = reportDate.fromUTCToSameDayCurrentTimezone().toStartOfDayCurrentTimezone()
            val earliestStartOfDay = earliestReportDate.fromUTCToSameDayCurrentTimezone().toStartOfDayCurrentTimezone()
            val printReport = printReportsDAO.getLastPrintReportBeforeDate(
                locationId = locationNumber,
                tenantId = storeNumber,
                dateStartOfDay = dateStartOfDay,
                earliestStartOfDay = earliestStartOfDay
            )

            val date = printReport?.date
            val returnDate = if (date == null) {
                null
            } else {
                Date(date).toUTCStartOfDay()
            }
            return returnDate
        } else {
            return reportDate.addingDays(-1)
        }
    }

    /**
     * Downloads print reports in six-day windows from the last synced date up to the start of
     * today. Progress is recorded in InventorySharedPreferences after each successful window.
     * Returns false if any window failed, but later windows are still requested.
     */
    override suspend fun fetchPrintReportsFromServerForSync(): Boolean {
        val context = SubWayApplication.getAppContext()
        val database = AppDatabase.getAppDatabase(SubWayApplication.getAppContext())
        val kioskDataManager = KioskDataManager(context, database)

        // The stored end of the last synced window. If it is missing or cannot be parsed, the
        // first-sync path below is taken.
        val savedSyncDate = InventorySharedPreferences.getInstance(SubWayApplication.getAppContext()).printReportsToSyncDate

        // use 10 days range at maximum
        val maxDaysRange = 10
        // request at most 6 days per call
        val interval = 6

        // The range ends at the start of today, so today's reports are not requested by this sync.
        val endDate = Date().toStartOfDayCurrentTimezone()

        val savedSyncDateDate = savedSyncDate.dateFromIso8601UTCString()
        // Without a saved date, or when dayDifference reports more than maxDaysRange days since
        // it, the sync restarts ten days back, snapped to the start of that day. Otherwise it
        // resumes exactly at the saved date.
        val startDate = if (savedSyncDateDate == null // First time sync
            || endDate.dayDifference(savedSyncDateDate) > maxDaysRange) { // More than 10 days apart
            // Set to 10 days behind
            endDate.adding(Calendar.HOUR_OF_DAY, 5)
                .addingDays(-maxDaysRange)
                .toStartOfDayCurrentTimezone()
        } else {
            savedSyncDateDate
        }

        var isSuccess = true
        // If the start is not before the end, for example when the last sync already reached the
        // start of today, no request is made and true is returned.
        if (startDate < endDate) {
            // Example: a start on day 0 and an end on day 10 give windows [0, 6] and [6, 10]. The
            // loop stops once fromDate reaches day 10.
            var toDate = startDate.addingDays(interval)
            if (toDate > endDate) {
                toDate = endDate
            }
            var fromDate = startDate
            while(fromDate < endDate) {
                val fromDateString = fromDate.toIso8601UTCString()
                val toDateString = toDate.toIso8601UTCString()

                val fetchPrintReportsRequest = KioskDataManager.FetchPrintReportsRequest(fromDateString, toDateString)
                val response = kioskDataManager.fetchPrintReports(fetchPrintReportsRequest)

                val success = !response.failed && !response.canceled
                // The from-date is written only once, while it is still null. The to-date advances
                // with every successful window.
                if (success) {
                    // Update shared preferences after each interval
                    val sharedPreferences = InventorySharedPreferences.getInstance(SubWayApplication.getAppContext())
                    if (sharedPreferences.printReportsFromSyncDate == null) {
                        sharedPreferences.printReportsFromSyncDate = fromDate.toIso8601UTCString()
                    }
                    sharedPreferences.printReportsToSyncDate = toDate.toIso8601UTCString()
                }

                // A failed window makes the overall result false but does not stop the loop.
                isSuccess = isSuccess && success

                // Windows are contiguous: each one starts exactly where the previous one ended,
                // and the last one is capped at endDate.
                fromDate = toDate
                toDate = fromDate.addingDays(interval)
                if (toDate > endDate) {
                    toDate = endDate
                }
            }
        }

        return isSuccess
    }

    // TEST/MOCK DATA
    private fun getTestData(): List<PrintedNomeItem> {
        // Builds a fresh list of twelve new PrintedNomeItem objects on each call, all on menu "1"
        // with no variant. Shelf life is 1440 minutes (one day), except the last item at 5 * 24 *
        // 60 = 7200 minutes (five days).
        val testData = listOf(
            PrintedNomeItem(
                key = "0",
                itemKey = "1",
                menuId = "1",
                variantParentKey = null,
                itemName = "Salmon Sashimi Product with a very long name",
                variantParentName = null,
                printedLabelsCount = 5,
                badLabelsCount = 1,
                displayName = "Salmon Sashimi Product with a very long name",
                price = 5.99,
                shelfLife = 1440,
                itemCode = "239586230",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "1",
                itemKey = "2",
                menuId = "1",
                variantParentKey = null,
                itemName = "California Roll Long Name",
                variantParentName = null,
                printedLabelsCount = 5,
                badLabelsCount = 0,
                displayName = "California Roll Long Name",
                price = 3.99,
                shelfLife = 1440,
                itemCode = "239586231",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "2",
                itemKey = "3",
                menuId = "1",
                variantParentKey = null,
                itemName = "Salmon Hosomaki",
                variantParentName = null,
                printedLabelsCount = 8,
                badLabelsCount = 1,
                displayName = "Salmon Hosomaki",
                price = 4.99,
                shelfLife = 1440,
                itemCode = "239586232",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "3",
                itemKey = "4",
                menuId = "1",
                variantParentKey = null,
                itemName = "Tuna Hosomaki",
                variantParentName = null,
                printedLabelsCount = 12,
                badLabelsCount = 2,
                displayName = "Tuna Hosomaki",
                price = 4.99,
                shelfLife = 1440,
                itemCode = "239586233",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "4",
                itemKey = "5",
                menuId = "1",
                variantParentKey = null,
                itemName = "Salmon Nigiri",
                variantParentName = null,
                printedLabelsCount = 13,
                badLabelsCount = 0,
                displayName = "Salmon Nigiri",
                price = 6.99,
                shelfLife = 1440,
                itemCode = "239586234",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "5",
                itemKey = "6",
                menuId = "1",
                variantParentKey = null,
                itemName = "Chef's Special 2",
                variantParentName = null,
                printedLabelsCount = 18,
                badLabelsCount = 0,
                displayName = "Chef's Special 2",
                price = 10.99,
                shelfLife = 1440,
                itemCode = "239586235",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "6",
                itemKey = "7",
                menuId = "1",
                variantParentKey = null,
                itemName = "Chef's Special 1",
                variantParentName = null,
                printedLabelsCount = 3,
                badLabelsCount = 0,
                displayName = "Chef's Special 1",
                price = 8.99,
                shelfLife = 1440,
                itemCode = "239586236",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "7",
                itemKey = "8",
                menuId = "1",
                variantParentKey = null,
                itemName = "Tuna Nigiri",
                variantParentName = null,
                printedLabelsCount = 8,
                badLabelsCount = 0,
                displayName = "Tuna Nigiri",
                price = 6.99,
                shelfLife = 1440,
                itemCode = "239586237",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "8",
                itemKey = "9",
                menuId = "1",
                variantParentKey = null,
                itemName = "Fuji Roll",
                variantParentName = null,
                printedLabelsCount = 9,
                badLabelsCount = 0,
                displayName = "Fuji Roll",
                price = 4.99,
                shelfLife = 1440,
                itemCode = "239586238",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "9",
                itemKey = "10",
                menuId = "1",
                variantParentKey = null,
                itemName = "Sushicado",
                variantParentName = null,
                printedLabelsCount = 10,
                badLabelsCount = 1,
                displayName = "Sushicado",
                price = 6.99,
                shelfLife = 1440,
                itemCode = "239586239",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "10",
                itemKey = "11",
                menuId = "1",
                variantParentKey = null,
                itemName = "Chef's Special 3",
                variantParentName = null,
                printedLabelsCount = 24,
                badLabelsCount = 1,
                displayName = "Chef's Special 3",
                price = 11.99,
                shelfLife = 1440,
                itemCode = "239586240",
                categoryId = "1",
                categoryName = "Category Name"
            ),
            PrintedNomeItem(
                key = "11",
                itemKey = "12",
                menuId = "1",
                variantParentKey = null,
                itemName = "Crab Salad",
                variantParentName = null,
                printedLabelsCount = 24,
                badLabelsCount = 1,
                displayName = "Crab Salad",
                price = 9.99,
                shelfLife = 5 * 24 * 60,
                itemCode = "239586241",
                categoryId = "1",
                categoryName = "Category Name"
            )
        )
        return testData
    }

    // Function to get updated test data with changed quantities (simulate real-time updates)
    private fun getUpdatedTestData(): List<PrintedNomeItem> {
        // getTestData returns new objects each time, so changing this copy does not alter the list
        // that was already emitted.
        val testData = getTestData()
        // Update quantities in the existing test data items
        testData[1].printedLabelsCount = 10 // Update California Roll

        return testData
    }
}
