package com.bridabex.goops.utilities

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.bridabex.goops.parameters.Parameters
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Day and date helpers of the prepping schedules and sales reports. Day numbers follow
 * java.util.Calendar: 1 is Sunday, 7 is Saturday.
 */
object TimeDateUtils {

    private val englishWeekdays = DateFormatSymbols.getInstance(Locale.US).weekdays

    /** Midnight that started today, in milliseconds. */
    val todayMidnight: Long
        @JvmName("todayMidnightMillis") get() = midnight(Calendar.getInstance()).timeInMillis

    fun getTodayMidnight(): Long = todayMidnight

    /** The start of time (1970-01-01, UTC) as the sync calls write dates. */
    fun sinceBeginingOfTime(): String =
        SimpleDateFormat(Parameters.TIME_FORMAT_FOR_SYNC, Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(0))

    /** The name of day number [day] (1..7) in the app's language; empty for other numbers. */
    fun getDayNameTranslated(context: Context, day: Int, shortForm: Boolean = false): String {
        if (day !in Calendar.SUNDAY..Calendar.SATURDAY) return ""
        val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
        val symbols = DateFormatSymbols.getInstance(locale)
        return if (shortForm) symbols.shortWeekdays[day] else symbols.weekdays[day]
    }

    /** The full English day name that an abbreviated one ("Mon", "Tues") starts; empty if none. */
    fun getDayNameFromDayNameMinified(dayName: String): String {
        val prefix = dayName.trim().take(3)
        return englishWeekdays.firstOrNull { it.isNotEmpty() && it.startsWith(prefix, ignoreCase = true) } ?: ""
    }

    /** The day number (1..7) of a full English day name, or null. */
    fun getDayNumberFromDayName(dayName: String): Int? {
        val index = englishWeekdays.indexOfFirst { it.isNotEmpty() && it.equals(dayName.trim(), ignoreCase = true) }
        return if (index > 0) index else null
    }

    /** A schedule time ("hh:mm a") before noon; an unreadable time counts as morning. */
    fun morningPrepping(time: String?): Boolean {
        val date = try {
            SimpleDateFormat("hh:mm a", Locale.US).parse(time ?: "")
        } catch (e: Exception) {
            null
        } ?: return true
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.HOUR_OF_DAY) < 12
    }

    fun dateInBetweenInclusive(date: Date, from: Date, to: Date): Boolean =
        !date.before(from) && !date.after(to)

    /** Midnight of the day before the latest day numbered [day], today included. */
    fun previousDayOfWeek(day: Int): Date {
        val calendar = midnight(Calendar.getInstance())
        while (calendar.get(Calendar.DAY_OF_WEEK) != day) calendar.add(Calendar.DAY_OF_YEAR, -1)
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        return calendar.time
    }

    /** Midnight of the day after the next day numbered [day], today included. */
    fun nextDayOfWeek(day: Int): Date {
        val calendar = midnight(Calendar.getInstance())
        while (calendar.get(Calendar.DAY_OF_WEEK) != day) calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        return calendar.time
    }

    private fun midnight(calendar: Calendar): Calendar = calendar.apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
