package com.bridabex.goops.utilities

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.pow

/*
 * Date and number forms of the prepping, bread usage, timer and weather screens. Stored and
 * compared values use fixed US patterns; what is shown uses the device locale.
 */

private fun pattern(pattern: String, locale: Locale = Locale.US) = SimpleDateFormat(pattern, locale)

/** When a schedule was started, as stored with the schedule and compared as text. */
fun Date.formatForPreppingPredictions(): String = pattern("yyyy-MM-dd'T'HH:mm:ss").format(this)

@JvmName("formatForPreppingPredictionsOf")
fun formatForPreppingPredictions(date: Date): String = date.formatForPreppingPredictions()

/** The day a schedule runs on, as stored with the schedule ("12.31.26"). */
fun Date.formatMMDDYYWithDots(): String = pattern("MM.dd.yy").format(this)

@JvmName("formatMMDDYYWithDotsOf")
fun formatMMDDYYWithDots(date: Date): String = date.formatMMDDYYWithDots()

/** The day of a local schedule ("2026-12-31"). */
fun Date.formatForLocalPreppingSchedule(): String = pattern("yyyy-MM-dd").format(this)

@JvmName("formatForLocalPreppingScheduleOf")
fun formatForLocalPreppingSchedule(date: Date): String = date.formatForLocalPreppingSchedule()

/** A sync criterion "2026-12-31T00:00:00" back as a date; null when it is not one. */
fun String.formatForLocalPreppingSchedule(): Date? = try {
    pattern("yyyy-MM-dd'T'HH:mm:ss").parse(this)
} catch (e: Exception) {
    null
}

/** A schedule time as the settings keep it ("3:45 PM"); null when it is not one. */
fun String.convertFrom12HourString(): Date? = try {
    pattern("h:mm a").parse(this.trim().uppercase(Locale.US))
} catch (e: Exception) {
    null
}

@JvmName("convertFrom12HourStringOf")
fun convertFrom12HourString(time: String): Date? = time.convertFrom12HourString()

/** A time of the settings reply ("15:45"); throws ParseException when it is not one. */
fun convertFrom24HourString(time: String): Date = pattern("HH:mm").parse(time.trim())!!

/** The order of schedule times in a day ("9:00 AM" before "10:00 AM"). */
fun convertToTimeForPreppingScheduleSort(time: String): Date? = time.convertFrom12HourString()

/** A time picked in the schedule editor ("03:45 pm"). */
fun convertStringToDateHHMMA(time: String): Date? = try {
    pattern("hh:mm a").parse(time.trim().uppercase(Locale.US))
} catch (e: Exception) {
    null
}

/** The hour label of a bread usage report slot ("6 AM"). */
fun Date.convertToHA(): String = pattern("h a").format(this)

fun convertStringToDateHA(time: String): Date? = try {
    pattern("h a").parse(time.trim().uppercase(Locale.US))
} catch (e: Exception) {
    null
}

/** The time of day only, to compare slots ("06:00"). */
fun convertToHHMM(date: Date?): String = date?.let { pattern("HH:mm").format(it) } ?: ""

/** The whole hour a time falls in (10:40 gives 10:00). */
fun toLowerHour(date: Date): Date = Calendar.getInstance().apply {
    time = date
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.time

/** The whole hour nearest to a time (10:29 gives 10:00, 10:30 gives 11:00). */
fun toNearestHour(date: Date): Date = Calendar.getInstance().apply {
    time = date
    if (get(Calendar.MINUTE) >= 30) add(Calendar.HOUR_OF_DAY, 1)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.time

/** The value rounded to [decimals] places (2.34567 to 4 places is 2.3457). */
fun Double.round(decimals: Int): Double {
    val factor = 10.0.pow(decimals)
    return kotlin.math.round(this * factor) / factor
}

@JvmName("roundOf")
fun round(value: Double, decimals: Int): Double = value.round(decimals)

/** A day heading of the prepping screens ("Thursday, December 31"), from epoch milliseconds. */
fun formatDateForPrepping(millis: Long): String = pattern("EEEE, MMMM d", Locale.getDefault()).format(Date(millis))

/** The day heading of the daily schedule ("Thursday, December 31, 2026"). */
fun Date.formatForDailyView(): String = pattern("EEEE, MMMM d, yyyy", Locale.getDefault()).format(this)

/** The short weekday of a date ("Thu"), upper-cased when asked. */
fun formatDayOfWeekShort(date: Date, uppercase: Boolean): String =
    pattern("EEE", Locale.getDefault()).format(date).let { if (uppercase) it.uppercase(Locale.getDefault()) else it }

/** The time of a schedule that runs at [this] epoch milliseconds ("3:45 PM"). */
fun Long.formatTimeForPrepping(): String = pattern("h:mm a", Locale.getDefault()).format(Date(this))

/** A forecast time ("3:00 PM" in the device's language), from epoch milliseconds. */
fun convertToHHMMALocalized(millis: Long): String = pattern("h:mm a", Locale.getDefault()).format(Date(millis))

/** A forecast's epoch seconds as the milliseconds of the hour they fall in. */
fun Long.toStartOfHourTimestamp(): Long = toLowerHour(Date(this * 1000)).time

/** A forecast's epoch seconds as the milliseconds of the start of their day. */
fun Long.toStartOfDayTimestamp(): Long = Calendar.getInstance().apply {
    time = toLowerHour(Date(this@toStartOfDayTimestamp * 1000))
    set(Calendar.HOUR_OF_DAY, 0)
}.time.time

/** A sync criterion date ("2026-12-31T00:00:00"). */
fun Date.formatForSync(): String? = pattern("yyyy-MM-dd'T'HH:mm:ss").format(this)

/** Whether two durations in seconds fall in the same minute (125 and 170 do, 119 and 120 don't). */
fun isInTheSameMinute(seconds: Int, otherSeconds: Int): Boolean = seconds / 60 == otherSeconds / 60
