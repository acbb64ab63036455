package com.bridabex.inventory.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.adding
import com.bridabex.inventory.addingDays
import com.bridabex.inventory.dateFromIso8601UTCString
import com.bridabex.inventory.fromUTCToSameDayCurrentTimezone
import com.bridabex.inventory.toUTCStartOfDay
import com.bridabex.inventory.integration.SessionProvider
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.persistence.preferences.InventorySharedPreferences
import com.bridabex.inventory.repository.DailyProductionReportRepository
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DailyProductionReportsViewModel(
    private val appContext: Context,
    private val dailyProductionReportRepository: DailyProductionReportRepository,
    private val sessionProvider: SessionProvider,
    val storeConfig: StoreConfig,
) : ViewModel() {

    /**
     * Starts false so observers see a value before any toggle.
     */
    private val internalIsSelectionMode = MutableLiveData<Boolean>().apply { value = false }
    private val internalIsLoadingHistoricalData = MutableLiveData(false)
    private val internalDailyProductionReportSummaries = MediatorLiveData<List<DailyProductionReportSummary>>()
    /**
     * Shared by every source; entries are never removed, so the list only grows with each loaded
     * range.
     */
    val reportSummariesMap: MutableMap<String, DailyProductionReportSummary> = HashMap()

    val allLocations = arrayListOf<StoreConfig>()

    var loadedFromDate: Date? = null
        private set(value) { field = value }
    var loadedToDate: Date? = null
        private set(value) { field = value }

    /** Whether we're in selection mode and can toggle on and off individual items. */
    val isSelectionMode: LiveData<Boolean>
        get() = internalIsSelectionMode

    val isLoadingHistoricalData: LiveData<Boolean>
        get() = internalIsLoadingHistoricalData

    /** Live data holding all daily production report summaries loaded so far, keyed by report in [reportSummariesMap]. */
    val dailyProductionReportSummaries: LiveData<List<DailyProductionReportSummary>> = internalDailyProductionReportSummaries

    fun hasSubLocations(): Boolean {
        return sessionProvider.getSubLocationsConfig().isNotEmpty()
    }

    /** Update the value in [isSelectionMode]. */
    fun updateSelectionMode(enabled: Boolean) {
        internalIsSelectionMode.value = enabled
    }

    init {
        // The main location stays first; only the sub-locations are sorted by name.
        allLocations.add(sessionProvider.getMainLocationConfig())
        allLocations.addAll(sessionProvider.getSubLocationsConfig().sortedBy { it.locationName })

        val mainStoreConfig = sessionProvider.getMainLocationConfig()
        val subLocations = sessionProvider.getSubLocationsConfig().toMutableList()
        subLocations.add(0, mainStoreConfig)
        val to = InventoryModule.today.toUTCStartOfDay()
        // Initial window is the last seven days including today, as UTC start of day.
        val from = InventoryModule.today.addingDays(-6).toUTCStartOfDay()

        val reportsInitLiveData = dailyProductionReportRepository.getReportSummariesBetweenDates(
            stores = subLocations,
            startDate = from,
            endDate = to,
        )

        // Set before any data arrives so loadMore can extend the range even if the first query has
        // not emitted yet.
        loadedFromDate = from
        loadedToDate = to

        internalDailyProductionReportSummaries.addSource(reportsInitLiveData) {
            for (summary in it) {
                reportSummariesMap[summary.report.key] = summary
            }
            internalDailyProductionReportSummaries.postValue(reportSummariesMap.values.toList())
        }
    }

    /**
     * Loads the week before the currently loaded range, asking the server first when that week is not covered by
     * the locally synced data. Does nothing while historical data is already loading.
     */
    fun loadMore() {
        // A second call while the server check is pending returns here; the local-only branch
        // never sets the loading flag, so overlapping calls can run on that path.
        if (internalIsLoadingHistoricalData.value == true) return
        // Shadows the property so the whole calculation works from one snapshot of the loaded
        // start date.
        val loadedFromDate = this@DailyProductionReportsViewModel.loadedFromDate
        val currentLoadedToDateInCurrentTimezone = loadedFromDate?.fromUTCToSameDayCurrentTimezone()
        // Moves the loaded start into local time, adds 5 hours, and steps back one
        // day, so the new range ends the day before the current start.
        val newToDateInCurrentTimezone = currentLoadedToDateInCurrentTimezone
            ?.adding(Calendar.HOUR_OF_DAY, 5)
            ?.addingDays(-1)
        // Before anything has loaded, the range falls back to ending today.
        val to = newToDateInCurrentTimezone?.toUTCStartOfDay() ?: InventoryModule.today.toUTCStartOfDay()
        // Seven-day window ending at to: with to on the 10th, from is the 4th, both as UTC start
        // of day.
        val from = to.fromUTCToSameDayCurrentTimezone().adding(Calendar.HOUR_OF_DAY, 5).addingDays(-6).toUTCStartOfDay()

        var shouldFetchDataFromServer = true
        // Only skip the server when the locally synced data already reaches back before from.
        val oldestSyncedDateInCurrentTimezone = InventorySharedPreferences.getInstance(appContext)
            .inventoriesFromSyncDate.dateFromIso8601UTCString()
            ?.addingDays(1)

        // The stored sync date plus one day is the first fully synced day; a missing or unparsable
        // value leaves the server fetch enabled.
        val oldestSyncedDate = oldestSyncedDateInCurrentTimezone?.toUTCStartOfDay()

        if (oldestSyncedDate != null) {
            // Strictly earlier only; a sync start equal to from still goes to the server.
            if (oldestSyncedDate < from) {
                shouldFetchDataFromServer = false
            }
        }

        val mainStoreConfig = sessionProvider.getMainLocationConfig()
        val subLocations = sessionProvider.getSubLocationsConfig().toMutableList()
        // The main location always comes first, followed by the sub-locations in their configured
        // order.
        subLocations.add(0, mainStoreConfig)

        if (shouldFetchDataFromServer) {
            // Set on the calling thread before launching, so the guard at the top sees it at once.
            internalIsLoadingHistoricalData.value = true
            viewModelScope.launch {
                dailyProductionReportRepository.isPreviousDayAvailableOnServer(viewModelScope) {
                    viewModelScope.launch {
                        withContext(Dispatchers.Main) {
                            // The start date moves back only once the server check completes, so
                            // the next call cannot skip a week while this one is pending.
                            this@DailyProductionReportsViewModel.loadedFromDate = from
                            internalIsLoadingHistoricalData.value = false
                            val liveData = dailyProductionReportRepository.getReportSummariesBetweenDates(
                                stores = subLocations,
                                startDate = from,
                                endDate = to,
                            )
                            // Each call adds another source; earlier ranges stay attached and keep
                            // updating the merged map.
                            internalDailyProductionReportSummaries.addSource(liveData) { summaries ->
                                for (summary in summaries) {
                                    // Keyed by report key, so a summary reported by more than one
                                    // range replaces the older copy instead of duplicating it.
                                    reportSummariesMap[summary.report.key] = summary
                                }
                                // The full map is posted, not just this range, so observers always
                                // get every summary loaded so far, in HashMap order.
                                internalDailyProductionReportSummaries.postValue(reportSummariesMap.values.toList())
                            }
                        }
                    }
                }
            }
        } else {
            viewModelScope.launch {
                this@DailyProductionReportsViewModel.loadedFromDate = from
                val liveData = dailyProductionReportRepository.getReportSummariesBetweenDates(
                    stores = subLocations,
                    startDate = from,
                    endDate = to,
                )
                internalDailyProductionReportSummaries.addSource(liveData) { summaries ->
                    for (summary in summaries) {
                        reportSummariesMap[summary.report.key] = summary
                    }
                    internalDailyProductionReportSummaries.postValue(reportSummariesMap.values.toList())
                }
            }
        }
    }

    /**
     * Wraps a [DailyProductionReport] together with the location details and totals shown for it.
     *
     * This class also keeps track of whether the report is selected.
     */
    data class DailyProductionReportSummary constructor(
        val reportDate: Date,
        private val storeNumber: String,
        val locationName: String,
        val locationNumber: String,
        private val submittedDate: Date?,
        val submittedBy: String?,
        val totalPackagesSold: Int?,
        val totalSales: Double?,
        val totalCarryOver: Int?,
        val totalThrowAway: Int?,
        val report: DailyProductionReport,
        private var isSelected: Boolean = false,
    ) {
        fun isSelected(): Boolean {
            return isSelected
        }

        /**
         * Changes the summary in place; LiveData observers are not notified until something posts
         * the list again.
         */
        fun toggleIsSelected() {
            isSelected = !isSelected
        }
    }

    companion object
}
