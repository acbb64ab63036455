/*
 * Gives implementers a single read-only DailyProductionReportRepository to expose.
 */
package com.bridabex.inventory.repository

interface DailyProductionReportRepositoryProvider {
    val dailyProductionReportRepository: DailyProductionReportRepository
}
