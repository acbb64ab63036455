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

// The plain-function forms several callers use for the extensions of ChecklistExtensions.kt and
// ChecklistDisplayUtils.kt (a separate file, so that each form keeps its own JVM signature).

/**
 * A title as the checklist screens show it: the unit in brackets after it when there is one, and
 * an asterisk after a required one.
 */
fun getDisplayText(text: String?, isRequired: Boolean = false, unit: String? = null, mainChecklist: Boolean = false): String =
    text.getDisplayText(isRequired, unit, mainChecklist)

fun getDisplayTextChoices(choice: String, isCircleStyle: Boolean): String = choice.getDisplayTextChoices(isCircleStyle)

fun getTodaysAssignments(assignments: List<TaskUserAssignmentAssoc>, day: String): List<TaskUserAssignmentAssoc> =
    assignments.getTodaysAssignments(day)

val LocalDate.firstDayOfMonth: LocalDateTime
    get() = getFirstDayOfMonth(this)

fun usDefault(locale: Locale): Locale = locale.usDefault()

fun removeDashes(text: String): String = text.removeDashes()

fun md5ToGuid(text: String): String = text.md5ToGuid()

fun capitalizeFirstLetter(text: String?): String = text?.capitalizeFirstLetter() ?: ""

fun getExtensionFromUrl(url: String): String = url.getExtensionFromUrl()

/** The first value (null when there is no row) goes to [onChanged] off the main thread, where the callers write the database. */
fun <T> observeOnce(liveData: androidx.lifecycle.LiveData<T>, onChanged: (T?) -> Unit) =
    liveData.observeOnce(androidx.lifecycle.Observer<T> { ChecklistUtilities.doInBackground { onChanged(it) } })

fun convertFrom24HourString(time: String): Calendar = time.convertFrom24HourString()

fun convertDateToCalendarObject(date: String): Calendar = date.convertDateToCalendarObject()

fun convertFrom24HourToCurrentLocalDateFormat(time: String): String = time.convertFrom24HourToCurrentLocalDateFormat()

fun convertDateToLocaleDateFormat(date: String): String = date.convertDateToLocaleDateFormat()

fun convertDateTimeToLocaleDateFormat(dateTime: String, mainChecklist: Boolean): String =
    dateTime.convertDateTimeToLocaleDateFormat(mainChecklist)

fun convertDateTimeToFormatString(calendar: Calendar): String = calendar.convertDateTimeToFormatString()

fun convertDateToFormatString(calendar: Calendar): String = calendar.convertDateToFormatString()

fun convertTimeToFormatString(calendar: Calendar): String = calendar.convertTimeToFormatString()

fun convertDateTimeToCalendarObject(dateTime: String): Calendar = dateTime.convertDateTimeToCalendarObject()
