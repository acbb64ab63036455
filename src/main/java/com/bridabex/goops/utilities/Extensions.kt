package com.bridabex.goops.utilities

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Delivers the first value to the observer, then stops observing.
 */
fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}

/**
 * Delivers the first value to the observer, then stops observing; observes without a lifecycle.
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}

fun Date.add(field: Int, amount: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(field, amount)
    return calendar.time
}

fun Date.addDays(days: Int): Date = add(Calendar.DAY_OF_MONTH, days)

private const val ORDERS_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"

/**
 * The date in the form the orders service takes and the notifications show.
 */
fun formatOrdersDefaults(date: Date?): String? {
    date ?: return null
    return SimpleDateFormat(ORDERS_DATE_PATTERN, Locale.US).format(date)
}

@JvmName("formatOrdersDefaultsExt")
fun Date.formatOrdersDefaults(): String? = formatOrdersDefaults(this)

/**
 * Milliseconds of an orders service date (with or without fraction and offset); null when it
 * can't be read.
 */
fun String.convertToDateLongForOrders(): Long? {
    val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", ORDERS_DATE_PATTERN)
    val value = replace(Regex("(\\.\\d{3})\\d+"), "$1")
    for (pattern in patterns) {
        try {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.isLenient = false
            return format.parse(value)?.time ?: continue
        } catch (e: ParseException) {
            // next form
        }
    }
    return null
}

fun formatDollarPrice(price: Double?): String {
    return NumberFormat.getCurrencyInstance(Locale.US).format(price ?: 0.0)
}

/**
 * The lower-case extension after the last dot; the string itself when it has no dot.
 */
fun String.getExtensionFromUrl(): String {
    val path = substringBefore("?")
    val dot = path.lastIndexOf(".")
    if (dot < 0) return this
    return path.substring(dot + 1).lowercase(Locale.US)
}

/**
 * IMAGE, VIDEO, AUDIO or PDF for a file extension; null for any other.
 */
fun String.convertToMediaType(): String? {
    return when (lowercase(Locale.US)) {
        "jpg", "jpeg", "png", "gif", "bmp", "webp" -> "IMAGE"
        "mp4", "mov", "m4v", "3gp", "mkv", "webm", "avi" -> "VIDEO"
        "mp3", "wav", "m4a", "aac", "ogg" -> "AUDIO"
        "pdf" -> "PDF"
        else -> null
    }
}

/**
 * The price text without currency signs, grouping and spaces, so that it reads as a number
 * ("$1,234.50" gives "1234.50").
 */
fun String.sanitizePriceString(): String {
    return filter { it.isDigit() || it == '.' || it == '-' }
}

/**
 * The text with its first character in upper case (names, app and flavor names).
 */
fun String.capitalizeFirstLetter(): String = replaceFirstChar { it.uppercase() }

@JvmName("capitalizeFirstLetterOf")
fun capitalizeFirstLetter(text: String): String = text.capitalizeFirstLetter()
