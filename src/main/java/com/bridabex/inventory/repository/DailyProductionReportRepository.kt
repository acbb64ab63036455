/*
 * Finds, creates and saves daily production reports, one per location and UTC report day, and
 * works out which report blocks printing. A report is read through loadFromEntity or, when no row
 * exists, through getDailyProductionReportForDate, which builds one and inserts it. Both paths
 * attach the four counts through the inventory repository, load the edited items and check the
 * morning count for a submission, so a read can write rows. getOrCreateCurrentReports and
 * getBlockingStoreReport walk every location, main first, over the current days and create missing
 * reports on the way. Summaries and day availability are LiveData over the report DAO.
 */
package com.bridabex.inventory.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.addingDays
import com.bridabex.inventory.integration.LoggingProvider
import com.bridabex.inventory.integration.PrintedItemsProvider
import com.bridabex.inventory.integration.SessionProvider
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.model.enums.ProductionReportDeadlineStatus
import com.bridabex.inventory.model.enums.ProductionReportStatus
import com.bridabex.inventory.persistence.database.dao.DailyProductionReportDao
import com.bridabex.inventory.persistence.database.entity.DailyProductionReportEntity
import com.bridabex.inventory.toUTCStartOfDay
import com.bridabex.inventory.viewmodel.DailyProductionReportsViewModel.DailyProductionReportSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

/**
 * Daily production reports of a store's locations: one report a location and report date (UTC
 * start of the local day), holding the day's four counts (evening, morning, throw away, carry
 * over inventories) and the items edited on it. A report is due the next day at the store's
 * inventory deadline time, plus the location's grace period.
 */
