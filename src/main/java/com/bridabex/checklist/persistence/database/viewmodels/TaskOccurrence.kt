/*
 * Bundles what is known about one occurrence of a task: checklist and task metadata, schedules,
 * time limit, steps, attached files, input definitions paired with any recorded values, user
 * assignments and the current execution. The execution, the reported inputs and the per-employee
 * executions are vars and can be replaced after construction. totalDurationInMinutes is computed
 * once, from the step list passed in.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TimeLimit

class TaskOccurrence(
    val checklistMetaExec: ChecklistMetaExec,
    private val checklistScheduleMetaExec: ArrayList<ChecklistScheduleMetaExec>?,
    val timeLimit: TimeLimit?,
    val nomeTaskAdditionalContent: NomeTaskAdditionalContent?,
    val taskMetaExec: TaskMetaExec,
    val stepMetaExecList: List<TaskStepMetaExec>,
    val taskFiles: List<Pair<TaskFileMetaExec, File>>,
    private val inputs: List<Pair<TaskInputMetaExec, TaskInputExecution?>>,
    var taskInputs: List<TaskReport>?,
    val taskUserAssignmentAssoc: List<TaskUserAssignmentAssoc>?,
    var execution: TaskExecution?,
    val isTaskEnabled: Boolean = false,
    val storeId: String?,
    var perEmployeeExecutions: List<PerEmployeeExecutions>? = null,
    val fromAdvancedChecklist: Boolean = false
) {
    /**
     * A task without steps counts as 60 minutes. Otherwise the step durations are summed: steps of
     * 15 and 20 minutes give 35, and steps that are all zero give 0, not 60.
     */
    val totalDurationInMinutes = if (stepMetaExecList.isEmpty())
        60
    else
        stepMetaExecList.sumBy { it.durationInMinutes }
}
