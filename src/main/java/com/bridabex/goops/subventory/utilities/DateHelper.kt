/*
 * Converts dates to and from ISO 8601 style text and does small calendar arithmetic. Formatting
 * uses one fixed pattern with a numeric zone offset. Parsing tries a chain of patterns, moving to
 * the next only while the result is still null. Each failed fallback is logged, and null is
 * returned if no pattern fits. Every helper builds a new formatter or Calendar per call, so no
 * parsing state is shared between calls.
 */
package com.bridabex.goops.subventory.utilities

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object DateHelper {

    @JvmStatic
    public fun dateToISO8601String(date: Date): String {
        // Uses the default locale and time zone, so the output carries the device offset in RFC
        // 822 form such as +0100, with no colon.
        val dateFormatter = SimpleDateFormat.getDateTimeInstance() as SimpleDateFormat
        dateFormatter.applyPattern("yyyy-MM-dd'T'HH:mm:ssZ")

        return dateFormatter.format(date)
    }

    @JvmStatic
    public fun dateFromISO8601String(dateTimeString: String?): Date? {
        // Null or empty input returns null at once, without logging.
        if (dateTimeString == null || dateTimeString == "")
            return null

        var date: Date? = null
        val dateFormat = SimpleDateFormat
            .getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, enUSPosixLocale) as SimpleDateFormat
        dateFormat.calendar = GregorianCalendar()
        // GMT applies only to patterns that have no zone field; the first pattern takes its offset
        // from the text itself.
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")

        dateFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ssZ")
        try {
            // A failure of this first attempt is silent; only the fallbacks log.
            date = dateFormat.parse(dateTimeString)
        } catch (ignore: Exception) {}

        if (date == null) {
            // Text ending in Z is retried with the Z as a quoted literal and read in the GMT zone
            // set above.
            if (dateTimeString.endsWith("Z")) {
                dateFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                try {
                    date = dateFormat.parse(dateTimeString)
                } catch (ex: Exception) {
                    ZYLog.log("Error calling DateHelper.parseISO8601DateTime" + " Method params: " +
                            Arrays.toString(arrayOf<Any>(dateTimeString)), ex)
                }

            } else {
                // Text without a Z is read as device local time: first with a T separator, then
                // with a space, then in the form that Date.toString produces.
                dateFormat.applyPattern("yyyy-MM-dd'T'HH:mm:ss")
                dateFormat.timeZone = TimeZone.getDefault()
                try {
                    date = dateFormat.parse(dateTimeString)
                } catch (ex: Exception) {
                    ZYLog.log("Error calling DateHelper.parseISO8601DateTime" + " Method params: " +
                            Arrays.toString(arrayOf<Any>(dateTimeString)), ex)
                }

                if (date == null) {
                    dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss")
                    dateFormat.timeZone = TimeZone.getDefault()
                    try {
                        date = dateFormat.parse(dateTimeString)
                    } catch (ex: Exception) {
                        ZYLog.log("Error calling DateHelper.parseISO8601DateTime" + " Method params: " +
                                Arrays.toString(arrayOf<Any>(dateTimeString)), ex)
                    }

                }

                if (date == null) {
                    // The day and month names in this layout are parsed with the fixed English
                    // locale of this formatter.
                    dateFormat.applyPattern("EEE MMM dd HH:mm:ss z yyyy")
                    dateFormat.timeZone = TimeZone.getDefault()
                    try {
                        date = dateFormat.parse(dateTimeString)
                    } catch (ex: Exception) {
                        ZYLog.log("Error calling DateHelper.parseISO8601DateTime" + " Method params: " +
                                Arrays.toString(arrayOf<Any>(dateTimeString)), ex)
                    }

                }
            }
        }

        return date
    }

    public fun weekdayFromDate(date: Date): Int {
        val cal = Calendar.getInstance()
        cal.time = date
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), taken in the device's default zone.
        return cal.get(Calendar.DAY_OF_WEEK)
    }

    @JvmStatic
    fun dateByAddingTimeIntervalSeconds(seconds: Int, toDate: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = toDate
        cal.add(Calendar.SECOND, seconds)
        return cal.time
    }

    /**
     * The fixed en-US locale keeps parsing on English month and day names, whatever the device
     * locale is.
     */
    private val enUSPosixLocale = Locale("en", "US", "POSIX")
}
