/*
 * Extension helpers for the checklist module. They convert between fixed US-locale strings
 * ("HH:mm", "yyyy-MM-dd", "yyyy-MM-dd-HH:mm") and Calendar objects or locale-formatted display
 * text, classify media by file extension, and map raw input-type strings and codes to internal
 * values. Display formatters read the app locale from ChecklistModule's session provider and fall
 * back to the device default. The translate functions overwrite fields of the receiver in place
 * and return it, and a field keeps its old value whenever EntityLocalizer returns null.
 */
package com.bridabex.checklist.utilities

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.dao.CategoryDao
import com.bridabex.checklist.persistence.database.dao.TaskComplexityDao
import com.bridabex.checklist.persistence.database.dao.TaskLocationDao
import com.bridabex.checklist.persistence.database.dao.TaskSeverityDao
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent
import com.bridabex.checklist.persistence.database.entity.Task
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.goops.utilities.getExtensionFromUrl as goopsExtensionFromUrl
import com.bridabex.localization.EntityLocalizer

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Compared against the lowercased extension in identifyingMediaType, which checks this list first.
 */
private val imageFormats: List<String> = listOf(
    "jpeg", "jpg", "png", "bmp"
)

/**
 * Checked after imageFormats and before the mp3 test, so audio containers listed here such as m4a,
 * wav and flac classify as VIDEO.
 */
private val videoFormats : List<String> = listOf(
    "mp4","mpeg","m4a","fmp4","webm","ogg","wav","mpeg","flv","flac","mov"
)

/**
 * A SimpleDateFormat parse of only hours and minutes yields a Date on the epoch day, so the
 * returned Calendar carries that date rather than today. Unparseable input throws, because nothing
 * here catches the exception.
 */
fun String.convertFrom24HourString(): Calendar {
    val sdf = SimpleDateFormat("HH:mm", Locale.US)
    val calendar = Calendar.getInstance()
    calendar.time = sdf.parse(this)
    return calendar
}

/**
 * Parses the same pattern that convertDateToFormatString writes, so the two round-trip, and a
 * parse failure propagates to the caller.
 */
fun String.convertDateToCalendarObject(): Calendar {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val calendar = Calendar.getInstance()
    calendar.time = sdf.parse(this)
    return calendar
}

/**
 * For example, "14:30" becomes "2:30 PM" under a US locale. On any parse failure the stack trace
 * is printed and the input string is returned unchanged.
 */
fun String.convertFrom24HourToCurrentLocalDateFormat(): String {
    try {
        val appLocale = ChecklistModule.instance?.sessionProvider?.appLocale ?: Locale.getDefault()
        val timeFormatted = DateFormat.getTimeInstance(SimpleDateFormat.SHORT, appLocale)
        val _24hourDate: Date =
            SimpleDateFormat("HH:mm", Locale.US).parse(this)

        return timeFormatted.format(_24hourDate)
    } catch (e: Exception) {
        e.printStackTrace()
        return this
    }
}

/**
 * Reformats a stored yyyy-MM-dd string in the locale's LONG date style, and returns the input
 * unchanged if parsing fails.
 */
fun String.convertDateToLocaleDateFormat(): String {
    try {
        val appLocale = ChecklistModule.instance?.sessionProvider?.appLocale ?: Locale.getDefault()
        val dateFormat = DateFormat.getDateInstance(SimpleDateFormat.LONG, appLocale)
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(this)

        return dateFormat.format(currentDate)
    } catch (e: Exception) {
        e.printStackTrace()
        return this
    }
}

/**
 * With mainChecklist true, date and time are joined by a single space. With false, a space and a
 * newline put the time on a second line.
 */