class DailyProductionReportRepository(
    private val applicationContext: Context,
    val dailyProductionReportDao: DailyProductionReportDao,
    val dailyProductionItemRepository: DailyProductionItemRepository,
    private val syncedDailyProductionItemRepository: SyncedDailyProductionItemRepository,
    private val inventoryTemplateRepository: InventoryTemplateRepository,
    val inventoryRepository: InventoryRepository,
    private val printedItemsProvider: PrintedItemsProvider,
    private val sessionProvider: SessionProvider,
    val loggingProvider: LoggingProvider
) {

    companion object {
        /**
         * The order is fixed: indexes 0 to 3 are the evening, morning, throw away and carry over
         * counts, matching storedKeys and the fields set at the end of attachCounts.
         */
        private val COUNT_TEMPLATE_KEYS = listOf(
            "DailyProduction_Evening",
            "DailyProduction_Morning",
            "DailyProduction_ThrowAway",
            "DailyProduction_CarryOver"
        )
        /** Days listed as current in the picker, today included. */
        private const val CURRENT_REPORT_DAYS = 3
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }

    /**
     * A time that is a whole multiple of a day, such as 172,800,000 ms, is already a UTC midnight
     * and is kept. Any other time becomes the UTC midnight of its calendar day in the device's
     * time zone. So a stored report date passes unchanged, while a plain moment becomes its report
     * date.
     */
    private fun reportDay(date: Date): Date =
        if (date.time % DAY_MILLIS == 0L) date else date.toUTCStartOfDay()

    /**
     * Year, month and day are read in UTC, because report dates are UTC midnights, and are then
     * set in the store's time zone; missing deadline fields count as 0. Example: a deadline of
     * 10:30 with 15 grace minutes gives 10:45 store time on the day after the report day.
     */
    private fun dueDate(storeConfig: StoreConfig, reportDate: Date): Date {
        val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = reportDate }
        val due = Calendar.getInstance(storeConfig.timeZone)
        due.clear()
        due.set(
            day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
            storeConfig.inventoryDeadlineTime.hourOfDay ?: 0,
            storeConfig.inventoryDeadlineTime.minute ?: 0,
            storeConfig.inventoryDeadlineTime.second ?: 0
        )
        due.add(Calendar.DAY_OF_MONTH, 1)
        due.add(Calendar.MINUTE, storeConfig.gracePeriodMinutes)
        return due.time
    }

    /**
     * Main location first, then the sub locations; this order is the order of
     * getOrCreateCurrentReports' map and of the search in getBlockingStoreReport.
     */
    private fun allStores(): List<StoreConfig> =
        listOf(sessionProvider.getMainLocationConfig()) + sessionProvider.getSubLocationsConfig()

    /**
     * The location's report of the day, created (with its four counts) when there is none yet.
     * [reportKey] names the key a new report takes (a report the server knows of).
     */
    suspend fun getDailyProductionReportForDate(
        storeConfig: StoreConfig,
        reportDate: Date,
        reportKey: String? = null
    ): DailyProductionReport {
        val day = reportDay(reportDate)
        dailyProductionReportDao.getDailyProductionReportForStoreForDate(
            storeConfig.tenantId, storeConfig.storeNumber, storeConfig.locationNumber, day
        )?.let { return loadFromEntity(storeConfig, it) }

        // reportKey is used only here, since an existing row keeps its own key. dueDate is set
        // before attachCounts, which gives it to any inventory it creates.
        val report = DailyProductionReport(
            key = reportKey ?: UUID.randomUUID().toString(),
            tenantId = storeConfig.tenantId,
            storeNumber = storeConfig.storeNumber,
            locationNumber = storeConfig.locationNumber,
            reportDate = day,
            dueDate = dueDate(storeConfig, day),
            status = ProductionReportStatus.Empty
        )
        attachCounts(storeConfig, report, null)
        report.dailyProductionItems = mutableListOf()
        applySubmission(report)
        // Only a report still Empty after applySubmission can become New, and only when the
        // morning count holds items of this location or items were printed for it that day.
        if (report.status == ProductionReportStatus.Empty && hasItems(report)) {
            report.status = ProductionReportStatus.New
        }
        loggingProvider.log("DPRRepo.getDailyProductionReportForDate: new ${report.getLogDescription()}")
        // Inserted only after counts, submission and status are settled, so the stored row matches
        // the returned report.
        dailyProductionReportDao.insertSuspending(report.mapToDBEntity())
        return report
    }

    /** Reloads a report (by key) with its counts and items; a report not stored is looked up by date. */
    suspend fun loadDailyProductionReport(
        storeConfig: StoreConfig,
        dailyProductionReport: DailyProductionReport
    ): DailyProductionReport {
        // The fallback does not pass the given report's key, so when no row exists for that date
        // either, the new report gets a random key.
        val entity = dailyProductionReportDao.getDailyProductionReportByKey(
            storeConfig.tenantId, storeConfig.storeNumber, storeConfig.locationNumber, dailyProductionReport.key
        ) ?: return getDailyProductionReportForDate(storeConfig, dailyProductionReport.reportDate)
        return loadFromEntity(storeConfig, entity)
    }

    /** The latest non-empty report of the current days, else today's report. */
    suspend fun getLatestDailyProductionReportForStore(storeConfig: StoreConfig): DailyProductionReport {
        val today = InventoryModule.today.toUTCStartOfDay()
        // The lower bound is the first current day: with CURRENT_REPORT_DAYS of 3, that is today
        // minus 2 days.
        val entity = dailyProductionReportDao.getLatestNonEmptyDailyProductionReportForStore(
            storeConfig.tenantId, storeConfig.storeNumber, storeConfig.locationNumber,
            today.addingDays(1 - CURRENT_REPORT_DAYS)
        )
        return entity?.let { loadFromEntity(storeConfig, it) }
            ?: getDailyProductionReportForDate(storeConfig, today)
    }

    private suspend fun loadFromEntity(storeConfig: StoreConfig, entity: DailyProductionReportEntity): DailyProductionReport {
        val report = entity.mapToDomainModel()
        attachCounts(storeConfig, report, entity)
        report.dailyProductionItems =
            dailyProductionItemRepository.getDailyProductionItemsForReportKey(report.key).toMutableList()
        // Written back only when applySubmission changed the report; otherwise loading the report
        // writes no report row.
        if (applySubmission(report)) dailyProductionReportDao.insertSuspending(report.mapToDBEntity())
        return report
    }

    /** Sets the report's four counts: the stored ones, else the store's inventories of the day, else new ones. */
    private suspend fun attachCounts(storeConfig: StoreConfig, report: DailyProductionReport, entity: DailyProductionReportEntity?) {
        // All null for a new report, so every count is then found by date or created.
        val storedKeys = listOf(entity?.eveningCountKey, entity?.morningCountKey, entity?.throwAwayCountKey, entity?.carryOverCountKey)
        var templates: Map<String, com.bridabex.inventory.model.InventoryTemplate>? = null
        val counts = COUNT_TEMPLATE_KEYS.mapIndexed { index, templateKey ->
            storedKeys[index]?.let { inventoryRepository.findInventoryByKey(report.tenantId, report.storeNumber, it) }
                ?: inventoryRepository.findInventoryByReportDate(report.tenantId, report.storeNumber, report.reportDate, templateKey)
                ?: run {
                    val allTemplates = templates ?: inventoryTemplateRepository
                        .getOrCreateDailyProductionInventoryTemplates(storeConfig)
                        .associateBy { it.key }
                        .also { templates = it }
                    allTemplates[templateKey]?.let { template ->
                        inventoryRepository.createInventoryWithTemplate(template, report.dueDate, report.reportDate)
                            .also { inventoryRepository.insertOrUpdateInventory(it) }
                    }
                }
        }
        report.eveningCount = counts[0]
        report.morningCount = counts[1]
        report.throwAwayCount = counts[2]
        report.carryOverCount = counts[3]
    }

    /**
     * A morning count submitted for the location (on this device or another) makes the report
     * submitted. Returns whether the report changed.
     */
    private fun applySubmission(report: DailyProductionReport): Boolean {
        // Submitted, practically submitted and Modified reports keep their status and submitter.
        // Only the morning count's status for this exact location is matched, so a submission by
        // another location leaves the report as it is.
        if (report.isPracticallySubmitted() || report.status == ProductionReportStatus.Modified) return false
        val locationStatus = report.morningCount?.locationStatuses
            ?.firstOrNull { it.locationNumber == report.locationNumber && it.submittedAt != null }
            ?: return false
        report.status = ProductionReportStatus.Submitted
        report.submittedAt = locationStatus.submittedAt
        report.submittedBy = locationStatus.submittedBy
        return true
    }

    /**
     * The == true makes a missing morning count or item list count as no items; the printed items
     * check runs only when no morning count item matched.
     */
    private suspend fun hasItems(report: DailyProductionReport): Boolean =
        report.morningCount?.inventoryItems?.any { it.subLocationKey == report.locationNumber } == true ||
            printedItemsProvider.hasPrintedItemsOnDate(report.reportDate, report.tenantId, report.storeNumber, report.locationNumber)

    /** Saves the report and its items. */
    suspend fun saveDailyProductionReport(dailyProductionReport: DailyProductionReport) {
        loggingProvider.log("DPRRepo.saveDailyProductionReport: ${dailyProductionReport.getLogDescription()}")
        dailyProductionReportDao.insertSuspending(dailyProductionReport.mapToDBEntity())
        dailyProductionReport.dailyProductionItems?.forEach {
            dailyProductionItemRepository.insertOrUpdateDailyProductionItem(it, dailyProductionReport.key)
        }
    }

    suspend fun updateDailyProductionReportStatus(dailyProductionReport: DailyProductionReport) {
        loggingProvider.log("DPRRepo.updateDailyProductionReportStatus: ${dailyProductionReport.getLogDescription()}")
        // Only the status of the matching row is written; other fields changed in memory are not
        // saved.
        dailyProductionReportDao.updateDailyProductionReportStatus(
            dailyProductionReport.tenantId, dailyProductionReport.storeNumber,
            dailyProductionReport.locationNumber, dailyProductionReport.key,
            dailyProductionReport.status.value
        )
    }

    /** Drops the edits made on the report since it was submitted: its items come again from the counts. */
    suspend fun resetDailyProductionReport(storeConfig: StoreConfig, dailyProductionReport: DailyProductionReport) {
        loggingProvider.log("DPRRepo.resetDailyProductionReport: ${storeConfig.logDescription} ${dailyProductionReport.getLogDescription()}")
        // The report row and its status stay as they are; the caller saves or refreshes them when
        // needed.
        dailyProductionItemRepository.deleteDailyProductionItemsForReportKey(dailyProductionReport.key)
        dailyProductionReport.dailyProductionItems = mutableListOf()
    }

    /** An Empty report with items becomes New, a New one without items Empty; others keep their status. */
    suspend fun refreshReportStatus(dailyProductionReport: DailyProductionReport, storeConfig: StoreConfig) {
        val status = dailyProductionReport.status
        // Any status other than Empty or New is left as it is, and the row is written only when
        // the status really changes.
        if (status != ProductionReportStatus.Empty && status != ProductionReportStatus.New) return
        val newStatus = if (hasItems(dailyProductionReport)) ProductionReportStatus.New else ProductionReportStatus.Empty
        if (newStatus != status) {
            loggingProvider.log("DPRRepo.refreshReportStatus: ${storeConfig.logDescription} $status -> $newStatus")
            dailyProductionReport.status = newStatus
            updateDailyProductionReportStatus(dailyProductionReport)
        }
    }

    /** Each location's reports of the current days, newest first (the picker's columns). */
    suspend fun getOrCreateCurrentReports(): Map<StoreConfig, List<DailyProductionReport>> {
        val today = InventoryModule.today.toUTCStartOfDay()
        // For each location the days are today, yesterday and the day before, in that order; any
        // missing report is created and inserted with its counts.
        return allStores().associateWith { storeConfig ->
            (0 until CURRENT_REPORT_DAYS).map { daysAgo ->
                getDailyProductionReportForDate(storeConfig, today.addingDays(-daysAgo))
            }
        }
    }

    /** The newest non-empty report older than the current days (with [onlyNotSubmitted], one not submitted yet). */
    suspend fun getOlderReport(storeConfig: StoreConfig, onlyNotSubmitted: Boolean): DailyProductionReport? {
        val firstCurrentDay = InventoryModule.today.toUTCStartOfDay().addingDays(1 - CURRENT_REPORT_DAYS)
        // The DAO gives the location's reports before the first current day, and the last matching
        // entry is chosen, so the pick follows the DAO's ordering. The status test works on the
        // bare row, before counts are attached.
        val entity = dailyProductionReportDao.getDailyProductionReportsToPurge(
            storeConfig.tenantId, storeConfig.storeNumber, storeConfig.locationNumber, firstCurrentDay
        ).lastOrNull { entity ->
            val status = ProductionReportStatus.withValue(entity.status)
            status != ProductionReportStatus.Empty &&
                (!onlyNotSubmitted || entity.mapToDomainModel().isPracticallySubmitted().not())
        } ?: return null
        return loadFromEntity(storeConfig, entity)
    }

    /**
     * The first location report that is overdue and not submitted (printing waits for it), with its
     * location; null when every report is in.
     */
    suspend fun getBlockingStoreReport(): Pair<StoreConfig, DailyProductionReport>? {
        for ((storeConfig, reports) in getOrCreateCurrentReports()) {
            // Each location's three current reports are checked, then at most one older report not
            // yet submitted. refreshReportStatus may write a new status for each report it visits.
            // The search stops at the first match, so later reports are not refreshed.
            for (report in reports + listOfNotNull(getOlderReport(storeConfig, true))) {
                refreshReportStatus(report, storeConfig)
                if (report.status != ProductionReportStatus.Empty &&
                    !report.isPracticallySubmitted() &&
                    report.getDeadlineStatus() == ProductionReportDeadlineStatus.Overdue
                ) {
                    loggingProvider.log("DPRRepo.getBlockingStoreReport: ${report.getLogDescription()}")
                    return Pair(storeConfig, report)
                }
            }
        }
        return null
    }

    /**
     * The range starts 1 ms after the report date, so the report's own day is excluded and any
     * later report makes the value true.
     */
    fun isNextDayAvailableInDB(tenantId: String, storeNumber: String, locationNumber: String, reportDate: Date): LiveData<Boolean> =
        dailyProductionReportDao.getDailyProductionReportsForStoreBetweenDates(
            tenantId, storeNumber, locationNumber, Date(reportDate.time + 1), Date(Long.MAX_VALUE)
        ).map { it.isNotEmpty() }

    /**
     * From the epoch up to 1 ms before the report date, so only earlier days count.
     */
    fun isPreviousDayAvailableInDB(tenantId: String, storeNumber: String, locationNumber: String, reportDate: Date): LiveData<Boolean> =
        dailyProductionReportDao.getDailyProductionReportsForStoreBetweenDates(
            tenantId, storeNumber, locationNumber, Date(0), Date(reportDate.time - 1)
        ).map { it.isNotEmpty() }

    /** Fetches the store's older inventories from the server and saves them, then calls [completion]. */
    fun isPreviousDayAvailableOnServer(scope: CoroutineScope, completion: () -> Unit) {
        // Runs in the caller's scope on the IO dispatcher and always uses the main location.
        // completion is called after a failed or canceled fetch too, and it runs on that IO
        // thread, so UI work in it has to switch threads.
        scope.launch(Dispatchers.IO) {
            val result = inventoryRepository.getInventoriesFromServer(sessionProvider.getMainLocationConfig(), true)
            if (!result.failed && !result.canceled) {
                inventoryRepository.saveServerInventories(result)
            }
            completion()
        }
    }

    /** Summaries of the locations' non-empty reports between the dates, kept up to date. */
    fun getReportSummariesBetweenDates(
        stores: List<StoreConfig>,
        startDate: Date,
        endDate: Date
    ): LiveData<List<DailyProductionReportSummary>> {
        val result = MediatorLiveData<List<DailyProductionReportSummary>>()
        // Keyed by location number and kept in insertion order. Each emission replaces only that
        // location's summaries and then republishes all of them flattened. A location appears only
        // after its source has emitted, and configs sharing a location number share one slot.
        val summariesByLocation = LinkedHashMap<String, List<DailyProductionReportSummary>>()
        for (storeConfig in stores) {
            val source = dailyProductionReportDao.getDailyProductionReportsForStoreBetweenDates(
                storeConfig.tenantId, storeConfig.storeNumber, storeConfig.locationNumber, startDate, endDate
            )
            result.addSource(source) { entities ->
                summariesByLocation[storeConfig.locationNumber] = entities.map { summaryOf(storeConfig, it) }
                result.value = summariesByLocation.values.flatten()
            }
        }
        return result
    }

    private fun summaryOf(storeConfig: StoreConfig, entity: DailyProductionReportEntity): DailyProductionReportSummary {
        val report = entity.mapToDomainModel()
        val items = dailyProductionItemRepository.getDailyProductionItemsForReportKey(report.key)
        report.dailyProductionItems = items.toMutableList()
        // With no items every total is null rather than 0. With items, missing values count as 0,
        // so packages sold of 3, null and 5 total 8.
        val counted = items.isNotEmpty()
        return DailyProductionReportSummary(
            reportDate = report.reportDate,
            storeNumber = report.storeNumber,
            locationName = storeConfig.locationName,
            locationNumber = report.locationNumber,
            submittedDate = report.submittedAt,
            submittedBy = report.submittedBy,
            totalPackagesSold = if (counted) items.sumOf { it.packagesSold ?: 0 } else null,
            totalSales = if (counted) items.sumOf { it.salesAmount ?: 0.0 } else null,
            totalCarryOver = if (counted) items.sumOf { it.carryOver ?: 0 } else null,
            totalThrowAway = if (counted) items.sumOf { it.throwAway ?: 0 } else null,
            report = report
        )
    }

    /** Of several reports of one location and day, keeps the last submitted (else last updated) one. */
    suspend fun clearDuplicateReports() {
        for (occurrence in dailyProductionReportDao.getDuplicateReportOccurrences()) {
            val reports = dailyProductionReportDao.getLatestDailyProductionReportsForStoreForDates(
                occurrence.tenantId, occurrence.storeNumber, occurrence.locationNumber, listOf(occurrence.reportDate)
            ).sortedWith(compareByDescending<DailyProductionReportEntity> { it.submittedAt?.time ?: 0L }
                .thenByDescending { it.updatedDate })
            reports.drop(1).forEach { duplicate ->
                loggingProvider.log("DPRRepo.clearDuplicateReports: deleting DailyProductionReport(key: ${duplicate.key})")
                // Items are removed from both item stores before the report row they belong to.
                dailyProductionItemRepository.deleteDailyProductionItemsForReportKey(duplicate.key)
                syncedDailyProductionItemRepository.deleteDailyProductionItemsForReportKey(duplicate.key)
                dailyProductionReportDao.deleteSuspending(duplicate)
            }
        }
    }
}
