/*
 * Holds the state of a checklist screen for one selected day and turns the repository's daily task
 * occurrences into a filtered list. Filter criteria live in private LiveData fields. Any
 * successful load of the daily list, and each call to filter or filterEditMode, reruns getFiltered
 * into dailyFiltered. Changes to tasks (status changes, inputs, corrective actions, locations,
 * per-employee survey inputs, assignment edits) are made on the in-memory TaskOccurrence objects
 * and handed to SingleRepository, and updated occurrences come back through occurrenceWithUpdate.
 * currentSelectedDate and currentTaskOccurrence are shared state that callers must set before the
 * filtering, survey and execution methods read them, and getExecutionsPerEmployee must run before
 * the survey input methods so that checklistUserEntitySurvey names the right employee.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.SingleRepository
import com.bridabex.checklist.persistence.database.getNomeExecutionKey
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.entity.ChecklistStatus
import com.bridabex.checklist.persistence.database.entity.ChecklistSyncCompleted
import com.bridabex.checklist.persistence.database.entity.ChecklistSyncCompletedFail
import com.bridabex.checklist.persistence.database.entity.ChecklistUserEntity
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentChanges
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.EvidenceType
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.checklist.utilities.capitalizeFirstLetter
import com.bridabex.checklist.utilities.getFirstDayOfMonth
import com.bridabex.checklist.utilities.getStartTime
import com.bridabex.checklist.utilities.getTodaysAssignments

import java.util.Date

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

/**
 * Everything that touches storage goes through the injected SingleRepository, except the two DAO
 * fields and the DAOs opened in getExecutionsPerEmployee.
 */
class ChecklistViewModel(private val singleRepository: SingleRepository) : ViewModel() {

    /**
     * Read once at construction. Its value carries a status and a data list, and only a SUCCESS
     * value triggers filtering.
     */
    val dailyList = singleRepository.getDailyList()

    /**
     * Guard read and written by sync: it is true from the moment a repository sync starts until
     * that sync's callback runs.
     */
    var syncing = false
    private var syncIsNeeded = false
    /**
     * Overwritten only when the repository calls back from getChecklists.
     */
    var dataExists = true



    /**
     * Posted with the same occurrence object once the repository has stored an execution or media
     * input for it, so observers get the mutated instance and not a copy.
     */
    val occurrenceWithUpdate: MutableLiveData<TaskOccurrence> = MutableLiveData()

    /**
     * Fed from two places: the dailyList source below, and direct assignments in filter and
     * filterEditMode.
     */
    private val dailyFilteredOccurrences = MediatorLiveData<List<TaskOccurrence>>()

    /**
     * Declared after dailyList, so dailyList is already initialised when this block registers it
     * as a source.
     */
    init {
        // The source callback only fires while dailyFiltered has an active observer, which happens
        // after construction, so the filter fields declared further down already exist when
        // getFiltered reads them.
        dailyFilteredOccurrences.addSource(dailyList) {
            // Loading and error values leave the last filtered list in place instead of clearing
            // it.
            if (dailyList.value?.status == Status.SUCCESS) {
                dailyFilteredOccurrences.postValue(getFiltered())
            }
        }
    }

    /**
     * Stays null until filter or filterEditMode sets it. A null search skips the name match, and
     * an empty string matches every name.
     */
    private val searchFilter = MutableLiveData<String>()
    /**
     * Every list filter below follows the same rule: null or empty means no restriction, and
     * otherwise an occurrence is kept if it matches any entry in the list.
     */
    private val statusFilter = MutableLiveData<ArrayList<String>>()
    private val difficultyFilter = MutableLiveData<ArrayList<String>>()
    private val severityFilter = MutableLiveData<ArrayList<String>>()
    private val locationFilter = MutableLiveData<ArrayList<String>>()
    private val checklistFilter = MutableLiveData<ArrayList<String>>()
    private val typeFilter = MutableLiveData<ArrayList<String>>()
    private val timeFilter = MutableLiveData<ArrayList<String>>()
    /**
     * User key for the "my tasks" filter. An empty string means no restriction.
     */
    private val myTasksFilter = MutableLiveData<String>()
    /**
     * Mode code read by taskFiltering: 0 keeps everything, 1 keeps tasks assigned on the selected
     * day, 3 keeps required tasks, 4 keeps missed tasks, and any other value (2 included) keeps
     * tasks with no assignment that day.
     */
    val tasksEditModeFilter = MutableLiveData<Int>()
    /**
     * User keys for edit mode. An occurrence passes if any of its assignments for the selected day
     * belongs to one of these users.
     */
    val usersEditModeFilter = MutableLiveData<List<String>>()

    /**
     * Day being viewed, taken from the system default zone at construction. Its day-of-month
     * selects assignments, it goes into execution keys, and survey inputs are accepted only while
     * it equals today.
     */
    var currentSelectedDate = LocalDate.now()
    /**
     * Target of updateCurrentExecution and the updateExecution* methods, each of which does
     * nothing while this is null.
     */
    var currentTaskOccurrence: TaskOccurrence? = null

    /**
     * Replaced by a fresh instance on every unassignment query. Callers must therefore read
     * taskAssignmentForUnassignment again after each query to observe the new result.
     */
    var taskAssignmentListForUnassignment: MutableLiveData<List<TaskUserAssignmentAssoc>> = MutableLiveData<List<TaskUserAssignmentAssoc>>()

    /**
     * Replaced by a fresh instance on every clear-selected query, in the same way as the
     * unassignment list.
     */
    var taskAssignmentListForClearAll: MutableLiveData<List<TaskUserAssignmentAssoc>> = MutableLiveData<List<TaskUserAssignmentAssoc>>()

    /**
     * Resolved once from the module's application context. When no context is available it is
     * null, and the assignment queries then yield empty lists.
     */
    val taskUserAssignmentAssocDao: TaskUserAssignmentAssocDao? = ChecklistModule.instance?.appContext?.let {
        ChecklistDatabase.getAppDatabase(it).taskUserAssignmentAssoc()
    }
    /**
     * Resolved the same way as the DAO above and null under the same condition.
     */
    val taskUserAssignmentChangesDao: TaskUserAssignmentChangesDao? = ChecklistModule.instance?.appContext?.let {
        ChecklistDatabase.getAppDatabase(it).taskAssignmentChangesDao()
    }

    /**
     * Starts with empty fields and is replaced by getExecutionsPerEmployee. Its id and names go
     * into the per-employee execution key and employee name built in persistPerEmployeeExecution.
     */
    var checklistUserEntitySurvey: ChecklistUserEntity = ChecklistUserEntity("", "", "", false, null, null)


    /**
     * Maps each occurrence's execution status onto a ChecklistStatus string and keeps the
     * occurrence when that string equals a filter entry. For example, with the filter [COMPLETE]
     * an execution with status "Completed" passes, while one with status "InProgress" on a
     * disabled task maps to INCOMPLETE and is dropped.
     */
    private fun statusFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        val result = ArrayList<TaskOccurrence>()
        val statusList = statusFilter.value?.toTypedArray()

