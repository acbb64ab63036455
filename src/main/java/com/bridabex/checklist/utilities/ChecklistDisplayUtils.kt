package com.bridabex.checklist.utilities

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.google.gson.Gson
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The kinds of evidence a task input asks for; the input views report which kind was filled.
 */
enum class EvidenceType {
    SINGLECHOICE, MULTIPLECHOICE, SHORTTEXT, LONGTEXT, NUMBER, DATE, TIME, DATETIME, TEMPERATURE
}


/**
 * A title as the checklist screens show it: the unit in brackets after it when there is one, and
 * an asterisk after a required one.
 */
fun String?.getDisplayText(isRequired: Boolean = false, unit: String? = null, mainChecklist: Boolean = false): String {
    val title = (this ?: "").trim()
    val withUnit = if (unit.isNullOrBlank()) title else "$title ($unit)"
    return if (isRequired) "$withUnit *" else withUnit
}

/**
 * A choice's text; circle-styled choices (style 1) show it in capitals.
 */

fun String.getDisplayTextChoices(isCircleStyle: Boolean): String =
    if (isCircleStyle) trim().uppercase(Locale.getDefault()) else trim()

/**
 * The assignments of a month that name the given day of the month among their days.
 */

fun List<TaskUserAssignmentAssoc>.getTodaysAssignments(day: String): List<TaskUserAssignmentAssoc> =
    filter { assignment -> assignment.days.split(",").map { it.trim() }.contains(day) }

/**
 * Assignments are kept per month, created at midnight of the month's first day.
 */
fun getFirstDayOfMonth(date: LocalDate): LocalDateTime = date.withDayOfMonth(1).atStartOfDay()


val TaskOccurrence.startTime: LocalTime?
    get() = getStartTime()

fun LocalDate.toDate(): Date = DateTimeUtils.toDate(atStartOfDay(ZoneId.systemDefault()).toInstant())

/**
 * A copy that shares nothing with the original, so a dialog can edit it and drop the edits.
 */
fun TaskOccurrence.deepCopy(): TaskOccurrence {
    val gson = Gson()
    return gson.fromJson(gson.toJson(this, TaskOccurrence::class.java), TaskOccurrence::class.java)
}

private const val LOCAL_CHECKLIST_DATE_FORMAT = "yyyy-MM-dd"

fun formatForLocalChecklist(date: Date): String = SimpleDateFormat(LOCAL_CHECKLIST_DATE_FORMAT, Locale.US).format(date)

fun formatForLocalChecklist(date: String): Date = SimpleDateFormat(LOCAL_CHECKLIST_DATE_FORMAT, Locale.US).parse(date) ?: Date()

/**
 * Dates sent in the sync criteria: UTC, ISO 8601.
 */
fun formatForSync(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}.format(date)

fun isInSameDay(first: Date, second: Date): Boolean {
    val one = Calendar.getInstance().apply { time = first }
    val two = Calendar.getInstance().apply { time = second }
    return one.get(Calendar.ERA) == two.get(Calendar.ERA) &&
        one.get(Calendar.YEAR) == two.get(Calendar.YEAR) &&
        one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR)
}

/**
 * The long date pattern of the app's language ("Wednesday, March 10, 2021").
 */
fun getFullDateFormat(): SimpleDateFormat? =
    DateFormat.getDateInstance(
        DateFormat.FULL,
        ChecklistModule.instance?.sessionProvider?.appLocale ?: Locale.getDefault()
    ) as? SimpleDateFormat

