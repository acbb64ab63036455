package com.bridabex.goops.utilities

import com.bridabex.goops.parameters.Parameters
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Milliseconds of a sync date ("yyyy-MM-dd'T'HH:mm:ss", the device's time zone, as the sync
 * writes them); null when it can't be read.
 */
fun String.convertToLongForSync(): Long? = parseSyncDate(this, TimeZone.getDefault())

/**
 * Milliseconds of a sync date written in UTC; null when it can't be read.
 */
fun String.convertToLongForSyncUTC(): Long? = parseSyncDate(this, TimeZone.getTimeZone("UTC"))

private fun parseSyncDate(value: String, zone: TimeZone): Long? {
    return try {
        SimpleDateFormat(Parameters.TIME_FORMAT_FOR_SYNC, Locale.US).apply { timeZone = zone }.parse(value)?.time
    } catch (e: ParseException) {
        null
    }
}

/**
 * The date in the form the server sends timer dates (Parameters.TIME_FORMAT_FOR_SYNC_FROM_SERVER,
 * GMT), so that the entity getters read it back as the same date.
 */
fun Date.convertToStringForSync(): String =
    SimpleDateFormat(Parameters.TIME_FORMAT_FOR_SYNC_FROM_SERVER, Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("GMT") }
        .format(this)

/**
 * A "yyyy-MM-dd" date at local midnight; throws ParseException when it can't be read.
 */
fun String.parseFromYYYYMMDD(): Date? = SimpleDateFormat(Parameters.DATE_FORMAT_YYYY_MM_DD, Locale.US).parse(this)
