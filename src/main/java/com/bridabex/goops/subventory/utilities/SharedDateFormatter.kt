/*
 * Supplies year-month-day date formatters with a fixed en-US POSIX locale, so output does not
 * follow the device locale.
 */
package com.bridabex.goops.subventory.utilities

import java.text.SimpleDateFormat
import java.util.Locale

object SharedDateFormatter {
    private val enUSPosixLocale = Locale("en", "US", "POSIX")

    @JvmStatic
    fun dateOnlyFormatter(): SimpleDateFormat {
        // A new instance is returned on each call because SimpleDateFormat is not thread-safe.
        return SimpleDateFormat("yyyy-MM-dd", enUSPosixLocale)
    }
}
