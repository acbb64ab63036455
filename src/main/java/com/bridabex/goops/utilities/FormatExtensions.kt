package com.bridabex.goops.utilities

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewTreeObserver
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.parameters.Parameters
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit as JavaTimeUnit

/*
 * Date, number and view helpers shared by the screens, each in the extension form and the
 * function form that the callers use. Stored values (prepping times, sync dates) use Locale.US so
 * they parse back the same on every device; display values use the app's locale when asked.
 */

private fun formatter(pattern: String, locale: Locale = Locale.US) = SimpleDateFormat(pattern, locale)
private fun displayLocale(useAppLocale: Boolean): Locale = if (useAppLocale) LocaleManager.getLocale() else Locale.US

// region dates
fun Date.formatToMMDDYY(withDashes: Boolean = false): String =
    formatter(if (withDashes) "MM-dd-yy" else Parameters.TIME_FORMAT_MM_DD_YY).format(this)
fun formatToMMDDYY(date: Date, withDashes: Boolean = false): String = date.formatToMMDDYY(withDashes)

fun Date.formatToMMDD(): String = formatter("MM/dd").format(this)
fun formatToMMDD(date: Date): String = date.formatToMMDD()

fun Date.formatToYYYYMMDD(): String = formatter(Parameters.DATE_FORMAT_YYYY_MM_DD).format(this)
fun formatToYYYYMMDD(date: Date): String = date.formatToYYYYMMDD()

/** "Today, March 05": the given day word, then the month and day in the app's language. */
fun Date.formatToMMMMdd(day: String): String = "$day, ${formatter("MMMM dd", LocaleManager.getLocale()).format(this)}"
fun formatToMMMMdd(date: Date, day: String): String = date.formatToMMMMdd(day)

fun Date.formatToEEEEMMMMdd(locale: Locale = LocaleManager.getLocale()): String = formatter("EEEE, MMMM dd", locale).format(this)
fun formatToEEEEMMMMdd(date: Date, locale: Locale = LocaleManager.getLocale()): String = date.formatToEEEEMMMMdd(locale)

/** "3:45 PM"; kept in Locale.US unless the text is only shown (useAppLocale). */
fun Date.formatToTimeDefault(useAppLocale: Boolean = false): String =
    formatter(Parameters.TIME_FORMAT_H_MM_A, displayLocale(useAppLocale)).format(this)
fun formatToTimeDefault(date: Date, useAppLocale: Boolean = false): String = date.formatToTimeDefault(useAppLocale)

fun formatToTimeHHMM(date: Date): String = formatter(Parameters.TIME_FORMAT_HH_MM).format(date)

fun Date.convertToHHMMA(useAppLocale: Boolean = false): String =
    formatter(Parameters.TIME_FORMAT_HH_MM_A, displayLocale(useAppLocale)).format(this)
fun convertToHHMMA(date: Date, useAppLocale: Boolean = false): String = date.convertToHHMMA(useAppLocale)

fun convertTo12HourString(date: Date): String = formatter(Parameters.TIME_FORMAT_H_MM_A).format(date)
fun convertTo24HourString(date: Date): String = formatter(Parameters.TIME_FORMAT_HH_MM).format(date)

/** A "HH:mm" time of day as a Date; null when the text is not one. */
fun convertToTimeHHmm(time: String): Date? = try {
    formatter(Parameters.TIME_FORMAT_HH_MM).parse(time.trim())
} catch (e: Exception) {
    null
}

/** A duration in milliseconds as "HH:mm". */
fun convertToTimeHHmm(durationMs: Long): String {
    val hours = JavaTimeUnit.MILLISECONDS.toHours(durationMs)
    val minutes = JavaTimeUnit.MILLISECONDS.toMinutes(durationMs) % 60
    return String.format(Locale.US, "%02d:%02d", hours, minutes)
}

/** Day name for labels, e.g. "Monday". */
fun formatDayOfWeekDefaults(date: Date): String = formatter("EEEE", LocaleManager.getLocale()).format(date)

/** Date and time of 7-Eleven style labels, e.g. "03/05/24 03:45 PM". */
fun Date.formatSevenElevenDefaults(): String? = formatter(Parameters.TIME_FORMAT_MM_DD_YY_HH_MM_AA).format(this)
fun formatSevenElevenDefaults(date: Date): String? = date.formatSevenElevenDefaults()

fun Long.formatDefaultDateTime(): String = formatter(Parameters.TIME_FORMAT_MM_DD_YY_HH_MM_AA, LocaleManager.getLocale()).format(Date(this))
fun formatDefaultDateTime(time: Long): String = time.formatDefaultDateTime()

/** The about screen's long form, e.g. "March 05, 2024 03:45 PM"; "-" when the time was never set. */
fun formatDefaultDateTimeAbout(time: Long): String =
    if (time <= 0L) "-" else formatter("MMMM dd, yyyy hh:mm a", LocaleManager.getLocale()).format(Date(time))

