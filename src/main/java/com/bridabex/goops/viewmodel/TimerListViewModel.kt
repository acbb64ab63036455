package com.bridabex.goops.viewmodel

import java.util.Calendar
import java.util.Date

/**
 * Clears the time fields so the result is midnight of the same day in the default time zone. For
 * example, 14:35:10 on the 5th becomes 00:00:00 on the 5th.
 */
fun Date.startOfDay(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal.clear(Calendar.HOUR_OF_DAY)
    cal.clear(Calendar.HOUR)
    cal.clear(Calendar.AM_PM)
    cal.clear(Calendar.MINUTE)
    cal.clear(Calendar.SECOND)
    cal.clear(Calendar.MILLISECOND)
    return cal.time
}

fun Date.startOfNextDay(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    // Adding one day first makes month and year ends roll over. For example, Dec 31 becomes Jan 1,
    // 00:00.
    cal.add(Calendar.DAY_OF_YEAR, 1)
    cal.clear(Calendar.HOUR_OF_DAY)
    cal.clear(Calendar.HOUR)
    cal.clear(Calendar.AM_PM)
    cal.clear(Calendar.MINUTE)
    cal.clear(Calendar.SECOND)
    cal.clear(Calendar.MILLISECOND)
    return cal.time
}
