package com.bridabex.goops.utilities

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.entity.customlabel.labelFontToDp
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.parameters.Parameters
import io.github.mthli.knife.KnifeText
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
@JvmName("formatToMMDDYYOf")
fun formatToMMDDYY(date: Date, withDashes: Boolean = false): String = date.formatToMMDDYY(withDashes)

fun Date.formatToMMDD(): String = formatter("MM/dd").format(this)
@JvmName("formatToMMDDOf")
fun formatToMMDD(date: Date): String = date.formatToMMDD()

fun Date.formatToYYYYMMDD(): String = formatter(Parameters.DATE_FORMAT_YYYY_MM_DD).format(this)
@JvmName("formatToYYYYMMDDOf")
fun formatToYYYYMMDD(date: Date): String = date.formatToYYYYMMDD()

/** "Today, March 05": the given day word, then the month and day in the app's language. */
fun Date.formatToMMMMdd(day: String): String = "$day, ${formatter("MMMM dd", LocaleManager.getLocale()).format(this)}"
@JvmName("formatToMMMMddOf")
fun formatToMMMMdd(date: Date, day: String): String = date.formatToMMMMdd(day)

fun Date.formatToEEEEMMMMdd(locale: Locale = LocaleManager.getLocale()): String = formatter("EEEE, MMMM dd", locale).format(this)
@JvmName("formatToEEEEMMMMddOf")
fun formatToEEEEMMMMdd(date: Date, locale: Locale = LocaleManager.getLocale()): String = date.formatToEEEEMMMMdd(locale)

/** "3:45 PM"; kept in Locale.US unless the text is only shown (useAppLocale). */
fun Date.formatToTimeDefault(useAppLocale: Boolean = false): String =
    formatter(Parameters.TIME_FORMAT_H_MM_A, displayLocale(useAppLocale)).format(this)
@JvmName("formatToTimeDefaultOf")
fun formatToTimeDefault(date: Date, useAppLocale: Boolean = false): String = date.formatToTimeDefault(useAppLocale)

fun formatToTimeHHMM(date: Date): String = formatter(Parameters.TIME_FORMAT_HH_MM).format(date)

fun Date.convertToHHMMA(useAppLocale: Boolean = false): String =
    formatter(Parameters.TIME_FORMAT_HH_MM_A, displayLocale(useAppLocale)).format(this)
@JvmName("convertToHHMMAOf")
fun convertToHHMMA(date: Date, useAppLocale: Boolean = false): String = date.convertToHHMMA(useAppLocale)

fun convertTo12HourString(date: Date): String = formatter(Parameters.TIME_FORMAT_H_MM_A).format(date)
fun convertTo24HourString(date: Date): String = formatter(Parameters.TIME_FORMAT_HH_MM).format(date)
@JvmName("convertTo12HourStringOfDate")
fun Date.convertTo12HourString(): String = convertTo12HourString(this)
@JvmName("convertTo24HourStringOfDate")
fun Date.convertTo24HourString(): String = convertTo24HourString(this)

/** Date and time on a 1x1 inch label, e.g. "03/05 03:45 PM". */
fun Date.formatDateSmallLabel(): String = formatter(Parameters.TIME_FORMAT_MM_DD_HH_MM_AA).format(this)
/** The same for an end-of-day item: the date, then EOD instead of a time. */
fun Date.formatDateSmallLabelEOD(): String = formatter("MM/dd").format(this) + " EOD"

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
@JvmName("formatSevenElevenDefaultsOf")
fun formatSevenElevenDefaults(date: Date): String? = date.formatSevenElevenDefaults()

fun Long.formatDefaultDateTime(): String = formatter(Parameters.TIME_FORMAT_MM_DD_YY_HH_MM_AA, LocaleManager.getLocale()).format(Date(this))
@JvmName("formatDefaultDateTimeOf")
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
@JvmName("convertToSyncDateOf")
fun convertToSyncDate(time: Long, context: Context): String = time.convertToSyncDate(context)

infix fun Date.addHours(hours: Int): Date = add(Calendar.HOUR_OF_DAY, hours)
@JvmName("addHoursOf")
fun addHours(date: Date, hours: Int): Date = date.addHours(hours)
fun Date.addMinutes(minutes: Int): Date = add(Calendar.MINUTE, minutes)
@JvmName("addMinutesOf")
fun addMinutes(date: Date, minutes: Int): Date = date.addMinutes(minutes)