fun Date.formatShortLocal(): String = DateFormat.getDateInstance(DateFormat.SHORT, LocaleManager.getLocale()).format(this)
fun Date.formatLongLocal(): String = DateFormat.getDateInstance(DateFormat.LONG, LocaleManager.getLocale()).format(this)

/** Print reports carry their dates as "MM/dd/yyyy hh:mm:ss a"; null when missing or malformed. */
fun parsePrintReportDateString(date: String?): Date? = try {
    date?.let { formatter(Parameters.TIME_FORMAT_FOR_PRINT_REPORT_PARSING).parse(it) }
} catch (e: Exception) {
    null
}

/** The last-sync line of the settings: the date and time, or the not-synced text when there was none. */
fun Long.convertToSyncDate(context: Context): String =
    if (this <= 0L) context.getString(R.string.not_synced_yet)
    else formatter(Parameters.TIME_FORMAT_MM_DD_YY_HH_MM_AA, LocaleManager.getLocale(context)).format(Date(this))
fun convertToSyncDate(time: Long, context: Context): String = time.convertToSyncDate(context)

infix fun Date.addHours(hours: Int): Date = add(Calendar.HOUR_OF_DAY, hours)
fun addHours(date: Date, hours: Int): Date = date.addHours(hours)
fun Date.addMinutes(minutes: Int): Date = add(Calendar.MINUTE, minutes)
fun addMinutes(date: Date, minutes: Int): Date = date.addMinutes(minutes)

fun Date.isInSameDay(other: Date): Boolean = com.bridabex.checklist.utilities.isInSameDay(this, other)
fun isInSameDay(first: Date, second: Date): Boolean = first.isInSameDay(second)

// endregion

// region numbers
fun Boolean.toInt(): Int = if (this) 1 else 0

/** Rounds half up on the decimal value, so 2.5 gives 3 and 2.4999 gives 2. */
fun Double.roundPrecise(): Int = BigDecimal(toString()).setScale(0, RoundingMode.HALF_UP).toInt()

fun Double.toString2Digits(): String = String.format(Locale.US, "%.2f", this)

/** Whole numbers without decimals ("3"), others with two ("2.50"). */
fun Double.format2DigitsOrInteger(): String = if (this % 1.0 == 0.0) toLong().toString() else toString2Digits()

/** 2f shows as "2", 2.5f as "2.5". */
fun Float.removeTrailingZeros(): String = BigDecimal(toString()).stripTrailingZeros().toPlainString()

/** A ratio as a signed percentage: 0.15 gives "+15%", -0.05 gives "-5%". */
fun Double.percentageFormatWithSign(): String {
    val percent = BigDecimal(this * 100).setScale(0, RoundingMode.HALF_UP).toInt()
    return (if (percent > 0) "+" else "") + "$percent%"
}
fun percentageFormatWithSign(value: Double): String = value.percentageFormatWithSign()

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
fun toPx(dp: Int): Int = dp.toPx()

/** Pixels to typographic points (1/72 inch), the unit of TypedValue.COMPLEX_UNIT_PT. */
fun pxToPt(px: Float): Float = px * 72f / Resources.getSystem().displayMetrics.xdpi
// endregion

// region text and files
fun String.getExtensionFromFile(): String = substringAfterLast('.', "").lowercase(Locale.US)
fun getExtensionFromFile(fileName: String): String = fileName.getExtensionFromFile()

fun String.getFileNameWithoutExtension(): String = substringAfterLast('/').substringBeforeLast('.')


/** Longest single word of all the texts, e.g. ["Turkey Sub", "Ham"] gives "Turkey". */
fun longestWord(texts: List<String>, @Suppress("UNUSED_PARAMETER") isSingleLine: Boolean): String? =
    texts.flatMap { it.split(" ", "\n") }.maxByOrNull { it.length }

/** "  jOHN   smith " gives "John Smith". */
fun removeExcessStringsAndCapitalize(text: String): String =
    text.trim().split(Regex("\\s+")).joinToString(" ") { it.lowercase().capitalizeFirstLetter() }

fun capitalizeEveryFirstLetter(text: String): String = text.split(" ").joinToString(" ") { it.capitalizeFirstLetter() }
// endregion

/** An item can print when it has a label to print (PreppingThawingManager marks the others -2). */
fun PreppingItemData.canPrint(): Boolean = !printingLabel.isNullOrBlank()
fun canPrint(item: PreppingItemData): Boolean = item.canPrint()

/** Runs once, as soon as the view has a size. */
inline fun <T : View> T.afterViewMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}
inline fun <T : View> afterViewMeasured(view: T, crossinline f: (T) -> Unit) = view.afterViewMeasured { f(this) }

typealias StickyHeaderDecoration = ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
typealias SizeMetricsUtil = com.bridabex.media.utilities.SizeMetricsUtil
