/*
 * Click callback that loads the previous day through HistoricalDayLoader inside viewModelScope.
 */
package com.bridabex.inventory.viewmodel

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

internal class PreviousDayClickHandler(
    private val viewModel: DailyProductionReportViewModel,
) : () -> Unit {
    override fun invoke() {
        // Read before launch, so the step back starts from the report shown when clicked.
        val currentDailyProductionReport = viewModel.dailyProductionReport.value
        viewModel.viewModelScope.launch {
            HistoricalDayLoader(
                viewModel = viewModel,
                currentDailyProductionReport = currentDailyProductionReport,
            ).load()
        }
    }
}