        if ((statusFilter.value?.size ?: 0) > 0) {
            for (occurrence in occurrences) {
                // Any non-null status other than the five checked below keeps this literal value.
                var occurrenceStatus = "InComplete"



                // A missing execution, or a null status, counts as incomplete.
                if (occurrence.execution?.status != null) {
                    // a disabled task that was started or paused counts as incomplete
                    if (occurrence.isTaskEnabled.not() && (occurrence.execution?.status == "InProgress" || occurrence.execution?.status == "Paused")) {
                        occurrenceStatus = ChecklistStatus.INCOMPLETE.toString()
                    } else if (occurrence.execution?.status == "InProgress") {
                        occurrenceStatus = ChecklistStatus.INPROGRESS.toString()
                    } else if (occurrence.execution?.status == "Paused") {
                        occurrenceStatus = ChecklistStatus.PAUSED.toString()
                    } else if (occurrence.execution?.status == "Completed") {
                        occurrenceStatus = ChecklistStatus.COMPLETE.toString()
                    } else if (occurrence.execution?.status == "Skipped") {
                        occurrenceStatus = ChecklistStatus.SKIPPED.toString()
                    }
                } else {
                    occurrenceStatus = ChecklistStatus.INCOMPLETE.toString()
                }

                //add all that matches the status name
                statusList?.forEach {
                    // Compared exactly, without ignoring case, unlike the other list filters. A
                    // duplicated filter entry adds the occurrence twice, and getFiltered's
                    // intersect collapses the duplicates.
                    if (occurrenceStatus == it) {
                        result.add(occurrence)
                    }
                }
            }
            return result
        } else {
            //no status
            return occurrences
        }
    }

    /**
     * Keeps occurrences whose task complexity equals any filter entry, ignoring case. When the
     * filter is non-empty, a null complexity never matches.
     */
    private fun difficultyFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        val result = ArrayList<TaskOccurrence>()
        val difficultyList = difficultyFilter.value?.toTypedArray()

        if ((difficultyFilter.value?.size ?: 0) > 0) {
            for (occurrence in occurrences) {
                //add all that matches the difficult name
                difficultyList?.forEach {
                    if(occurrence.taskMetaExec.complexity?.equals(it, ignoreCase = true) == true) {
                        result.add(occurrence)
                    }
                }
            }
            return result
        } else {
            //no difficulties
            return occurrences
        }
    }

    /**
     * Same scheme as difficultyFiltering, matched against the task's severity.
     */
    private fun severityFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        val result = ArrayList<TaskOccurrence>()
        val severityList = severityFilter.value?.toTypedArray()

        if ((severityFilter.value?.size ?: 0) > 0) {
            for (occurrence in occurrences) {
                //add all that matches the severity name
                severityList?.forEach {
                    if(occurrence.taskMetaExec.severity?.equals(it, ignoreCase = true) == true) {
                        result.add(occurrence)
                    }
                }
            }
            return result
        } else {
            //no severities
            return occurrences
        }
    }

    /**
     * Same scheme, matched against the task's location.
     */
    private fun locationFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        val result = ArrayList<TaskOccurrence>()
        val locationsList = locationFilter.value?.toTypedArray()

        if ((locationFilter.value?.size ?: 0) > 0) {
            for (occurrence in occurrences) {
                //add all that matches the location name
                locationsList?.forEach {
                    if(occurrence.taskMetaExec.taskLocation?.equals(it, ignoreCase = true) == true) {
                        result.add(occurrence)
                    }
                }
            }
            return result
        } else {
            //no locations
            return occurrences
        }
    }

    /**
     * Same scheme against the checklist name, which is read without a null check.
     */
    private fun checklistFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        val result = ArrayList<TaskOccurrence>()
        val checklistsList = checklistFilter.value?.toTypedArray()

        if ((checklistFilter.value?.size ?: 0) > 0) {
            for (occurrence in occurrences) {
                //add all that matches the checklist name
                checklistsList?.forEach {
                    if(occurrence.checklistMetaExec.name.equals(it, ignoreCase = true)) {
                        result.add(occurrence)
                    }
                }
            }
            return result
        } else {
            //no checklists
            return occurrences
        }
    }

    /**
     * Same scheme, matched against the task's category.
     */
    private fun typeFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        val result = ArrayList<TaskOccurrence>()
        val typeList = typeFilter.value?.toTypedArray()

        if ((typeFilter.value?.size ?: 0) > 0) {
            for (occurrence in occurrences) {
                //add all that matches the type name
                typeList?.forEach {
                    if(occurrence.taskMetaExec.category?.equals(it, ignoreCase = true) == true) {
                        result.add(occurrence)
                    }
                }
            }
            return result
        } else {
            //no types
            return occurrences
        }
    }

    /**
     * Matches in one of two ways depending on the session. In advanced checklist mode it compares
     * the occurrence's own time limit name. Otherwise it compares the task metadata's time limit
     * string. A null time limit never matches a named filter entry.
     */
    private fun timeFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        val result = ArrayList<TaskOccurrence>()
        val timeList = timeFilter.value?.toTypedArray()

        if ((timeFilter.value?.size ?: 0) > 0) {
            for (occurrence in occurrences) {
                //add all that matches the time name
                timeList?.forEach { mFilter ->




                    if(ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true) {

                        // filterCondition ends up true when the occurrence should be rejected. It
                        // starts as "this entry is not the fixed-start-time label".
                        var filterCondition = mFilter != ChecklistModule.instance?.appContext?.getString(R.string.checklist_time_filter_fixed_start_time)

                        if (filterCondition) {
                            // With a filter of "Morning" and a time limit named "morning", the
                            // match is true, filterCondition becomes false and the occurrence is
                            // added.
                            filterCondition = occurrence.timeLimit?.name.equals(mFilter, ignoreCase = true).not()
                        } else {
                            // the fixed start time filter also matches time limits without a name
                            filterCondition = (occurrence.timeLimit?.name?.isEmpty() == true
                                    || occurrence.timeLimit?.name.equals(mFilter, ignoreCase = true)).not()
                        }

                        // Each matching filter entry adds the occurrence again; the duplicates are
                        // removed later by the intersect.
                        if(filterCondition.not()) {
                            result.add(occurrence)
                        }
                    } else {
                        // Non-advanced mode compares the task's time limit string, ignoring case.
                        if (occurrence.taskMetaExec.timeLimit?.equals(mFilter, ignoreCase = true) == true) {
                            result.add(occurrence)
                        }
                    }

                }
            }
            return result
        } else {
            //no time limits
            return occurrences
        }
    }


    /**
     * Keeps occurrences that have an assignment for the selected day-of-month owned by the
     * filtered user. For example, a selected date on day 7 passes "7" to getTodaysAssignments.
     * Occurrences with no assignment data are dropped, and a null or empty filter returns the list
     * unchanged.
     */
    private fun myTasksFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        myTasksFilter.value?.let { filterUserID ->
            return if (filterUserID.isEmpty()) {
                occurrences
            } else {
                // The day-of-month is passed as a string without padding, so day 7 becomes "7".
                val dayStr = currentSelectedDate.dayOfMonth.toString()
                occurrences.filter { taskOcc ->
                    val todaysAssignment = taskOcc.taskUserAssignmentAssoc?.let { getTodaysAssignments(it, dayStr) }
                    todaysAssignment?.any { filterUserID == it.userKey } == true
                }
            }
        } ?: let {
            return occurrences
        }
    }


    /**
     * Edit-mode version of myTasksFiltering: an assignment for the selected day owned by any
     * listed user keeps the occurrence.
     */
    private fun userFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        usersEditModeFilter.value?.let { userIDFilter ->
            return if (userIDFilter.isEmpty()) {
                occurrences
            } else {
                // Uses the same unpadded day-of-month string as myTasksFiltering.
                val dayStr = currentSelectedDate.dayOfMonth.toString()
                return occurrences.filter { taskOcc ->
                    val todaysAssignment = taskOcc.taskUserAssignmentAssoc?.let { getTodaysAssignments(it, dayStr) }
                    todaysAssignment?.any {
                        usersEditModeFilter.value?.contains(it.userKey) == true
                    } == true
                }
            }
        } ?: let {
            return occurrences
        }
    }


    /**
     * Applies the edit-mode task mode held in tasksEditModeFilter. A null mode returns the list
     * untouched.
     */
    private fun taskFiltering(occurrences: List<TaskOccurrence>): List<TaskOccurrence> {
        tasksEditModeFilter.value?.let {
            val dayStr = currentSelectedDate.dayOfMonth.toString()
            return when(it) {
                0 -> occurrences //NO action required
                // Mode 1 keeps occurrences for which getTodaysAssignments returns a non-empty
                // list, and drops those with no assignment data.
                1 -> {
                    //Filter on Assigned Tasks:
                    occurrences.filter { taskOcc ->
                        val todaysAssignment = taskOcc.taskUserAssignmentAssoc?.let { getTodaysAssignments(it, dayStr) }
                        todaysAssignment?.isNotEmpty() == true
                    }
                }
                // Mode 3 keeps tasks whose isRequired is true; false or null drops them.
                3 -> {
                    //Filter on Required Tasks:

                    occurrences.filter{ taskOcc  ->

                        taskOcc.taskMetaExec.isRequired == true

                    }

                }
                // Mode 4 depends on the selected date. For today it yields tasks only when the
                // session is time-sensitive and the current time is past the location's opening
                // time. For yesterday or earlier it always applies the predicate. For future dates
                // it returns an empty list.
                4 -> {


                        //Filter on displaying missed tasks:


                        return if (currentSelectedDate.isEqual(LocalDate.now())) {//todays

                            // If the session is not time-sensitive, nothing counts as missed for
                            // today.
                            if(ChecklistModule.instance?.sessionProvider?.checklistTasksTimeSensitive == true ){
                                //here we need to check the current time
                                if(currentSelectedDate.isEqual(LocalDate.now())) {
                                    val localTimeNow = LocalTime.now()

                                    val locationOpeningTime = ChecklistModule.instance?.sessionProvider?.locationOpeningTime

                                    // Before the opening time no task is returned for today.
                                    if (localTimeNow.isAfter(locationOpeningTime)) {


                                        // As written, this predicate drops every enabled task. It
                                        // keeps a disabled task that has no execution, and a
                                        // disabled task whose execution status is neither
                                        // "Completed" nor "Skipped". For example, a disabled task
                                        // at "Paused" is kept, while an enabled task with no
                                        // execution is dropped.
                                        occurrences.filter { taskOcc ->

                                            //task is enabled and has no execution , is in progress or paused
                                            if (taskOcc.isTaskEnabled || taskOcc.execution != null) {

                                                taskOcc.isTaskEnabled.not() && taskOcc.execution?.status != "Completed" && taskOcc.execution?.status != "Skipped"

                                            } else { //enabled task with no execution
                                                true
                                            }


                                        }

                                    } else {
                                        listOf<TaskOccurrence>()
                                    }
                                } else {
                                    listOf<TaskOccurrence>()
                                }
                            }else{

                                listOf<TaskOccurrence>()
                            }


                        } else {

                            //check if yesterday

                            if (currentSelectedDate.isEqual(LocalDate.now().minusDays(1)) ||
                                    currentSelectedDate.isBefore(LocalDate.now().minusDays(1))) {

                                // Applies the same predicate as the today branch, with no time
                                // check, to any date up to yesterday.
                                occurrences.filter { taskOcc ->

                                    //task is enabled and has no execution , is in progress or paused
                                    if (taskOcc.isTaskEnabled || taskOcc.execution != null) {

                                        taskOcc.isTaskEnabled.not() && taskOcc.execution?.status != "Completed" && taskOcc.execution?.status != "Skipped"

                                    } else { //enabled task with no execution
                                        true
                                    }


                                }

                            } else {
                                // Future dates have no missed tasks.
                                listOf<TaskOccurrence>()
                            }
                        }




                }
                else -> {
                    //Filter on Unassigned Tasks:
                    occurrences.filter { taskOcc ->
                        val todaysAssignment = taskOcc.taskUserAssignmentAssoc?.let { getTodaysAssignments(it, dayStr) }
                        // The remaining modes, including 2, keep occurrences whose assignment list
                        // for the day is present but empty. A null assignment list is dropped.
                        todaysAssignment?.isEmpty() == true
                    }
                }
            }
        }?: return occurrences
    }

    /**
     * Builds the displayed list. It first applies the search term to task names, ignoring case. In
     * edit mode it then applies only the user and task-mode filters. In normal mode it runs every
     * filter on the same searched list and intersects the results, which makes the filters an AND
     * of ORs. It returns null when the daily list has no data.
     */
    private fun getFiltered(): List<TaskOccurrence>? {
        // Returns early when no data has loaded, and the mediator then posts null.
        var occurrences: List<TaskOccurrence>? = dailyList.value?.data ?: return null

        searchFilter.value?.let { searchWord ->
            occurrences = occurrences?.filter { occ ->
                occ.taskMetaExec.name.contains(searchWord, ignoreCase = true)
            }
        }

        //Separate Filters for Edit Mode ONLY:
        ChecklistSingleton.getInstance()?.let { singleton ->
            if (singleton.isEditMode) {
                // Edit mode ignores the normal filters even when they hold values.
                val filteredListViaUser = occurrences?.let{ userFiltering(it)} ?: listOf()
                val filteredListViaTask = occurrences?.let{ taskFiltering(it)} ?: listOf()
                // intersect keeps the order of its receiver and removes duplicates. sortedBy on
                // the nullable complexity string puts nulls first and orders the rest
                // lexicographically.
                return filteredListViaTask.intersect(filteredListViaUser).distinct().sortedBy { it.taskMetaExec.complexity }
            }
        }


        //All Checks below are for filtering tasks in normal usage only:

        //Prevent Filtering in case all requirements are null or empty
        if (
            difficultyFilter.value.isNullOrEmpty()
            && severityFilter.value.isNullOrEmpty()
            && typeFilter.value.isNullOrEmpty()
            && checklistFilter.value.isNullOrEmpty()
            && locationFilter.value.isNullOrEmpty()
            && statusFilter.value.isNullOrEmpty()
            && timeFilter.value.isNullOrEmpty()
            && myTasksFilter.value.isNullOrEmpty()
            && (tasksEditModeFilter.value == 0 || tasksEditModeFilter.value == null) //Edit Mode Values
            && usersEditModeFilter.value.isNullOrEmpty() //Edit Mode Values
        ) {
            // This early return keeps dailyList's order, because the checklist-name sort below is
            // skipped.
            return occurrences
        }

        // Each filter receives the full searched list rather than the previous filter's output, so
        // the order of the filters does not change the result.
        val filteredListViaDifficulty = occurrences?.let { difficultyFiltering(it) } ?: listOf()
        val filteredListViaSeverity = occurrences?.let { severityFiltering(it) } ?: listOf()
        val filteredListViaType = occurrences?.let { typeFiltering(it) } ?: listOf()
        val filteredListViaChecklist = occurrences?.let { checklistFiltering(it) } ?: listOf()
        val filteredListViaLocation = occurrences?.let { locationFiltering(it) } ?: listOf()
        val filteredListViaStatus = occurrences?.let { statusFiltering(it) } ?: listOf()
        val filteredListViaTime = occurrences?.let { timeFiltering(it) } ?: listOf()
        val filteredListViaMyTaskFilter = occurrences?.let { myTasksFiltering(it) } ?: listOf()

        //Intersect applied filters
        val filteredListViaAppliedFilters = filteredListViaDifficulty.intersect(filteredListViaSeverity)
            .intersect(filteredListViaType)
            .intersect(filteredListViaChecklist)
            .intersect(filteredListViaLocation)
            .intersect(filteredListViaStatus)
            .intersect(filteredListViaTime)
            .intersect(filteredListViaMyTaskFilter)

        // The edit-mode filters also constrain normal mode whenever they still hold values, for
        // example if resetFiltersEditMode was not called after leaving edit mode.
        val filteredListViaUser = occurrences?.let{ userFiltering(it)} ?: listOf()
        val filteredListViaTask = occurrences?.let{ taskFiltering(it)} ?: listOf()
        val filteredListViaTasks = filteredListViaTask.intersect(filteredListViaUser)

        // Sorted by checklist name, case-sensitively.
        return filteredListViaTasks.intersect(filteredListViaAppliedFilters).distinct().sortedBy { it.checklistMetaExec.name }
    }

    /**
     * Replaces every criterion at once. A null list becomes an empty list and a null user id
     * becomes "", both meaning no restriction. The result is recomputed synchronously. Because it
     * assigns LiveData values directly, it must be called on the main thread.
     */
    fun filter(search: String, difficulty: ArrayList<String>?, location: ArrayList<String>?, severity: ArrayList<String>?, status: ArrayList<String>?, checklist: ArrayList<String>?, type: ArrayList<String>?, time: ArrayList<String>?, userID: String?) {
        searchFilter.value = search
        status?.let { statusFilter.value = it } ?: let { statusFilter.value = ArrayList() }
        difficulty?.let { difficultyFilter.value = it } ?: let { difficultyFilter.value = ArrayList() }
        severity?.let { severityFilter.value = it } ?: let { severityFilter.value = ArrayList() }
        location?.let { locationFilter.value = it } ?: let { locationFilter.value = ArrayList() }
        type?.let { typeFilter.value = it } ?: let { typeFilter.value = ArrayList() }
        checklist?.let { checklistFilter.value = it } ?: let { checklistFilter.value = ArrayList() }
        time?.let { timeFilter.value = it } ?: let { timeFilter.value = ArrayList() }
        userID?.let { myTasksFilter.value = it } ?: let { myTasksFilter.value = "" }

        dailyFilteredOccurrences.value = getFiltered()
    }

    /**
     * Changes only the search term, so the other criteria are kept. When the task mode is 2 it
     * also clears the selected users before recomputing.
     */
    fun filterEditMode(search: String) {
        searchFilter.value = search
        if ((tasksEditModeFilter.value?:0) == 2) {
            usersEditModeFilter.value = ArrayList()
        }
        dailyFilteredOccurrences.value = getFiltered()
    }

    /**
     * Does not recompute the list: the next filter call or dailyList update applies the reset.
     */
    fun resetFiltersEditMode() {
        tasksEditModeFilter.value = 0
        usersEditModeFilter.value = ArrayList()
    }

    /**
     * Looks at the unfiltered daily data, not at dailyFiltered. Returns null until data has
     * loaded.
     */
    fun noTasksDisplayed(): Boolean? {
        return dailyList.let {
            return it.value?.data?.isEmpty()
        }
    }

    /**
     * Read-only view of the mediator, for observers.
     */
    val dailyFiltered: LiveData<List<TaskOccurrence>> get() {
        return dailyFilteredOccurrences
    }

    /**Filling Tasks Fields*/

    fun onSurveyInputFilled(context: Context, taskOccurrence: TaskOccurrence?, taskReport: TaskReport?, newValue: String?, inputType: EvidenceType, choiceListPosition: Int?, storeId: String) {
        // Ignored unless the selected date is today, or when the occurrence, report or input
        // metadata is null. A null value is stored as "".
        if(currentSelectedDate == LocalDate.now()) {
            taskOccurrence?.let { occurrence ->
                taskReport?.let { report ->
                    report.taskInputMetaExec?.let { meta ->
                        persistInputPerEmployee(context, occurrence, meta, newValue ?: "", inputType, choiceListPosition, storeId)
                    }
                }
            }
        }
    }

    /**
     * Ignored unless the selected date is today, or when the occurrence, report or existing input
     * execution is null.
     */
    fun onSurveyUpdateCorrectiveAction(context: Context, taskOccurrence: TaskOccurrence?, taskReport: TaskReport?, isRemoved: Boolean, storeId: String) {
        if(currentSelectedDate == LocalDate.now()) {
            taskOccurrence?.let { occurrence ->
                taskReport?.let { report ->
                    report.taskInputExecution?.let { exec ->
                        persistInputExecCorrectiveActionPerEmployee(context, occurrence, exec, isRemoved,storeId)
                    }
                }
            }
        }
    }

    /**Persist Single Input fills for Per employee case*/

    private fun persistInputPerEmployee(context: Context, taskOccurrence: TaskOccurrence, metaInput: TaskInputMetaExec, newInput: String, inputType: EvidenceType, choiceListPosition: Int?, storeId: String) {
        // Runs first so that the occurrence's execution belongs to the current survey employee
        // before the input execution is linked to its key.
        persistPerEmployeeExecution(context, taskOccurrence, storeId)



        // Works on a mutable copy of the inputs and writes the copy back to the occurrence below.
        // indexOfFirst returns -1 when the metadata is not among the inputs, and the guard then
        // skips the whole update.
        val taskInputList = taskOccurrence.taskInputs?.toMutableList()
        val indexInput = taskInputList?.indexOfFirst { it.taskInputMetaExec == metaInput }
        if (taskInputList?.isNotEmpty() == true && (indexInput ?: 0) >= 0) {

            val inputPair = indexInput?.let { taskInputList[it] }
            // Reuses the input's existing execution and points it at the current task execution.
            // Otherwise it creates one with an empty key, but only when both the task execution
            // key and the metadata key are non-null.
            val execution = inputPair?.let { pair ->
                pair.taskInputExecution?.apply {
                    taskExecutionKey = taskOccurrence.execution?.key ?: ""
                    taskInputMetaExecKey = pair.taskInputMetaExec.key
                    //adding mappedVersion
                    mappedVersion = pair.taskInputMetaExec.mappedVersion
                }
            } ?: taskOccurrence.execution?.key?.let { executionKey ->
                inputPair?.let { pair ->
                    pair.taskInputMetaExec.key?.let { inputMetaExecKey ->
                        TaskInputExecution("", executionKey, inputMetaExecKey).apply {
                            //adding mappedVersion
                            mappedVersion = pair.taskInputMetaExec.mappedVersion
                        }
                    }
                }
            }
            // These writes change the same object that the rebuilt TaskReport below holds. Nothing
            // here writes to the database.
            execution?.syncState = SyncEntity.notSynced(context)
            execution?.input = newInput
            execution?.locationId = storeId
            execution?.updatedDate = LocalDateTime.now(ZoneOffset.UTC)

            // For choice inputs, choiceListPosition counts only inputs of the same type
            // ("single_choice" or "multiple_choice"), so it must be a valid index among those.
            // Position 1, for example, takes the second single-choice input's choice list.
            val report = when (inputType) {
                EvidenceType.SINGLECHOICE -> inputPair?.let { input ->
                    TaskReport(input.taskInputMetaExec, input.inputType, execution, null, null, choiceListPosition?.let { position -> taskOccurrence.taskInputs?.filter { report -> report.inputType == "single_choice" }?.get(position)?.choiceList })
                }
                EvidenceType.MULTIPLECHOICE -> inputPair?.let { input ->
                    TaskReport(input.taskInputMetaExec, input.inputType, execution, null, null, choiceListPosition?.let { position -> taskOccurrence.taskInputs?.filter { report -> report.inputType == "multiple_choice" }?.get(position)?.choiceList })
                }
                else -> inputPair?.let { input ->
                    TaskReport(input.taskInputMetaExec, input.inputType, execution, null, null, null)
                }
            }
            // Replaces the entry at the index found above, then publishes the rebuilt list on the
            // occurrence.
            indexInput?.let { index ->
                report?.let { taskInputList[index] = it }
            }
            taskOccurrence.taskInputs = taskInputList.toList()

            // a newly created input execution still has an empty key
            if (execution != null && execution.key == "") {
                // A newly created input execution gets its key from the metadata key, the task
                // execution key and the date part of its creation time.
                execution.key = SyncEntity.getExecutionKey(metaInput.key, taskOccurrence.execution?.key ?: "", execution.createdDate.toLocalDate())
            }
        }
    }

    /**
     * update Input execution that was moved to corrective action.
     * delete case also
     * */
    private fun persistInputExecCorrectiveActionPerEmployee(context: Context, taskOccurrence: TaskOccurrence, taskInputExec: TaskInputExecution?, isRemoved: Boolean, storeId: String) {
        // Makes sure the employee's task execution exists, then marks the input execution removed
        // or restored and not yet synced. A null input execution leaves only the task execution
        // change.
        persistPerEmployeeExecution(context, taskOccurrence, storeId)
        taskInputExec?.let {
            it.syncState = SyncEntity.notSynced(context)
            it.isRemoved = isRemoved
            it.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
        }
    }

    /**
     * Create an Task Execution or update it for the incoming Selected Employee
     * */


    private fun persistPerEmployeeExecution(context: Context, taskOccurrence: TaskOccurrence, storeId: String) {
        // Builds the employee's execution key from the checklist key, task key, employee id and
        // selected date. If the occurrence has no execution, or holds one with a different key
        // (such as another employee's), it installs a new "InProgress" execution. Otherwise it
        // refreshes the existing one.
        val checklistMetaExec = taskOccurrence.checklistMetaExec
        val taskMetaExec = taskOccurrence.taskMetaExec
        val execution = taskOccurrence.execution

        // Each name part goes through capitalizeFirstLetter separately and the two are joined with
        // one space.
        val employeeName = capitalizeFirstLetter(checklistUserEntitySurvey.firstName) + " " + capitalizeFirstLetter(checklistUserEntitySurvey.lastName)
        val executionKey = getExecutionKeyWithEmployeeID(taskOccurrence, checklistUserEntitySurvey.id)

        if(execution == null || execution.key != executionKey) { //this is for the first time for that employee for that task
            // The new execution carries the employee name and id, the current UTC time and the
            // task's mapped version.
            val mExecution = TaskExecution(
                executionKey,
                taskMetaExec.key,
                checklistMetaExec.key,
                "InProgress",
                LocalDateTime.now(ZoneOffset.UTC),
                null,
                null,
                0,
                employeeName,
                null,
                null,
                null,
                null,
                checklistUserEntitySurvey.id,
                null,
                null)

                //adding mappedVersion
                mExecution.mappedVersion = taskOccurrence.taskMetaExec.mappedVersion

                mExecution.locationId = storeId
                mExecution.createdBy = employeeName
                mExecution.createdDate = LocalDateTime.now(ZoneOffset.UTC)
                mExecution.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                // Replaces the occurrence's execution, so an execution loaded for another employee
                // is no longer referenced here.
                taskOccurrence.execution = mExecution

        } else {
            // The existing execution is marked not synced and re-stamped with the survey
            // employee's id and the current UTC time.
            execution.syncState = SyncEntity.notSynced(context)
            execution.completedSteps = taskOccurrence.execution?.completedSteps
            execution.employeeKey = checklistUserEntitySurvey.id
            execution.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
        }
    }

    /**
     * Uses currentSelectedDate, so the same task and employee produce a different key on each day.
     */
    private fun getExecutionKeyWithEmployeeID(taskOccurrence: TaskOccurrence, userID: String): String {
        return ChecklistUtilities.getExecutionKeyWithEmployeeID(
            taskOccurrence.checklistMetaExec.key, taskOccurrence.taskMetaExec.key, userID, currentSelectedDate
        )
    }


    /**
     * Delegates assigning each selected occurrence to each user on each date to the repository.
     */
    fun handleAssignment(selectedTaskOccurrences: List<TaskOccurrence>, usersIdList: List<String>, selectedDates: ArrayList<LocalDate>) {
        singleRepository.assignTasksToUsers(selectedTaskOccurrences, usersIdList, selectedDates)
    }

    /**
     * Returns whichever instance currently backs the unassignment list.
     */
    val taskAssignmentForUnassignment: LiveData<List<TaskUserAssignmentAssoc>> get() {
        return taskAssignmentListForUnassignment
    }

    /**
     * Swaps in a new empty LiveData rather than clearing the value.
     */
    fun clearTaskAssignmentForUnassignmentList() {
        taskAssignmentListForUnassignment = MutableLiveData<List<TaskUserAssignmentAssoc>>()
    }

    val taskAssignmentForClearSelected: LiveData<List<TaskUserAssignmentAssoc>> get() {
        return taskAssignmentListForClearAll
    }

    private fun clearTaskAssignmentForClearSelected() {
        taskAssignmentListForClearAll = MutableLiveData<List<TaskUserAssignmentAssoc>>()
    }

    /**
     * Resets the result holder, then loads matching assignments on a background thread and posts
     * them. Each created date is queried as an exact start-of-day instant, since the same value is
     * passed as both bounds. An assignment is kept if its comma-separated days list any
     * day-of-month in daysList. For example, days "3, 7,12" with a listed date on day 7 matches
     * after trimming.
     */
    fun queryTaskAssignmentListForUnassignment(storeId: String, selectedTaskOccurrences: List<TaskOccurrence>, createdDatesList: List<LocalDate>, daysList: List<LocalDate>) {
        clearTaskAssignmentForUnassignmentList()
        ChecklistUtilities.doInBackground {
            val taskKeys = selectedTaskOccurrences.map { it.taskMetaExec.taskKey }
            val createdDates = createdDatesList.map { it.atStartOfDay() }
            // Results for every created date are concatenated, so a date listed twice yields its
            // assignments twice.
            val assignments = createdDates.flatMap { taskUserAssignmentAssocDao?.getTaskAssignmentByTaskID(taskKeys, storeId, it, it) ?: listOf() }
            val days = daysList.map { it.dayOfMonth.toString() }
            taskAssignmentListForUnassignment.postValue(assignments.filter { assignment ->
                assignment.days.split(",").any { it.trim() in days }
            })
        }
    }

    /**
     * Loads assignments created between getFirstDayOfMonth of the selected date and 23:59:59 on
     * the first of that month. It then posts only those that getTodaysAssignments returns for the
     * selected day.
     */
    fun queryTaskAssignmentListForClearSelected(storeId: String, selectedTaskOccurrences: List<TaskOccurrence>) {
        clearTaskAssignmentForClearSelected()
        // The date is captured before the background work starts, so a later change to
        // currentSelectedDate does not affect this query.
        val currentDate = currentSelectedDate
        val createdDateOfSelectedDate = getFirstDayOfMonth(currentSelectedDate)
        val createdDateOfSelectedDateEndOfDate = LocalDateTime.of(currentSelectedDate.withDayOfMonth(1), LocalTime.of(23, 59, 59))
        ChecklistUtilities.doInBackground {
            val taskKeys = selectedTaskOccurrences.map { it.taskMetaExec.taskKey }
            val assignments = taskUserAssignmentAssocDao?.getTaskAssignmentByTaskID(taskKeys, storeId, createdDateOfSelectedDate, createdDateOfSelectedDateEndOfDate) ?: listOf()
            taskAssignmentListForClearAll.postValue(getTodaysAssignments(assignments, currentDate.dayOfMonth.toString()))
        }
    }

    /**
     * For every assignment owned by a user being unassigned, it turns the day list into dates in
     * the month of the assignment's creation date, removes the selected dates and rebuilds the
     * days field. Entries must be integers after trimming and valid days of that month, otherwise
     * toInt or withDayOfMonth throws. For example, a creation date in a given month, days "3,7,12"
     * and day 7 of that month selected gives "3,12". Selected dates in other months remove
     * nothing.
     */
    fun handleUnassignment(context: Context?, assignmentList: List<TaskUserAssignmentAssoc>, unAssignedUsersIdList: List<String>, selectedDates: ArrayList<LocalDate>) {
        val taskAssignmentListToRemove = ArrayList<TaskUserAssignmentChanges>()
        assignmentList.forEach { currentAssignment ->
            unAssignedUsersIdList.firstOrNull { currentAssignment.userKey == it } ?.let { taskAssignmentToRemove ->
                val daysList = currentAssignment.days.split(",").filter { it.isNotEmpty() }.map { it.trim().toInt() }.map { currentAssignment.createdDate.toLocalDate().withDayOfMonth(it) }
                val currList = ArrayList(daysList)
                currList.removeAll(selectedDates.toSet())

                // Day numbers are sorted as integers here and written without spaces.
                val daysField = currList.map { it.dayOfMonth }.distinct().sorted().joinToString(",")
                taskAssignmentListToRemove.add(
                        TaskUserAssignmentChanges(currentAssignment.key, currentAssignment.userKey, currentAssignment.taskKey).apply {
                            updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                            days = daysField
                            syncState = SyncEntity.notSynced(context)
                            startTime = currentAssignment.startTime
                            createdDate = currentAssignment.createdDate
                            locationId = currentAssignment.locationId
                            // isRemoved is copied unchanged even when no days remain, so the
                            // removal is expressed only through the days field.
                            isRemoved = currentAssignment.isRemoved
                        }
                )
            }
        }

        ChecklistModule.instance?.loggingProvider?.logLine("Removing ${taskAssignmentListToRemove.size} assignments", "Checklist", "")

        // The batch is handed over even when it is empty.
        addTaskAssignmentChanges(taskAssignmentListToRemove)
    }

    /**
     * Removes the selected day-of-month from every assignment that getTodaysAssignments returns
     * for that day, then invokes the callback synchronously after handing the changes over.
     * Entries are compared as stored, without trimming, and sorted as strings. For example, days
     * "3,10,7" with day 7 cleared becomes "10,3".
     */
    fun handleClearSelected(context: Context?, taskAssignmentList: List<TaskUserAssignmentAssoc>, callback: (() -> Unit)?) {
        val currentDate = currentSelectedDate
        val taskAssignmentListToRemove = ArrayList<TaskUserAssignmentChanges>()
        getTodaysAssignments(taskAssignmentList, currentDate.dayOfMonth.toString())?.forEach { taskUserAssignment ->
            val daysList = ArrayList<String>(taskUserAssignment.days.split(",").filter { it.isNotEmpty() })
            // Only assignments that actually list the day produce a change.
            if (daysList.contains(currentDate.dayOfMonth.toString())) {
                daysList.remove(currentDate.dayOfMonth.toString())
                val daysField = daysList.sorted().joinToString(",")
                taskAssignmentListToRemove.add(
                    TaskUserAssignmentChanges(taskUserAssignment.key, taskUserAssignment.userKey, taskUserAssignment.taskKey).apply {
                        updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                        this.days = daysField
                        startTime = taskUserAssignment.startTime
                        createdDate = taskUserAssignment.createdDate
                        locationId = taskUserAssignment.locationId
                        syncState = SyncEntity.notSynced(context)
                        isRemoved = taskUserAssignment.isRemoved
                    }
                )
            }
        }

        ChecklistModule.instance?.loggingProvider?.logLine("Removing (clearing) ${taskAssignmentListToRemove.size} assignments", "Checklist", "")

        addTaskAssignmentChanges(taskAssignmentListToRemove)
        callback?.invoke()
    }

    /**
     * Every assignment edit in this class reaches the repository through this method.
     */
    private fun addTaskAssignmentChanges(taskUserAssignmentAssoc: List<TaskUserAssignmentChanges>) {
        singleRepository.addTaskAssignmentChanges(taskUserAssignmentAssoc)
    }

    /**
     * The callback is passed through to the repository unchanged.
     */
    fun submitTaskAssignmentChanges(callback: () -> Unit) {
        singleRepository.persistUserAssignment(callback)
    }

    fun discardTaskAssignmentChanges() {
        singleRepository.discardTaskAssignmentChanges()
    }

    /**
     * Delegates to the repository's deleteAssignmentForUser for the given user key.
     */
    fun unAssignUserOnDelete(userID: String) {
        singleRepository.deleteAssignmentForUser(userID)
    }

    /**
     * The new changes are handed over only inside the repository's completion callback, that is,
     * after the day removal has finished.
     */
    fun removeTaskAssignmentsForDays(selectedDays: List<LocalDate>, listOfTasks: List<TaskOccurrence>, newChanges: List<TaskUserAssignmentChanges>) {
        singleRepository.removeTaskAssignmentsForDays(selectedDays,listOfTasks) {
            addTaskAssignmentChanges(newChanges)
        }
    }

    /**
     * A null count from the repository is reported as 0.
     */
    fun getFutureAssignmentsForUser(userKey: String, callback: (Int) -> Unit) {

        singleRepository.getFutureAssignmentsForUser(userKey) { callback(it ?: 0) }
    }

    /**
     * Delegates reassignment of the deleted user's assignments to the given users.
     */
    fun reAssignToUsers(userKey: String, newUserID: List<String>) {
        singleRepository.reAssignToUsersForDeletedUser(userKey, newUserID)
    }

    /**
     * Passes the occurrences as they stand, including executions and inputs built up by the
     * per-employee methods above.
     */
    fun submitSurveyData(taskOccurrences: List<TaskOccurrence>) {
        singleRepository.submitSurveyInput(taskOccurrences)
    }

    /**
     * dataExists changes only when the repository invokes this callback.
     */
    fun getChecklists() {
        singleRepository.storeChecklistDataExists {
            dataExists = it
        }
    }

    /**
     * Does not refilter. The next filter call or dailyList update uses the new date.
     */
    fun updateCurrentSelectedDate(currentDate: LocalDate) {
        currentSelectedDate = currentDate
    }


    /**
     * Prepare data to be saved in DB and dispatch saving
     * */
    fun updateCurrentExecution(
        nextStatus: String,
        employee: String,
        completedSteps: String? = null,
        operationCallback: (() -> Unit)? = null
    ) {
        // Logged before the null check, so the line appears even when no occurrence is selected.
        ChecklistMainBus.instance?.sendLogLine("Changing task's status to $nextStatus", "Task details", "")

        // If the occurrence has no execution, this creates an "InComplete" one, stamped with the
        // session operator, store and dates. Otherwise it marks the existing one not synced and
        // flags it as an update. It then applies the status transition and hands the execution to
        // the repository.
        currentTaskOccurrence?.let { taskOccurrence ->
            val checklistMetaExec = taskOccurrence.checklistMetaExec
            val taskMetaExec = taskOccurrence.taskMetaExec
            val timeLimit = taskOccurrence.timeLimit
            val startTimeStamp = timeLimit?.startTime
            var update = false
            if (taskOccurrence.execution == null) {
                // In advanced checklist mode, when the time limit has a start time, that start
                // time also goes into the key. Otherwise the key comes from the checklist key,
                // task key and selected date.
                val executionKey = if (ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true && startTimeStamp != null) {
                    getNomeExecutionKey(checklistMetaExec.key, taskMetaExec.key, startTimeStamp, currentSelectedDate)
                }else {
                    SyncEntity.getExecutionKey(checklistMetaExec.key, taskMetaExec.key, currentSelectedDate)
                }
                val execution = TaskExecution(
                    executionKey,
                    taskMetaExec.key,
                    checklistMetaExec.key,
                    "InComplete",
                    LocalDateTime.now(ZoneOffset.UTC),
                    null,
                    null,
                    0,
                    ChecklistModule.instance?.appContext?.let {
                        ChecklistModule.instance?.sessionProvider?.getSessionOperatorName(it)
                    })
                execution.mappedVersion = taskOccurrence.taskMetaExec.mappedVersion
                execution.locationId = ChecklistModule.instance?.sessionProvider?.storeId
                execution.createdBy = ChecklistModule.instance?.appContext?.let {
                    ChecklistModule.instance?.sessionProvider?.getSessionOperatorName(it)
                }
                execution.createdDate = LocalDateTime.now(ZoneOffset.UTC)
                execution.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                // Records the day the execution belongs to, which can differ from the UTC creation
                // date.
                execution.scheduledCreatedDate = currentSelectedDate
                taskOccurrence.execution = execution
            } else {
                update = true
                taskOccurrence.execution?.syncState = SyncEntity.notSynced(ChecklistModule.instance?.appContext)
            }
            // Timing fields change only on a real status change. Repeating the same status only
            // refreshes the scheduled date and completed steps below.
            if (nextStatus != taskOccurrence.execution?.status) {
                when (nextStatus) {
                    "InProgress" -> {
                        // Starting or resuming resets the start to now and clears the end, so each
                        // running stretch is measured from its own start.
                        taskOccurrence.execution?.startDate = LocalDateTime.now(ZoneOffset.UTC)
                        taskOccurrence.execution?.endDate = null
                        completedSteps?.let { taskOccurrence.execution?.completedSteps = completedSteps }
                    }
                    "Completed", "Paused", "Skipped" -> {
                        // status here is still the previous status, because the new one is
                        // assigned after this block.
                        taskOccurrence.execution?.apply {
                            endDate = LocalDateTime.now(ZoneOffset.UTC)
                            // An execution that never started gets zero running time and a start
                            // equal to its end.
                            if (startDate == null) {
                                runningTimeInSeconds = 0
                                startDate = LocalDateTime.now(ZoneOffset.UTC)
                            } else if (status != "Paused") {
                                runningTimeInSeconds += Duration.between(startDate, endDate).toMillis()/1000
                            }
                        }
                        completedSteps?.let { taskOccurrence.execution?.completedSteps = completedSteps }
                    }
                }
                taskOccurrence.execution?.status = nextStatus
                taskOccurrence.execution?.employee = employee
                taskOccurrence.execution?.updatedBy = employee
                taskOccurrence.execution?.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
            }
            // Runs even when the status did not change.
            taskOccurrence.execution?.scheduledCreatedDate = currentSelectedDate //always update the executions scheduled created date
            // Applied again outside the status branch so that a call which keeps the status still
            // records the steps.
            completedSteps?.let { taskOccurrence.execution?.completedSteps = completedSteps }

            taskOccurrence.execution?.let {
                // update tells the repository whether to insert or update. Observers are notified
                // and operationCallback runs only after it calls back.
                singleRepository.insertUpdateExecution(update, it) {
                    occurrenceWithUpdate.postValue(taskOccurrence)
                    operationCallback?.invoke()
                }
            }
        }
    }

    /**
     *Update local DB for every input, persist execution and evidence to be sync later
     */




    fun updateExecutionInputSilent(mediaInput: TaskReport?, newFilePathsList: List<String>?, isDeletionOperation: Boolean, fileKeyForDeletion: String? = null) {
        // Delegates storing or deleting media files for the current occurrence, then posts the
        // occurrence once the repository finishes. It does nothing when no occurrence is selected.
        currentTaskOccurrence?.let { taskOccurrence ->
            singleRepository.persistInput(taskOccurrence, mediaInput, newFilePathsList, isDeletionOperation, fileKeyForDeletion) {
                occurrenceWithUpdate.postValue(taskOccurrence)
            }
        }
    }

    /**
     * Delegates a single input value for the current occurrence to the repository. The callback
     * runs only after the repository calls back.
     */
    fun updateExecutionInput(
        metaInput: TaskInputMetaExec,
        newValue: String,
        inputType: EvidenceType,
        choiceListPosition: Int?,
        callback: (() -> Unit)?
    ) {
        currentTaskOccurrence?.let {
            singleRepository.persistInput(it, metaInput, newValue, inputType, choiceListPosition) {
                callback?.invoke()
            }
        }
    }

    /**
     * Requires both a selected occurrence and an existing input execution on the report, and does
     * nothing otherwise.
     */
    fun updateExecutionInputForCorrectiveAction(taskReport: TaskReport, isRemoved: Boolean) {
        currentTaskOccurrence?.let { taskOccurrence ->
            taskReport.taskInputExecution?.let {
                singleRepository.persistInputExecutionUpdate(taskOccurrence, it, isRemoved)
            }
        }
    }

    /**
     * Passes the location result for the current occurrence with an empty completion callback.
     */
    fun updateExecutionLocation(executionLocationInsideStore: Boolean?, suspiciousLocationPair: Pair<Double?, Double?>, type: Int?, isStartingLocation: Boolean) {
        currentTaskOccurrence?.let {
            singleRepository.persistLocation(it, executionLocationInsideStore, suspiciousLocationPair, type, isStartingLocation) { }
        }
    }

    /**
     * Stores the employee first, even when context is null; with a null context nothing is loaded
     * and the callback is never invoked. On a background thread it sets each occurrence's
     * execution to the employee's execution for the selected date and rebuilds its inputs from the
     * latest metadata. Each input is paired with the employee's input execution (null when the
     * employee has no execution) and its latest choice list. The callback then runs.
     */
    fun getExecutionsPerEmployee(context: Context?, taskOccurrenceList: ArrayList<TaskOccurrence>, storeId: String, checklistUserEntity: ChecklistUserEntity, callback: () -> Unit) {
        checklistUserEntitySurvey = checklistUserEntity
        if(context != null) {

            val executionDao = ChecklistDatabase.getAppDatabase(context).executionDao()
            val taskInputDao = ChecklistDatabase.getAppDatabase(context).taskInputExecutionDao()
            val taskInputMetaExecDao = ChecklistDatabase.getAppDatabase(context).taskInputMetaExecDao()
            val taskInputChoiceMetaExecDao = ChecklistDatabase.getAppDatabase(context).taskInputChoiceMetaExecDao()
            // End of the selected day in the device zone, expressed as a UTC LocalDateTime. At
            // UTC+2, for example, 23:59:59 local becomes 21:59:59 UTC on the same date. Metadata
            // and choice lists are taken as of that moment.
            val endOfDate = currentSelectedDate.atTime(23, 59, 59).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()
            ChecklistUtilities.doInBackgroundWithCallback(
                {
                    // Mutates the passed occurrences in place, off the main thread.
                    taskOccurrenceList.forEach { taskOccurrence ->
                        val inputMetas = taskInputMetaExecDao.getLatestTaskInputsMetaExec(taskOccurrence.taskMetaExec.key, storeId, endOfDate)
                        val execution = executionDao.get(getExecutionKeyWithEmployeeID(taskOccurrence, checklistUserEntity.id), storeId)
                        taskOccurrence.execution = execution
                        taskOccurrence.taskInputs = inputMetas.map { meta ->
                            TaskReport(
                                meta,
                                meta.inputType,
                                execution?.let { taskInputDao.getExecutionOfInput(it.key, meta.key, storeId) },
                                null,
                                null,
                                taskInputChoiceMetaExecDao.getLatestTaskInputChoiceMetaExec(meta.key, storeId, endOfDate)
                            )
                        }
                    }
                },
                { callback() }
            )
        }
    }

    /**
     * Starts a repository sync only when none is running. A call made while one runs is dropped
     * along with its callback. A null store id is sent as "". When the sync finishes, a success or
     * failure event goes on the main bus before the callback runs.
     */
    fun sync(storeId: String?, isFiredUponCompletion: Boolean, requestedSyncDate: Date? = null, callback: (() -> Unit)? = null) {
        syncIsNeeded = true
        if(syncing.not()) {
            syncing = true
            Log.i("SyncFix", "Checklist sync fired")
            // Set on the repository before sync starts, since the sync reads it from there.
            singleRepository.requestedSyncDate = requestedSyncDate
            singleRepository.sync(storeId?:"", isFiredUponCompletion) {
                syncIsNeeded = false
                syncing = false
                if(it.status == Status.SUCCESS) {
                    ChecklistMainBus.instance?.send(ChecklistSyncCompleted())
                } else {
                    ChecklistMainBus.instance?.send(ChecklistSyncCompletedFail())
                }
                Log.i("SyncFix", "Checklist sync Done after callback")
                callback?.invoke()
            }
        }
    }


    fun updateChecklistFilterSettings(filters: String?) {
        // let without a safe call, so a null filter string is also sent to the repository.
        filters.let {
            singleRepository.persistSettings(it) { }
        }
    }

    /**
     * Returns the first loaded occurrence with the given task key. In advanced checklist mode its
     * start time must also equal startTime, and null matches only null. Returns null when no data
     * has loaded or nothing matches.
     */
    fun getTaskDetails(taskKey: String, startTime: LocalTime?): TaskOccurrence? {
        dailyList.value?:return null
        dailyList.value?.data?.forEach { taskOccurrence ->
            if (taskOccurrence.taskMetaExec.taskKey == taskKey) {
                if (ChecklistModule.instance?.sessionProvider?.shouldUseAdvancedChecklist == true) {
                    if ((taskOccurrence.getStartTime()) == startTime) {
                        return taskOccurrence
                    } else Unit
                } else {
                    return taskOccurrence
                }
            } else Unit
        }
        return null
    }

    /**
     * Delegates to ChecklistUtilities.getAppLocale.
     */
    private fun getAppLocale(): String {
        return ChecklistUtilities.getAppLocale()
    }

    /**
     * On one background task, switches the repository to the store and then generates tasks for
     * the date, in that order.
     */
    fun generateDaily(storeId: String?, basicAuthenticationToken: String?, currentDate: LocalDate, tenantID: String?) {
        ChecklistUtilities.doInBackground {
            singleRepository.changeStoreId(storeId)
            generateTasksFor(currentDate)
        }
    }

    private fun generateTasksFor(date: LocalDate) {
            singleRepository.generateTasksFor(date)
    }

    /**
     * Passes the callback to the repository, which supplies the highest running time.
     */
    fun minutesRunning(callback: (Long) -> Unit) {
        singleRepository.getHighestRunningTime(callback)
    }

    /**
     * Reads the repository LiveData's current value on every access without observing it, and
     * returns an empty list when there is no value or no data.
     */
    val checklistsPerEmployeeList: List<TaskOccurrence> get() {
        return singleRepository.getChecklistsPerEmployeeList().value?.data?: ArrayList()
    }



}
