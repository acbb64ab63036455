/*
 * Callback contract between the task screens and their host. Task selection, filter choices,
 * edit-mode selections, list toggling and load events go to the host. The host in turn supplies
 * the search text, the filtered users and the selected date.
 */
package com.bridabex.goops.checklist

import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

interface TaskMainFragmentListener {
    /**
     * fromAdapter defaults to false, so callers may omit it; onArrowTaskSelected has no default
     * and requires it.
     */
    fun onTaskSelected(taskKey : String?, startTime : LocalTime?, fromAdapter : Boolean? = false)
    fun onArrowTaskSelected(tasKey: String?, startTime: LocalTime?, fromAdapter: Boolean)
    fun onUserFilterClicked(userFilterCallback : (Int) -> Unit)
    fun onListToggleClicked(toCollapse : Boolean?) : Boolean
    fun onTaskFilterAssignedSelected()
    fun onTaskFilterUnassignedSelected()
    fun onTaskFilterMissedSelected()
    fun onTaskFilterRequiredSelected()
    fun onTaskFilterAllTasksSelected()
    fun onEditModeTasksSelected(selectedTasks : List<TaskOccurrence>)
    fun onEmptyListReturned(isEmptyList : Boolean, message : String)
    fun onTaskDetailsLoaded(isPreview : Boolean, taskOpenedFromAdapter : Boolean)
    fun onTaskUserReportStarted()
    val searchFilter : String
    val usersFiltered : List<String>
    val currentDateSelected : LocalDate
}
