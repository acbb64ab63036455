/*
 * Loads a daily production report for the view model's store and pairs it with a comparison report
 * from an earlier day. The comparison day is the nearest one with printed items. Both reports go
 * through the view model's setup methods before the new report is published.
 */
package com.bridabex.inventory.viewmodel

import com.bridabex.inventory.model.DailyProductionReport

internal class DailyProductionReportLoader(
    private val viewModel: DailyProductionReportViewModel,
    private val selectedDailyProductionReport: DailyProductionReport?,
) {
    suspend fun load() {
        val dailyProductionReportRepository = viewModel.dailyProductionReportRepository
        // With a selection, the repository loads that report for the store; with null, the store's
        // latest report is fetched instead.
        val newDailyProductionReport: DailyProductionReport = if (selectedDailyProductionReport != null) {
            dailyProductionReportRepository.loadDailyProductionReport(
                viewModel.storeConfig,
                selectedDailyProductionReport,
            )
        } else {
            dailyProductionReportRepository.getLatestDailyProductionReportForStore(viewModel.storeConfig)
        }

        // Searches by tenant, store, location and report date; null means no such day, so no
        // comparison report is loaded.
        val lastOpenedDate = viewModel.printedItemsProvider.getNearestDayWithPrintedItems(
            newDailyProductionReport.tenantId,
            newDailyProductionReport.storeNumber,
            newDailyProductionReport.locationNumber,
            newDailyProductionReport.reportDate,
        )
        val previousDayDailyProductionReport = if (lastOpenedDate != null) {
            dailyProductionReportRepository.getDailyProductionReportForDate(
                viewModel.storeConfig,
                lastOpenedDate,
            )
        } else {
            null
        }

        // Setup runs before dailyProductionReport is assigned, so its observers find items and day
        // navigation already prepared; setting value needs the main thread.
        viewModel.setUpDailyProductionItems(newDailyProductionReport, previousDayDailyProductionReport)
        viewModel.setUpPreviousDay(newDailyProductionReport)
        viewModel.setUpNextDay(newDailyProductionReport)
        viewModel.dailyProductionReport.value = newDailyProductionReport
    }
}
