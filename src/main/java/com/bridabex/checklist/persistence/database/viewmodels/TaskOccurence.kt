/*
 * Gathers what was loaded for one task occurrence: its checklist, schedules, time limit, task,
 * steps, files paired with File rows, inputs paired with their executions, reports, user
 * assignments, optional execution and per-employee executions. The preview and storeId values are
 * fixed once built. A total duration in minutes is derived from the steps.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TimeLimit

/**
 * totalDurationInMinutes is computed once from the stepMetaExecList passed in, so reassigning that
 * list later leaves it unchanged. For example, steps of 15 and 20 minutes give 35.
 */
class TaskOccurence (
    var checklistMetaExec: ChecklistMetaExec,
    var checklistScheduleMetaExec: ArrayList<ChecklistScheduleMetaExec>,
    var timelimit: TimeLimit?,
    var taskMetaExec: TaskMetaExec,
    var stepMetaExecList: List<TaskStepMetaExec>,
    var taskFiles: List<Pair<TaskFileMetaExec, File>>,
    var inputs:List<Pair<TaskInputMetaExec, TaskInputExecution>>,
    var taskInputs:List<TaskReport>?,
    var taskUserAssignmentAssoc:List<TaskUserAssignmentAssoc>?,
    var execution: TaskExecution?,
    val preview: Boolean = false,
    val storeId: String?,
    var perEmployeeExecutions: List<PerEmployeeExecutions>? = null
) {
    // A task without steps counts as 60 minutes.
    val totalDurationInMinutes = if(stepMetaExecList.isEmpty())60 else stepMetaExecList.map { it ->it.durationInMinutes }.sum()
}
