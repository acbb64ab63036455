/*
 * Builds the timer history list for one selected day as "Active" and "Completed" sections,
 * filtered by name text and status and sorted by a chosen column. adjustOnTick does all the work.
 * It queries the repository for the day's timers, recomputes each one's remaining milliseconds,
 * splits and sorts them, and posts header and item cells. It runs when the day, sort, text filter
 * or status filter changes, and once a second from a java.util.Timer that onCleared cancels. The
 * two Date extensions give the day bounds for the query.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridabex.goops.database.kiosk.hasEmployeeField
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Clears the time-of-day fields in the default time zone, so 14:35:20 on a date becomes 00:00:00
 * on the same date.
 */
fun Date.startOfDay(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal.clear(Calendar.HOUR_OF_DAY)
    cal.clear(Calendar.HOUR)
    cal.clear(Calendar.AM_PM)
    cal.clear(Calendar.MINUTE)
    cal.clear(Calendar.SECOND)
    cal.clear(Calendar.MILLISECOND)
    return cal.time
}

/**
 * Moves forward one calendar day before clearing the time, so 23:50 on one day gives 00:00 of the
 * next; adjustOnTick passes it as the upper bound of the day query.
 */
fun Date.startOfNextDay(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal.add(Calendar.DAY_OF_YEAR, 1)
    cal.clear(Calendar.HOUR_OF_DAY)
    cal.clear(Calendar.HOUR)
    cal.clear(Calendar.AM_PM)
    cal.clear(Calendar.MINUTE)
    cal.clear(Calendar.SECOND)
    cal.clear(Calendar.MILLISECOND)
    return cal.time
}


class TimerListViewModel(private val repository: TimerRepository) : ViewModel() {

    private val ONE_SECOND: Long = 1000
    private val ONE_MINUTE: Long = 60000

    /**
     * Holds the selected day, normalised to its start; it begins as today.
     */
    private val currentDay = MutableLiveData(Date().startOfDay())

    /**
     * Stays null until init calls sortBy.
     */
    private val mutableSortingColumn = MutableLiveData<Pair<String, Boolean>>() // Pair<column name, ascending>
    val sortingColumn: LiveData<Pair<String, Boolean>> get() = mutableSortingColumn

    private val filterText = MutableLiveData<String>()

    /**
     * An unset or empty set means no status filtering, as adjustOnTick reads it.
     */
    private val mutableFilterStatus = MutableLiveData<Set<String>>()
    val filterStatuses: LiveData<Set<String>> get() = mutableFilterStatus

    fun filterStatus(enabledStatuses: Set<String>) {
        mutableFilterStatus.value = enabledStatuses
    }

    /**
     * On tablets the order comes from the current state. Choosing the column already sorted flips
     * its flag, and a new column starts true for "startTime" and "endTime" and false for others.
     * On other devices the sortingOrder string decides, and any value but "ascending" gives false.
     */
    fun sortBy(column: String, sortingOrder: String = "ascending") {
        val curSorting = sortingColumn.value

        if (SubWayApplication.isTablet) {
            // The logged order describes the sorting before this call, not the one about to be
            // set.
            ZYLog.logLine(
                "Sorting by $column ${if (curSorting?.second == false) "descending" else "ascending"}",
                "Timers History List",
                ""
            )

            val ascending = if (curSorting?.first == column) {
                !curSorting.second
            } else {
                listOf("startTime", "endTime").contains(column)
            }

            mutableSortingColumn.value = Pair(column, ascending)
        } else {
            ZYLog.logLine("Sorting by $column $sortingOrder", "Timers History List", "")
            mutableSortingColumn.value = Pair(column, sortingOrder == "ascending")
        }
    }

    fun selectDate(date: Date) {
        currentDay.value = date.startOfDay()
    }

    /**
     * Returns false when the timer does not print a label by default or has no label template id.
     * With an id it asks the template, and a template the repository cannot find counts as having
     * the field.
     */
    fun labelHasEmployeeName(timerInfo: TimerInfo): Boolean {
        if (!timerInfo.printLabelByDefault) return false

        timerInfo.labelTemplateId?.also {
            return repository.getLabelTemplate(it)?.hasEmployeeField() ?: true
        }

        return false
    }