fun Date.isInSameDay(other: Date): Boolean = com.bridabex.checklist.utilities.isInSameDay(this, other)
@JvmName("isInSameDayOf")
fun isInSameDay(first: Date, second: Date): Boolean = first.isInSameDay(second)

fun Long.formatToYYYYMMDD(): String = Date(this).formatToYYYYMMDD()

fun Date.formatToMMDDYYYY(): String = formatToMMDDYYYY(this)

/** The full date in the app's language, e.g. "Tuesday, March 5, 2024". */
fun Date.fullDate(): String = DateFormat.getDateInstance(DateFormat.FULL, LocaleManager.getLocale()).format(this)
@JvmName("fullDateOf")
fun fullDate(date: Date): String = date.fullDate()

/** The sync API's form of a date, "yyyy-MM-dd'T'HH:mm:ss" in UTC (as TimeDateUtils.sinceBeginingOfTime). */
fun Date.convertToLongForSync(): String = formatter(Parameters.TIME_FORMAT_FOR_SYNC).apply {
    timeZone = java.util.TimeZone.getTimeZone("UTC")
}.format(this)

/** A label element's date in its own pattern; without a pattern, "MM/dd/yy". */
fun Date.format(pattern: String?, locale: Locale = LocaleManager.getLocale()): String =
    formatter(pattern ?: Parameters.TIME_FORMAT_MM_DD_YY, locale).format(this)

private fun Date.startOfDayOnOrBefore(weekDay: Int): Date = Calendar.getInstance().apply {
    time = this@startOfDayOnOrBefore
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    while (get(Calendar.DAY_OF_WEEK) != weekDay) add(Calendar.DATE, -1)
}.time

/** Midnight of the tenant's week start day on or before this date. */
fun Date.startOfWeek(): Date? = startOfDayOnOrBefore(TenantUtils.getWeekStartDay())

/** Midnight of the temperature-log week start day on or before this date. */
fun Date.startOfBusinessWeek(): Date? = startOfDayOnOrBefore(TenantUtils.getTempLogWeekStartDay())

/** The last millisecond of the business week that starts on this date. */
fun Date.endOfBusinessWeek(): Date = Date(copyAndAddDays(7).time - 1)