fun String.convertDateTimeToLocaleDateFormat(mainChecklist: Boolean): String {
    try {
        val appLocale = ChecklistModule.instance?.sessionProvider?.appLocale ?: Locale.getDefault()
        val dateFormat = DateFormat.getDateInstance(SimpleDateFormat.LONG, appLocale)
        val timeFormat = DateFormat.getTimeInstance(SimpleDateFormat.SHORT, appLocale)
        val currentDate = SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.US).parse(this)
        return "${dateFormat.format(currentDate)} ${if (mainChecklist) "" else "\n"}${timeFormat.format(
            currentDate
        )}"
    } catch (e: Exception) {
        e.printStackTrace()
        return this
    }
}

/**
 * Writes the storage pattern that convertDateTimeToCalendarObject parses back, and returns an
 * empty string if formatting throws.
 */
fun Calendar.convertDateTimeToFormatString(): String {
    try {
        return SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.US).format(this.time)
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

fun Calendar.convertDateToFormatString(): String {
    try {
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this.time)
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

fun Calendar.convertTimeToFormatString(): String {
    try {
        return SimpleDateFormat("HH:mm", Locale.US).format(this.time)
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}

fun String.convertDateTimeToCalendarObject(): Calendar {
    val sdf = SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.US)
    val calendar = Calendar.getInstance()
    calendar.time = sdf.parse(this)
    return calendar
}

/**
 * Ignores the receiver and always returns the en_US_POSIX locale.
 */
fun Locale.usDefault(): Locale {
    return Locale("en", "US", "POSIX")
}

fun String.getExtensionFromUrl(): String = goopsExtensionFromUrl()

/**
 * Image and video matching use the lowercased extension, while mp3 and pdf are matched
 * case-insensitively on the end of the whole string. An empty string means no category matched.
 */
fun String.identifyingMediaType(): String {
    return if (imageFormats.contains(this.toLowerCase().getExtensionFromUrl())
    ) "IMAGE"
    else if (videoFormats.contains(this.toLowerCase().getExtensionFromUrl())
    ) "VIDEO"
    else if (this.endsWith("mp3", true)
    ) "AUDIO"
    else if (this.endsWith("pdf", true)
    ) "PDF"
    else ""
}

/**
 * For example, "media/photo.jpg" gives "photo". The slash index is taken from the full string but
 * applied to the shortened name, so a slash after the last dot, or a string with no dot, raises
 * the caught exception and returns the input unchanged.
 */
fun String.getFileNameWithoutExtension(): String {
    return try {
        var name = this.substring(0, this.lastIndexOf("."))
        name.substring(this.lastIndexOf("/") + 1)
    } catch (e: StringIndexOutOfBoundsException) {
        this
    }
}

/**
 * Only the first character is uppercased and the rest is kept as is, so "aBC" becomes "ABC".
 */
fun String.capitalizeFirstLetter(): String {
    if (this.isEmpty()) return this
    if (this.length == 1) return this.toUpperCase()
    return "${this.substring(0,1).toUpperCase()}${this.substring(1)}"
}

/**
 * Uses observeForever, so delivery does not depend on any lifecycle. If the LiveData never emits,
 * the wrapper stays registered.
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            observer.onChanged(t)
            // Here this is the anonymous wrapper, so the wrapper removes itself after the first
            // value and the caller's observer is never registered directly.
            removeObserver(this)
        }
    })
}

/**
 * Codes 1 to 3 map to IMAGE, 4 to PDF, and 5 or 6 to VIDEO. Every other value, including 0 and
 * negatives, maps to NOT_SUPPORTED.
 */
fun Int.nomeMediaTypeToChecklistMediaType() : String {
    return when(this){
        1, 2, 3 -> "IMAGE"
        4 -> "PDF"
        5, 6 -> "VIDEO"
        else -> "NOT_SUPPORTED"
    }
}

/**
 * This and the next two mappers match exact strings and return null for anything unrecognised, so
 * callers must handle a missing value.
 */
fun String.nomeTaskInputUOMToTemperatureUnitType(): Int? {
    return when(this){
        "C","c" -> 0
        "F","f" -> 1
        else -> null
    }
}

fun String.nomeEvidenceInputTypeToZYType() : Int?{
    return when(this){
        "Manual" -> 0
        "Bluetooth" -> 1
        else -> null
    }
}

fun String.nomeEvidenceInputStyleToZYType() : Int?{
    return when(this){
        "No Style" -> 0
        "Circle" -> 1
        else -> null
    }
}

/**
 * Unlike the Int mappers above, an unrecognised label passes through unchanged instead of becoming
 * null.
 */
fun String.nomeTaskEvidenceInputTypeToZYInputType(): String{
    return when(this){
        "Number" -> "number"
        "Pictures/Videos" -> "pictures_videos"
        "Paragraph" -> "paragraph"
        "Multiple Choice" -> "multiple_choice"
        "Date" -> "date"
        "Time" -> "time"
        "Short Answer" -> "short_answer"
        "Single Choice" -> "single_choice"
        "Date Time" -> "date_time"
        "Temperature" -> "temperature"
        else -> this
    }
}

/**
 * LocalDate.now() uses the system clock and default time zone.
 */
fun LocalDate.isToday() : Boolean{
    return this == LocalDate.now()
}

/**
 * Null when the occurrence has no time limit or the limit has no start time.
 */
fun TaskOccurrence.getStartTime(): LocalTime? = timeLimit?.startTime

/**
 * Calling toString on a null result yields the literal text "null" instead of an empty string.
 */
fun TaskOccurrence.getTimeDisplayText(): String = timeLimit?.startTime?.get12HTimeFormatted().toString()

/**
 * Same as above, but reads the start time from taskMetaExec, and a missing value also becomes
 * "null".
 */
fun TaskOccurrence.getStartTimeDisplayText(): String = taskMetaExec.startTime?.get12HTimeFormatted().toString()


/**
 * Extension form of getFirstDayOfMonth(date): midnight of the first day of this date's month.
 */
fun LocalDate.getFirstDayOfMonth(): LocalDateTime = getFirstDayOfMonth(this)

/**
 * Counterpart to endOfDay, but it ignores the grace period and always starts at 00:00.
 */
fun LocalDate.startOfDay(): LocalDateTime {
    return atTime(LocalTime.MIDNIGHT)
}

// The day ends one second before the grace period (or midnight) of the following day.
fun LocalDate.endOfDay(): LocalDateTime {
    // With a grace period of 04:00 the day ends at 03:59:59 the next day; without a session
    // provider it ends at 23:59:59 the same day.
    return plusDays(1).atTime(ChecklistModule.instance?.sessionProvider?.gracePeriod ?: LocalTime.MIDNIGHT).minusSeconds(1)
}

/**
 * For example, 14:05 becomes "02:05 PM" under an English locale, with a leading zero on the hour
 * because of "hh".
 */
fun LocalTime.get12HTimeFormatted(): String {
    // Falls back to the device locale when no session provider is set.
    val appLocale = ChecklistModule.instance?.sessionProvider?.appLocale ?: Locale.getDefault()
    return this.format(DateTimeFormatter.ofPattern("hh:mm a", appLocale))
}


/**
 * Prefixes the caller-supplied day text and a comma to the formatted date.
 */
fun LocalDate.formatToMMMMdd(day: String, locale: Locale) : String {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(ChecklistUtilities.getYearlessDatePattern(true, locale), locale)
    return "$day, ${dateTimeFormatter.format(this)}"
}

fun LocalDate.formatToMMMdd(locale: Locale): String {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(ChecklistUtilities.getYearlessDatePattern(true, locale, 2), locale)
    return dateTimeFormatter.format(this)
}

fun LocalDate.formatToEEEEMMMMdd(locale: Locale): String {
    val formatter = DateTimeFormatter.ofPattern(ChecklistUtilities.getYearlessDatePattern(locale = locale), locale)
    return formatter.format(this)
}

/**
 * Pattern.matches requires the whole string to be five hex groups of 8-4-4-4-12 characters, in
 * either case, with no braces.
 */
fun String.isItUUID(): Boolean {
    val UUID_PATTERN = "[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}"
    return Pattern.matches(UUID_PATTERN,this)
}

/**
 * Splits a 32-character hex digest into 8-4-4-4-12 groups, so removeDashes reverses it. Input
 * shorter than 20 characters throws StringIndexOutOfBoundsException, and longer input lengthens
 * the last group.
 */
fun String.md5ToGuid() : String {
    return "${substring(0,8)}-${substring(8,12)}-${substring(12,16)}-${substring(16,20)}-${substring(20,length)}"
}

fun String.removeDashes() : String {
    return replace("-","")
}

fun ChecklistMetaExec.translate(locale: String) : ChecklistMetaExec {
    name = EntityLocalizer.default.translate(checklistKey,"Name",locale) ?: name
    return this
}

/**
 * When taskObj is given, translation keys come straight from the task. Otherwise each current
 * display value is looked up through its DAO by value within storeId to recover a key, and a null
 * DAO, null field or failed lookup leaves that field unchanged.
 */
fun TaskMetaExec.translate(locale: String, taskObj: Task?, taskSeverityDao: TaskSeverityDao?, taskComplexityDao: TaskComplexityDao?, taskLocationDao: TaskLocationDao?, categoryDao: CategoryDao?, storeId: String) : TaskMetaExec {
    name = EntityLocalizer.default.translate(taskKey,"Name",locale) ?: name
    if (taskObj != null) {
        category = EntityLocalizer.default.translate(taskObj.categoryKey,"Name",locale) ?: category
        severity = EntityLocalizer.default.translate(taskObj.severityKey,"Name",locale) ?: severity
        // A null location key is passed as an empty string rather than skipping the lookup.
        taskLocation = EntityLocalizer.default.translate(taskObj.taskLocationKey ?: "","Name",locale) ?: taskLocation
        complexity = EntityLocalizer.default.translate(taskObj.complexityKey,"Name",locale) ?: complexity
    } else {
        severity?.let {
            taskSeverityDao?.getByValue(it,storeId)?.key?.let { key ->
                severity = EntityLocalizer.default.translate(key,"Name",locale) ?: severity
            }
        }

        complexity?.let {
            taskComplexityDao?.getByValue(it,storeId)?.key?.let { key ->
                complexity = EntityLocalizer.default.translate(key,"Name",locale) ?: complexity
            }
        }

        category?.let {
            categoryDao?.getByValue(it,storeId)?.key?.let { key ->
                category = EntityLocalizer.default.translate(key,"Name",locale) ?: category
            }
        }

        taskLocation?.let {
            taskLocationDao?.getByValue(it,storeId)?.key?.let { key ->
                taskLocation = EntityLocalizer.default.translate(key,"Name",locale) ?: taskLocation
            }
        }
    }
    return this
}

fun TaskStepMetaExec.translate(locale: String) : TaskStepMetaExec {
    desc = EntityLocalizer.default.translate(taskStepKey ?: "","Description",locale) ?: desc
    return this
}

fun TaskInputMetaExec.translate(locale: String) : TaskInputMetaExec {
    label = EntityLocalizer.default.translate(taskInputKey ?: "","Label",locale) ?: label
    return this
}

fun TaskInputChoiceMetaExec.translate(locale: String) : TaskInputChoiceMetaExec {
    choice = EntityLocalizer.default.translate(taskInputChoiceKey ?: "","Choice",locale) ?: choice
    return this
}

/**
 * All three fields use the same key and differ only in the field name passed to the localizer.
 */
fun NomeTaskAdditionalContent.translate(locale: String) : NomeTaskAdditionalContent {
    title = EntityLocalizer.default.translate(key ?: "","Title",locale) ?: title
    subTitle = EntityLocalizer.default.translate(key ?: "","SubTitle",locale) ?: subTitle
    htmlDescription = EntityLocalizer.default.translate(key ?: "","Content",locale) ?: htmlDescription
    return this
}
