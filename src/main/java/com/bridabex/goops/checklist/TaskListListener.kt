/*
 * Callback receiving an all-selected flag and the selected TaskOccurence list.
 */
package com.bridabex.goops.checklist

import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurence

interface TaskListListener {
    fun onTaskSelected(allTasksSelected: Boolean, selectedTaskOccurences: ArrayList<TaskOccurence>)
}