fun Long.timestampBeginningOfDay(): Long = Calendar.getInstance().apply {
    timeInMillis = this@timestampBeginningOfDay
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.timeInMillis

/** "Last updated" time of a report, e.g. "03/05/24 03:45 PM". */
fun Long.formatTimeForReport(): String = Date(this).formatSevenElevenDefaults() ?: ""

/** Temperature logs carry UTC times as "yyyy-MM-dd'T'HH:mm:ss'Z'"; null when unparsable. */
fun String.parseForTemperatureLogs(): Date? = try {
    formatter(Parameters.TIME_FORMAT_FOR_TEMPERATURE_LOGS).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(this)
} catch (e: Exception) {
    null
}

fun Date.formatForTemperatureLogsDisplay(): String = formatter(Parameters.TIME_FORMAT_FOR_TEMPERATURE_LOGS_DISPLAY, LocaleManager.getLocale()).format(this)
fun Long.convertToHHMMA(useAppLocale: Boolean = false): String = Date(this).convertToHHMMA(useAppLocale)

/** The reprint list's date line, e.g. "03/05/24 03:45 PM". */
fun Long.convertToDate(): CharSequence? = Date(this).formatSevenElevenDefaults()

fun Long.isYesterday(): Boolean = Date(this).isInSameDay(Date().addDays(-1))

fun Date.copyAndAddMinutes(minutes: Int): Date = addMinutes(minutes)

fun Date.formatToDDMMMYYYY(): String = formatter(Parameters.DATE_FORMAT_DD_MMM_YYYY).format(this)

/** Date and time on one line, "MM/dd/yy hh:mm a"; the small labels break it after the date. */
fun formatToSmallLabelDefaults(date: Date): String = formatter(Parameters.TIME_FORMAT_MM_DD_YY_HH_MM_AA).format(date)

fun formatForMGMLabels(date: Date): String = formatter(Parameters.TIME_FORMAT_MM_DD_YY_HH_MM_AA).format(date)

fun formatShortDayOfWeekDefaults(date: Date): String = formatter("EEE").format(date)
fun formatShortDayOfWeekChinese(date: Date): String = formatter("EEE", Locale.CHINESE).format(date)

fun Date.toTimestampBeginningOfDay(): Long = time.timestampBeginningOfDay()
/** The last millisecond of this date's day. */
fun Date.toTimestampEndOfDay(): Long = copyAndAddDays(1).time.timestampBeginningOfDay() - 1

/** An EPC record's time stamp for display, e.g. "03/05/24 03:45 PM". */
fun timestampToDate(timestamp: Long): String = formatter(Parameters.TIME_FORMAT_MM_DD_YY_HH_MM_AA, LocaleManager.getLocale()).format(Date(timestamp))

/**
 * A label's date text read back with the element's format and locale, without the element's pre
 * and post text; null when it does not match the format.
 */
fun convertToDateWithCheck(dateTimeString: String, labelItemModel: LabelItemModel?, format: String?, locale: Locale): Date? {
    if (format.isNullOrEmpty()) return null
    val text = dateTimeString.removePrefix(labelItemModel?.preText ?: "").removeSuffix(labelItemModel?.postText ?: "").trim()
    return try {
        SimpleDateFormat(format, locale).apply { isLenient = false }.parse(text)
    } catch (e: Exception) {
        null
    }
}
@JvmName("convertTextToDateWithCheck")
fun String.convertToDateWithCheck(labelItemModel: LabelItemModel?, format: String?, locale: Locale = LocaleManager.getLocale()): Date? =
    convertToDateWithCheck(this, labelItemModel, format, locale)

/** A label element's date in its format (the element's own when none is given) and locale. */
fun format(date: Date, labelItemModel: LabelItemModel?, formatString: String?, locale: Locale): String =
    date.format(formatString ?: labelItemModel?.format, locale)

/** Is the text a date in the given pattern (GS1 dates default to "yyMMdd")? */
fun String.isValidDateFormat(format: String?): Boolean = try {
    SimpleDateFormat(format ?: "yyMMdd", Locale.US).apply { isLenient = false }.parse(this) != null
} catch (e: Exception) {
    false
}

/** A "hh:mm a" time of today as a Calendar; null when the text is not one. */
fun convertStringHHMMAtoCalendar(time: String?): Calendar? = if (time == null) null else try {
    val parsed = Calendar.getInstance().apply { this.time = formatter(Parameters.TIME_FORMAT_HH_MM_A).parse(time.trim().uppercase(Locale.US))!! }
    Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY)); set(Calendar.MINUTE, parsed.get(Calendar.MINUTE))
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
} catch (e: Exception) {
    null
}

/** The date a shelf life (in hours, fractions kept to the minute) ends, counted from date. */
fun calculateExpiryDate(shelfLifeHours: Float, date: Date): Date = date.addMinutes((shelfLifeHours * 60).toInt())

fun copyAndAddHours(date: Date, hours: Int): Date = date.addHours(hours)

fun Date.formatDayOfWeekDefaults(locale: Locale = LocaleManager.getLocale()): String = formatter("EEEE", locale).format(this)
fun Date.formatDayOfWeekShort(locale: Locale = LocaleManager.getLocale()): String = formatter("EEE", locale).format(this)

/** Month, day and time, e.g. "03/05 03:45 PM". */
fun Date.fullDateMMDDHHMM(): String = formatter(Parameters.TIME_FORMAT_MM_DD_HH_MM_AA, LocaleManager.getLocale()).format(this)
// endregion

// region numbers
fun Boolean.toInt(): Int = if (this) 1 else 0

fun Int.betweenInclusive(lower: Int, upper: Int): Boolean = this in lower..upper

/** Rounds half up on the decimal value, so 2.5 gives 3 and 2.4999 gives 2. */
fun Double.roundPrecise(): Int = BigDecimal(toString()).setScale(0, RoundingMode.HALF_UP).toInt()

fun Double.toString2Digits(): String = String.format(Locale.US, "%.2f", this)
fun Float.toString2Digits(): String = toDouble().toString2Digits()

private const val KILOGRAMS_PER_POUND = 0.45359237

fun Double.lbToKg(prec: Int): BigDecimal = BigDecimal(this * KILOGRAMS_PER_POUND).setScale(prec, RoundingMode.HALF_UP)
fun Double.kgToLb(prec: Int): BigDecimal = BigDecimal(this / KILOGRAMS_PER_POUND).setScale(prec, RoundingMode.HALF_UP)

