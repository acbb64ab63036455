/*
 * Maps the stored next-day flag to whether the next day may be opened.
 */
package com.bridabex.inventory.viewmodel

import androidx.arch.core.util.Function

import com.bridabex.inventory.addingDays
import com.bridabex.inventory.fromUTCToSameDayCurrentTimezone
import com.bridabex.inventory.model.DailyProductionReport

import java.util.Date

class NextDayAvailabilityMapper(
    private val dailyProductionReport: DailyProductionReport,
) : Function<Boolean, Boolean> {
    /**
     * A report for day D moved to the current time zone, plus one day, gives D+1; once now is past
     * that, this is true even when the flag is false.
     */
    override fun apply(isNextDayAvailableInDb: Boolean): Boolean =
        isNextDayAvailableInDb || dailyProductionReport
            .reportDate
            .fromUTCToSameDayCurrentTimezone()
            .addingDays(1) < Date()
}
