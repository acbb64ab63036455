package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import org.threeten.bp.LocalTime

// The orders the daily list uses: tasks by start time, then by their order in the checklist and
// by name; among occurrences of one task, the one to keep first.

private val byStartThenOrder: Comparator<TaskOccurrence> =
    compareBy<TaskOccurrence, LocalTime?>(nullsLast()) { it.timeLimit?.startTime }
        .thenBy { it.taskMetaExec.displayOrder }
        .thenBy { it.taskMetaExec.name }

private val byStartThenChecklist: Comparator<TaskOccurrence> =
    compareBy<TaskOccurrence, LocalTime?>(nullsLast()) { it.timeLimit?.startTime }
        .thenBy { it.checklistMetaExec.name }
        .thenBy { it.taskMetaExec.displayOrder }
        .thenBy { it.taskMetaExec.name }

/**
 * Newest version of the task first.
 */
private val newestVersionFirst: Comparator<TaskOccurrence> =
    compareByDescending { it.taskMetaExec.updatedDate ?: it.taskMetaExec.createdDate }

/**
 * An occurrence that already has an execution first, then the newest version of the task.
 */
private val executedThenNewest: Comparator<TaskOccurrence> =
    compareBy<TaskOccurrence> { it.execution == null }.then(newestVersionFirst)

class TaskOrderComparator : Comparator<TaskOccurrence> by byStartThenOrder

class TaskOccurrenceSortedByComparator : Comparator<TaskOccurrence> by byStartThenChecklist

class TaskOccurrenceSortedByDescendingComparator : Comparator<TaskOccurrence> by newestVersionFirst

class DuplicateOrderComparator : Comparator<TaskOccurrence> by executedThenNewest