/** Whole numbers without decimals ("3"), others with two ("2.50"). */
fun Double.format2DigitsOrInteger(): String = if (this % 1.0 == 0.0) toLong().toString() else toString2Digits()

/** 2f shows as "2", 2.5f as "2.5". */
fun Float.removeTrailingZeros(): String = BigDecimal(toString()).stripTrailingZeros().toPlainString()

/** A ratio as a signed percentage: 0.15 gives "+15%", -0.05 gives "-5%". */
fun Double.percentageFormatWithSign(): String {
    val percent = BigDecimal(this * 100).setScale(0, RoundingMode.HALF_UP).toInt()
    return (if (percent > 0) "+" else "") + "$percent%"
}
@JvmName("percentageFormatWithSignOf")
fun percentageFormatWithSign(value: Double): String = value.percentageFormatWithSign()

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
@JvmName("toPxOf")
fun toPx(dp: Int): Int = dp.toPx()

/**
 * A size of the label editor (175 dp per inch) in the dots of the terminal's printer (300 per inch
 * across the label, whatever the tray).
 */
fun transactDpWidthGeneralScale(dp: Int, @Suppress("UNUSED_PARAMETER") trayType: String?): Float =
    dp * PrintingUtils.getPrinterWidthFactor() / 175f

/** This label's width in the terminal printer's dots. */
fun LabelSizeModel.transactDpWidthGeneralScale(): Int = transactDpWidthGeneralScale(dpWidth(), null).toInt()

/** Pixels to typographic points (1/72 inch), the unit of TypedValue.COMPLEX_UNIT_PT. */
fun pxToPt(px: Float): Float = px * 72f / Resources.getSystem().displayMetrics.xdpi
fun String.tryParseFloat(): Float? = toFloatOrNull()

/** Drops the zeros a decimal text ends with: ("0.5000", 4) gives "0.5"; not a number gives null. */
fun roundWithPrecision(value: String, precision: Int): String? =
    value.toBigDecimalOrNull()?.setScale(precision, RoundingMode.HALF_UP)?.stripTrailingZeros()?.toPlainString()

/** Two label coordinates differ by more than rounding noise. */
fun isNotEqual(first: Double, second: Double): Boolean = kotlin.math.abs(first - second) > 0.0001

/** A fraction as a percentage: 0.25 gives "25%". */
fun percentageFormat(value: Double): String = "${BigDecimal(value * 100).setScale(0, RoundingMode.HALF_UP).toInt()}%"
fun percentageFormat(value: Float): String = percentageFormat(value.toDouble())

/**
 * A nutrition value as the label shows it: with recipe management it is rounded to the given
 * decimals, otherwise (or without a precision) it stays as the portal sent it.
 */
fun roundNfValue(nfValue: String, hasRecipeManagement: Boolean, precision: Int?): String {
    val number = nfValue.toBigDecimalOrNull() ?: return nfValue
    return if (hasRecipeManagement && precision != null) number.setScale(precision, RoundingMode.HALF_UP).toPlainString() else nfValue
}

/** As roundNfValue, but a whole number shows without decimals ("4.00" gives "4"). */
fun roundNfValueToWholeNumber(nfValue: String, hasRecipeManagement: Boolean, precision: Int?): String {
    val rounded = roundNfValue(nfValue, hasRecipeManagement, precision)
    val number = rounded.toBigDecimalOrNull() ?: return rounded
    return if (number.signum() == 0 || number.stripTrailingZeros().scale() <= 0) number.toBigInteger().toString() else rounded
}

/** A daily-value fraction as a percentage with the given decimals: (0.125, 1) gives "12.5%". */
fun formatDVpercentage(fractionValue: Float, precision: Int?): String =
    BigDecimal(fractionValue.toString()).multiply(BigDecimal(100)).setScale(precision ?: 0, RoundingMode.HALF_UP).toPlainString() + "%"

/** As formatDVpercentage, but a whole percentage shows without decimals. */
fun formatDVPercentageToWholeNumber(fractionValue: Float, precision: Int?): String {
    val percent = BigDecimal(fractionValue.toString()).multiply(BigDecimal(100)).setScale(precision ?: 0, RoundingMode.HALF_UP)
    return (if (percent.stripTrailingZeros().scale() <= 0) percent.toBigInteger().toString() else percent.toPlainString()) + "%"
}
// endregion

