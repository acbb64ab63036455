/*
 * Loads the current daily production reports, grouped by store config, and publishes them as a
 * list of pairs in three passes. The first pass shows the reports as loaded. The second shows them
 * again after each report's status has been refreshed. The third adds one older report per store.
 * getPrimaryReportFromReportsList picks the one report to show from a store's list by a fixed
 * priority.
 */
package com.bridabex.inventory.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.model.enums.ProductionReportDeadlineStatus
import com.bridabex.inventory.model.enums.ProductionReportStatus
import com.bridabex.inventory.repository.DailyProductionReportRepository
import kotlinx.coroutines.launch

class DailyProductionReportPickerViewModel(
    private val dailyProductionReportRepository: DailyProductionReportRepository
): ViewModel() {

    companion object

    /**
     * It starts as an empty list, so observers get a value before the repository call returns.
     */
    private val _storeReportsList = MutableLiveData<List<Pair<StoreConfig, List<DailyProductionReport>>>>(emptyList())
    val storeReportsList: LiveData<List<Pair<StoreConfig, List<DailyProductionReport>>>>
        get() = _storeReportsList

    init {
        viewModelScope.launch {
            var storeReportsMap = dailyProductionReportRepository.getOrCreateCurrentReports().toMutableMap()

            // The list is published before the status refresh, which goes through the reports one
            // at a time, so the screen has data sooner.
            _storeReportsList.value = storeReportsMap.map {
                Pair(it.key, it.value)
            }.toList()

            // The value returned by refreshReportStatus is not used, and the list is then
            // published again with the same report objects.
            storeReportsMap.forEach { (storeConfig, reports) ->
                reports.forEach { report ->
                    dailyProductionReportRepository.refreshReportStatus(report, storeConfig)
                }
            }
            _storeReportsList.value = storeReportsMap.map {
                Pair(it.key, it.value)
            }.toList()

            // Each store's list is copied into a new mutable list, so the lists that came from the
            // repository are not changed.
            storeReportsMap = storeReportsMap.mapValues { (storeConfig, _) ->
                val displayStoreReports = storeReportsMap[storeConfig]?.toMutableList() ?: mutableListOf()
                val olderReport = dailyProductionReportRepository.getOlderReport(storeConfig, true)

                olderReport?.let {
                    // The older report takes the fourth slot, or is appended to a shorter list.
                    if (displayStoreReports.size > 3)
                        // With 5 reports, the older report replaces index 3 and the list stays 5
                        // long. With 3 reports, it is added as the fourth.
                        displayStoreReports[3] = it
                    else displayStoreReports.add(it)
                }

                displayStoreReports
            }.toMutableMap()

            _storeReportsList.value = storeReportsMap.map {
                Pair(it.key, it.value)
            }.toList()
        }
    }

    /**
     * The order is: the first overdue report that is not Submitted, PendingUpload or Empty, then
     * the first due one, then any such report, then the last non-empty report, then the last
     * report. An empty list throws NoSuchElementException from last().
     */
    fun getPrimaryReportFromReportsList(reports: List<DailyProductionReport>): DailyProductionReport? {
        return reports.firstOrNull {
            // Example: for [Submitted, Due draft, Overdue draft], the Overdue draft at index 2
            // wins even though the Due one comes first.
            it.status != ProductionReportStatus.Submitted
                && it.status != ProductionReportStatus.PendingUpload
                && it.status != ProductionReportStatus.Empty
                && it.getDeadlineStatus() == ProductionReportDeadlineStatus.Overdue
        } ?: // NOTE: - Display the first report that's Due that is also non-empty.
        reports.firstOrNull {
            it.status != ProductionReportStatus.Submitted
                && it.status != ProductionReportStatus.PendingUpload
                && it.status != ProductionReportStatus.Empty
                && it.getDeadlineStatus() == ProductionReportDeadlineStatus.Due
        } ?: // NOTE: - Display the first available not empty that is not Submitted and not PendingUpload.
        reports.firstOrNull {
            it.status != ProductionReportStatus.Submitted
                && it.status != ProductionReportStatus.PendingUpload
                && it.status != ProductionReportStatus.Empty
        } ?: // NOTE: - Display the last available not empty.
        reports.lastOrNull {
            // From here on the search takes the last match rather than the first.
            it.status != ProductionReportStatus.Empty
        } ?: // NOTE: - Display the last available report.
        reports.last()
    }

}
