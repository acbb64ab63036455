/*
 * Formats a Date as zero-padded month, day and four-digit year, separated by slashes.
 */
package com.bridabex.checklist.utilities

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ChecklistSharedDateFormatter {

    private var TIME_FORMAT_MM_DD_YYYY = "MM/dd/yyyy"

    fun formatToMMDDYYYY(date: Date): String {
        // A new formatter is built on each call, so calls never share SimpleDateFormat state.
        val sdf = SimpleDateFormat(TIME_FORMAT_MM_DD_YYYY, usDefault(Locale.getDefault()))
        return sdf.format(date)
    }
}