// region text and files
fun String.getExtensionFromFile(): String = substringAfterLast('.', "").lowercase(Locale.US)
@JvmName("getExtensionFromFileOf")
fun getExtensionFromFile(fileName: String): String = fileName.getExtensionFromFile()

fun String.getFileNameWithoutExtension(): String = substringAfterLast('/').substringBeforeLast('.')


/** Longest single word of all the texts, e.g. ["Turkey Sub", "Ham"] gives "Turkey". */
fun longestWord(texts: List<String>, @Suppress("UNUSED_PARAMETER") isSingleLine: Boolean): String? =
    texts.flatMap { it.split(" ", "\n") }.maxByOrNull { it.length }

/** "  jOHN   smith " gives "John Smith". */
fun removeExcessStringsAndCapitalize(text: String): String =
    text.trim().split(Regex("\\s+")).joinToString(" ") { it.lowercase().capitalizeFirstLetter() }

fun capitalizeEveryFirstLetter(text: String): String = text.split(" ").joinToString(" ") { it.capitalizeFirstLetter() }
/**
 * Applies the element's size, alignment, bold, italic and underline to the whole text (setText
 * drops the styles). A KnifeText takes them as spans over its text, other text views as their
 * typeface and paint.
 */
fun TextView.format(labelItemModel: LabelItemModel) {
    labelItemModel.fontSize?.let { textSize = it.labelFontToDp() }
    when (labelItemModel.alignment) {
        "Center" -> gravity = Gravity.CENTER_HORIZONTAL
        "Right" -> gravity = Gravity.END
    }
    val isBold = labelItemModel.bold == true
    val isItalic = labelItemModel.italic == true
    val isUnderline = labelItemModel.underline == true
    if (this is KnifeText) {
        setSelection(0, editableText.length)
        bold(isBold)
        italic(isItalic)
        underline(isUnderline)
    } else {
        val style = (if (isBold) Typeface.BOLD else 0) or (if (isItalic) Typeface.ITALIC else 0)
        setTypeface(Typeface.create(typeface, style), style)
        paintFlags = if (isUnderline) paintFlags or Paint.UNDERLINE_TEXT_FLAG else paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
    }
}

fun String.removeNonLetterAndNonNumbers(): String = filter { it.isLetterOrDigit() }

/**
 * A GS1 number (GTIN-14) with its check digit: the first 13 digits keep their place and the last
 * is the mod-10 check digit over them (weights 3 and 1 from the right).
 */
fun String.computeChecksum(): String {
    val body = take(13)
    val sum = body.reversed().mapIndexed { i, c -> (c - '0') * (if (i % 2 == 0) 3 else 1) }.sum()
    return body + ((10 - sum % 10) % 10)
}

@JvmName("sanitizePriceStringOf")
fun sanitizePriceString(price: String?): String = (price ?: "").sanitizePriceString()

/** A custom list saved in its list form, "[a, b]", back as its entries. */
fun fromSubCategoriesToArray(subCategories: String): ArrayList<String> =
    ArrayList(subCategories.trim().removePrefix("[").removeSuffix("]").split(", ").filter { it.isNotEmpty() })

fun String.removeDashes(): String = replace("-", "")
@JvmName("removeDashesOf")
fun removeDashes(text: String): String = text.removeDashes()

/** Names longer than 20 characters are cut to 20 and end with "...". */
fun String.limitNameLength(): String = if (length > 20) take(20) + "..." else this
@JvmName("limitNameLengthOf")
fun limitNameLength(name: String): String = name.limitNameLength()
// endregion

/** An item can print when it has a label to print (PreppingThawingManager marks the others -2). */
fun PreppingItemData.canPrint(): Boolean = !printingLabel.isNullOrBlank()
@JvmName("canPrintOf")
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
@JvmName("afterViewMeasuredOf")
inline fun <T : View> afterViewMeasured(view: T, crossinline f: (T) -> Unit) = view.afterViewMeasured { f(this) }

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) = afterViewMeasured(f)

typealias Methods = Utilities
typealias StickyHeaderDecoration = ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
typealias SizeMetricsUtil = com.bridabex.media.utilities.SizeMetricsUtil
