package com.bridabex.inventory.viewmodel

import com.bridabex.inventory.addingDays
import com.bridabex.inventory.adding
import com.bridabex.inventory.fromUTCtoUTCStartOfDay
import com.bridabex.inventory.model.DailyProductionReport

import java.util.Calendar
import java.util.Date

internal class HistoricalDayLoader(
    private val viewModel: DailyProductionReportViewModel,
    private val currentDailyProductionReport: DailyProductionReport?,
) {
    suspend fun load() {
        val dailyProductionReportRepository = viewModel.dailyProductionReportRepository
        // The day before the current report, as goToPreviousDay steps; without a current report,
        // the report for the current moment is loaded.
        val reportDate: Date = currentDailyProductionReport?.reportDate?.adding(Calendar.HOUR_OF_DAY, 5)?.addingDays(-1)?.fromUTCtoUTCStartOfDay() ?: Date()
        val newDailyProductionReport: DailyProductionReport =
            dailyProductionReportRepository.getDailyProductionReportForDate(viewModel.storeConfig, reportDate)

        // Shift the report date by 5 hours, step back one day and take the start of that UTC day
        val lastOpenedPreviousDay = newDailyProductionReport.reportDate.adding(Calendar.HOUR_OF_DAY, 5).addingDays(-1).fromUTCtoUTCStartOfDay()
        val previousDayDailyProductionReport = dailyProductionReportRepository.getDailyProductionReportForDate(
            viewModel.storeConfig,
            lastOpenedPreviousDay,
        )

        // Unlike the initial load, the previous day here is always the prior calendar day, even if
        // nothing was printed on it.
        viewModel.setUpDailyProductionItems(newDailyProductionReport, previousDayDailyProductionReport)
        viewModel.setUpPreviousDay(newDailyProductionReport)
        viewModel.setUpNextDay(newDailyProductionReport)
        // The loading flag is cleared before the new report is published.
        viewModel.internalIsLoadingHistoricalData.postValue(false)
        viewModel.dailyProductionReport.value = newDailyProductionReport
    }
}
