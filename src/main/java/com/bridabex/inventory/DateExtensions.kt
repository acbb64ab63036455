package com.bridabex.inventory

import android.os.Parcel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date helpers of the inventory module. Report dates are kept as the UTC start of their calendar
 * day; the "CurrentTimezone" helpers work on the device's own calendar day.
 */

private val utc: TimeZone = TimeZone.getTimeZone("UTC")

private const val ISO_8601_UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

// Forms the services send dates in, tried in turn
private val ISO_8601_PARSE_PATTERNS = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd'T'HH:mm:ss.SSS",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd"
)

fun toIso8601UTCString(date: Date): String {
    val formatter = SimpleDateFormat(ISO_8601_UTC_PATTERN, Locale.US)
    formatter.timeZone = utc
    return formatter.format(date)
}

@JvmName("toIso8601UTCStringExt")
fun Date.toIso8601UTCString(): String = toIso8601UTCString(this)

/**
 * Null for a null, empty or unreadable string. A string without an offset is read as UTC.
 */
fun dateFromIso8601UTCString(dateString: String?): Date? {
    if (dateString.isNullOrEmpty()) return null
    // Fractions longer than milliseconds (e.g. .1234567) are cut to three digits
    val normalized = dateString.replace(Regex("(\\.\\d{3})\\d+"), "$1")
    for (pattern in ISO_8601_PARSE_PATTERNS) {
        val parser = SimpleDateFormat(pattern, Locale.US)
        parser.timeZone = utc
        parser.isLenient = false
        try {
            return parser.parse(normalized) ?: continue
        } catch (e: ParseException) {
            // try the next form
        }
    }
    return null
}

@JvmName("dateFromIso8601UTCStringExt")
fun String?.dateFromIso8601UTCString(): Date? = dateFromIso8601UTCString(this)

fun Date.adding(field: Int, amount: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(field, amount)
    return calendar.time
}

fun addingDays(date: Date, days: Int): Date = date.adding(Calendar.DAY_OF_MONTH, days)

@JvmName("addingDaysExt")
fun Date.addingDays(days: Int): Date = addingDays(this, days)

/**
 * Whole days from other to this date (negative when other is later).
 */
fun Date.dayDifference(other: Date): Long = TimeUnit.MILLISECONDS.toDays(time - other.time)

/**
 * Midnight, in the device's time zone, of the date's calendar day there.
 */
fun toStartOfDayCurrentTimezone(date: Date): Date {
    val calendar = Calendar.getInstance()
    calendar.time = date
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

@JvmName("toStartOfDayCurrentTimezoneExt")
fun Date.toStartOfDayCurrentTimezone(): Date = toStartOfDayCurrentTimezone(this)

/**
 * The last millisecond, in the device's time zone, of the date's calendar day there.
 */
fun Date.toEndOfDayCurrentTimezone(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, 23)
    calendar.set(Calendar.MINUTE, 59)
    calendar.set(Calendar.SECOND, 59)
    calendar.set(Calendar.MILLISECOND, 999)
    return calendar.time
}

/**
 * Midnight UTC of the calendar day the date falls on in the device's time zone (the report date of
 * that local day).
 */
fun toUTCStartOfDay(date: Date): Date {
    val local = Calendar.getInstance()
    local.time = date
    val result = Calendar.getInstance(utc)
    result.clear()
    result.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH))
    return result.time
}

@JvmName("toUTCStartOfDayExt")
fun Date.toUTCStartOfDay(): Date = toUTCStartOfDay(this)

/**
 * Midnight UTC of the date's calendar day in UTC.
 */
fun Date.fromUTCtoUTCStartOfDay(): Date {
    val calendar = Calendar.getInstance(utc)
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}

/**
 * Midnight in the device's time zone of the calendar day the date falls on in UTC (a report date
 * shown as a local day).
 */
fun fromUTCToSameDayCurrentTimezone(date: Date): Date {
    val utcCalendar = Calendar.getInstance(utc)
    utcCalendar.time = date
    val result = Calendar.getInstance()
    result.clear()
    result.set(utcCalendar.get(Calendar.YEAR), utcCalendar.get(Calendar.MONTH), utcCalendar.get(Calendar.DAY_OF_MONTH))
    return result.time
}

@JvmName("fromUTCToSameDayCurrentTimezoneExt")
fun Date.fromUTCToSameDayCurrentTimezone(): Date = fromUTCToSameDayCurrentTimezone(this)

fun Date.toyyyyMMddString(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(this)

fun Date.toyyyyMMddHHmmssString(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(this)

/**
 * A null date is written as -1.
 */
fun Parcel.writeDate(date: Date?) {
    writeLong(date?.time ?: -1L)
}

fun Parcel.readDate(): Date? {
    val time = readLong()
    return if (time == -1L) null else Date(time)
}