    private val _dailyFinishedTimers = MediatorLiveData<List<TimerHistoryCell>>()

    /**
     * Runs ticks on its own background thread, apart from the main thread where the mediator
     * sources fire.
     */
    private val timer = Timer()

    /**
     * The scheduled task below has an initial delay of 0, so the first tick runs at once and then
     * every ONE_SECOND milliseconds at a fixed rate.
     */
    init {
        // Runs before the sources are attached to set the starting column; on a tablet with no
        // prior sorting this stores startTime with true.
        sortBy("startTime")

        _dailyFinishedTimers.addSource(currentDay) {
            adjustOnTick()
        }
        _dailyFinishedTimers.addSource(sortingColumn) {
            adjustOnTick()
        }
        _dailyFinishedTimers.addSource(filterText) {
            adjustOnTick()
        }
        _dailyFinishedTimers.addSource(filterStatuses) {
            adjustOnTick()
        }

        // Tick every second
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                adjustOnTick()
            }
        }, 0, ONE_SECOND)
    }

    val dailyFinishedTimers: LiveData<List<TimerHistoryCell>>
        get() = _dailyFinishedTimers

    /**
     * Called from both the main thread and the Timer thread, so the result is posted with
     * postValue rather than set directly.
     */
    private fun adjustOnTick() {
        val day = currentDay.value?.let { it.startOfDay() }
        val tomorrow = day?.let { it.startOfNextDay() }

        // Both values are null only while currentDay is unset; nothing is posted then.
        if (day == null || tomorrow == null) return

        val dailyFinishedTimers = repository.getTimerInfos(day, tomorrow)
        val resultArray = arrayListOf<TimerHistoryCell>()

        val dailyActiveTimers = arrayListOf<TimerInfo>()
        val dailyCompletedTimers = arrayListOf<TimerInfo>()

        // Each flag is true when the set is empty, so no selection shows every status; selecting
        // only "Active" hides all inactive timers.
        val filterStatus = mutableFilterStatus.value ?: setOf<String>()
        val filterCancelled =
            filterStatus.isEmpty() || filterStatus.contains ("Cancelled")
        val filterCompleted =
            filterStatus.isEmpty() || filterStatus.contains ("Completed")
        val filterInProgress =
            filterStatus.isEmpty() || filterStatus.contains ("Active")

        // With a text filter set, a timer is kept on a case-insensitive match in its display name
        // or template name; a timer with no display name always passes this check.
        dailyFinishedTimers.forEach {
            // Apply name filter if present
            filterText.value?.also { filterText ->
                val containsInTimerName = it.timer?.displayName?.contains(filterText, true) ?: true
                val containsInTemplateName = it.timerTemplate.templateName.contains(filterText, true)

                if (!containsInTimerName && !containsInTemplateName) {
                    return@forEach
                }
            }

            // Entries without a timer are dropped after the name filter and appear in neither
            // section.
            val timer = it.timer ?: return@forEach

            // Adjust timer interval based on now
            val timeLeft = timer.endDate.time - System.currentTimeMillis()
            // Remaining time is clamped at zero: an end 90 seconds ahead gives 90000, an end
            // already passed gives 0.
            it.millisLeft = if (timeLeft > 0) timeLeft else 0

            // Filter active timers
            if (timer.startDate < Date() && timer.endDate > Date() && timer.cancelledDate == null) {
                // A timer is active when it started before now, ends after now and is not
                // cancelled. Everything else falls to the else branch, including timers not yet
                // started.
                if (filterInProgress) {
                    dailyActiveTimers += it
                }
            } else if ((filterCancelled && timer.cancelledDate != null) ||
                (filterCompleted && timer.cancelledDate == null)) {
                // A cancelled timer needs the "Cancelled" status and a non-cancelled inactive one
                // needs "Completed"; a timer failing its check is left out of both sections.
                dailyCompletedTimers += it
            }
        }

        // Sorting
        sortingColumn.value?.also { sorting ->
            val ascending = !sorting.second

            // Each column sorts the active and completed lists on their own, and only a list with
            // more than one entry is sorted.
            when (sorting.first) {
                "startTime" -> {
                    if (ascending) {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortBy {
                                it.timer?.startDate
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortBy {
                                it.timer?.startDate
                            }
                        }
                    } else {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortByDescending {
                                it.timer?.startDate
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortByDescending {
                                it.timer?.startDate
                            }
                        }
                    }
                }
                "endTime" -> {
                    if (ascending) {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortBy {
                                it.timer?.endDate
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortBy {
                                it.timer?.endDate
                            }
                        }
                    } else {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortByDescending {
                                it.timer?.endDate
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortByDescending {
                                it.timer?.endDate
                            }
                        }
                    }
                }
                "templateName" -> {
                    if (ascending) {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortBy {
                                it.timerTemplate.templateName.lowercase()
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortBy {
                                it.timerTemplate.templateName.lowercase()
                            }
                        }
                    } else {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortByDescending {
                                it.timerTemplate.templateName.lowercase()
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortByDescending {
                                it.timerTemplate.templateName.lowercase()
                            }
                        }
                    }
                }
                "timerName" -> {
                    if (ascending) {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortBy {
                                it.name.lowercase()
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortBy {
                                it.name.lowercase()
                            }
                        }
                    } else {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortByDescending {
                                it.name.lowercase()
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortByDescending {
                                it.name.lowercase()
                            }
                        }
                    }
                }
                "remainingTime" -> {
                    // For this column completed timers are always sorted by start date, newest
                    // first, whatever the flag.
                    if (ascending) {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortBy {
                                it.millisLeft
                            }
                        }
                    } else {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortByDescending {
                                it.timer?.endDate
                            }
                        }
                    }
                    if (dailyCompletedTimers.size > 1) {
                        dailyCompletedTimers.sortByDescending {
                            it.timer?.startDate
                        }
                    }
                }
                "employee" -> {
                    // employeeName may be null; sortBy puts null keys before others and
                    // sortByDescending puts them after.
                    if (ascending) {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortBy {
                                it.timer?.employeeName?.lowercase()
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortBy {
                                it.timer?.employeeName?.lowercase()
                            }
                        }
                    } else {
                        if (dailyActiveTimers.size > 1) {
                            dailyActiveTimers.sortByDescending {
                                it.timer?.employeeName?.lowercase()
                            }
                        }
                        if (dailyCompletedTimers.size > 1) {
                            dailyCompletedTimers.sortByDescending {
                                it.timer?.employeeName?.lowercase()
                            }
                        }
                    }
                }
            }
        } ?: run {
            // With no sorting column, active timers show the least remaining time first and
            // completed ones the latest start first.
            if (dailyActiveTimers.size > 1) {
                dailyActiveTimers.sortBy {
                    it.millisLeft
                }
            }
            if (dailyCompletedTimers.size > 1) {
                dailyCompletedTimers.sortByDescending {
                    it.timer?.startDate
                }
            }
        }

        // Generate the list
        if (dailyActiveTimers.isNotEmpty()) {
            // A section header is added only when its section has rows, so an empty day posts an
            // empty list. Two active timers and one completed give a header, two rows, a header
            // and one row.
            resultArray += TimerHistoryCell(true, null, "Active")
        }
        resultArray += dailyActiveTimers.map {
            TimerHistoryCell(false, it, null)
        }
        if (dailyCompletedTimers.isNotEmpty()) {
            resultArray += TimerHistoryCell(true, null, "Completed")
        }
        resultArray += dailyCompletedTimers.map {
            TimerHistoryCell(false, it, null)
        }

        _dailyFinishedTimers.postValue(resultArray)
    }

    /**
     * Cancelling the Timer stops further ticks so the repository is no longer queried, and purge
     * drops the cancelled task from its queue.
     */
    override fun onCleared() {
        super.onCleared()

        timer.cancel()
        timer.purge()
    }

    /**
     * A header row has headerTitle and no timerInfo, an item row has timerInfo and no title, and
     * isHeader tells which kind it is.
     */
    data class TimerHistoryCell(
        val isHeader: Boolean,
        val timerInfo: TimerInfo?,
        val headerTitle: String?)
}
