/*
 * Wraps one suspending call that passes its report to the repository's status update; invoke must
 * run inside a coroutine.
 */
package com.bridabex.inventory.viewmodel

import com.bridabex.inventory.model.DailyProductionReport

internal class UpdateDailyProductionReportStatusBlock(
    private val viewModel: DailyProductionReportViewModel,
    private val dailyProductionReport: DailyProductionReport,
) {
    suspend fun invoke() {
        viewModel.dailyProductionReportRepository.updateDailyProductionReportStatus(dailyProductionReport)
    }
}
