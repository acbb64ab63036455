package com.bridabex.goops.entity

import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The bread used between two prep times of a day of an imported usage report (jobs 4.3): the
 * hourly slots from the first time's nearest hour up to, not including, the second's; a range
 * that passes the day's last slot goes on from its first.
 */
class BreadReportDateTest {
    private val hours = listOf("6 AM", "7 AM", "8 AM", "9 AM", "10 AM", "11 AM", "12 PM", "1 PM", "2 PM")

    private val monday = BreadReportDate("Mon").apply {
        hours.forEachIndexed { i, hour -> timeValues.add(BreadReportTimeValue(hour, (i + 1).toDouble())) }
    }

    private fun at(hour: Int, minute: Int): Date = Calendar.getInstance().apply {
        set(2026, Calendar.DECEMBER, 14, hour, minute, 0)
    }.time

    @Test
    fun usageBetweenTwoPrepTimesCountsTheSlotsFromTheNearestHours() {
        // 10:40 is nearest to 11 AM (6), 13:10 to 1 PM (8): 11 AM and 12 PM are counted
        assertEquals(6.0 + 7.0, monday.prepCount(at(10, 40), at(13, 10)), 0.0)
    }

    @Test
    fun aRangePastTheLastSlotGoesOnFromTheFirst() {
        // from 1 PM (8) past 2 PM (9) to 8 AM (3): 1 PM, 2 PM, 6 AM and 7 AM
        assertEquals(8.0 + 9.0 + 1.0 + 2.0, monday.prepCount(at(13, 0), at(8, 0)), 0.0)
    }

    @Test
    fun aRangeFromBeforeTheFirstSlotCountsFromTheFirst() {
        // 5 AM has no slot: from the day's first slot, 6 AM (1) and 7 AM (2), up to 8 AM
        assertEquals(1.0 + 2.0, monday.prepCount(at(5, 0), at(8, 0)), 0.0)
    }
}
