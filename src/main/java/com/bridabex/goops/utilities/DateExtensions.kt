package com.bridabex.goops.utilities

import com.bridabex.goops.parameters.Parameters
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A new date the given number of days later (earlier when negative); this one is unchanged. */
fun Date.copyAndAddDays(days: Int): Date = addDays(days)

/**
 * The date in the current week that falls on the named day ("Mon" ... "Sun"); today when the
 * name is empty or not a day.
 */
fun String.parseFromEEE(): Date {
    val calendar = Calendar.getInstance()
    try {
        val parsed = SimpleDateFormat("EEE", Locale.US).parse(this)
        if (parsed != null) {
            val day = Calendar.getInstance().apply { time = parsed }.get(Calendar.DAY_OF_WEEK)
            calendar.set(Calendar.DAY_OF_WEEK, day)
        }
    } catch (e: Exception) {
        // not a day name: today
    }
    return calendar.time
}

/** The day as "MM/dd/yyyy" in the US layout (when a setting was last changed). */
fun formatToMMDDYYYY(date: Date): String =
    SimpleDateFormat(Parameters.TIME_FORMAT_MM_DD_YYYY, Locale.getDefault().usDefault()).format(date)

/** The day a "MM/dd/yyyy" text names (report dates); null when it is not one. */
fun String.formatToMMDDYYYY(): Date? = try {
    SimpleDateFormat(Parameters.TIME_FORMAT_MM_DD_YYYY, Locale.getDefault().usDefault()).parse(this)
} catch (e: Exception) {
    null
}

@JvmName("formatToMMDDYYYYOf")
fun formatToMMDDYYYY(date: String): Date? = date.formatToMMDDYYYY()

/** When labels or fonts were last downloaded, as the download progress line shows it. */
fun formatForDownloadLabel(date: Date): String =
    SimpleDateFormat(Parameters.TIME_FORMAT_MM_DD_YY_HH_MM_AA, Locale.getDefault()).format(date)

/** The day and time as the kiosk screen shows them, e.g. "Mon, March 02 10:15 AM". */
fun Date.formatForKioskView(): String =
    SimpleDateFormat("EEE, MMMM dd hh:mm aa", Locale.getDefault()).format(this)

@JvmName("formatForKioskViewOf")
fun formatForKioskView(date: Date): String = date.formatForKioskView()

/** A time in milliseconds in the portal's reporting layout, in the device's time zone. */
fun Long.convertToDateStringForReporting(): String =
    SimpleDateFormat(Parameters.TIME_FORMAT_FOR_REPORTING, Locale.getDefault().usDefault()).format(Date(this))

/** A time in milliseconds in the portal's reporting layout, in UTC. */
fun Long.convertToDateUTCStringForReporting(): String =
    SimpleDateFormat(Parameters.TIME_FORMAT_FOR_REPORTING, Locale.getDefault().usDefault())
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(this))

@JvmName("convertToDateUTCStringForReportingOf")
fun convertToDateUTCStringForReporting(time: Long): String = time.convertToDateUTCStringForReporting()
