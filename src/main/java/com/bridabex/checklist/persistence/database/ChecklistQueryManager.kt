package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec

/**
 * Meta executions are versions: several can exist for one schedule, task, step, input or choice.
 * These keep the newest version of each (the latest update, else the latest creation), in the
 * order the versions first appear.
 */
object ChecklistQueryManager {

    private fun <T : SyncEntity> latestBy(list: List<T>, masterKey: (T) -> String?): ArrayList<T> =
        ArrayList(
            list.groupBy { masterKey(it) ?: "" }.values.map { versions ->
                versions.maxByOrNull { it.updatedDate ?: it.createdDate }!!
            }
        )

    fun groupScheduleMetaExecList(list: List<ChecklistScheduleMetaExec>): ArrayList<ChecklistScheduleMetaExec> =
        latestBy(list) { it.checklistScheduleKey }

    fun groupTaskMetaExecList(list: List<TaskMetaExec>): ArrayList<TaskMetaExec> =
        latestBy(list) { it.taskKey }

    fun groupTaskStepMetaExecList(list: List<TaskStepMetaExec>): ArrayList<TaskStepMetaExec> =
        latestBy(list) { it.taskStepKey }

    fun groupTaskInputMetaExecList(list: List<TaskInputMetaExec>): ArrayList<TaskInputMetaExec> =
        latestBy(list) { it.taskInputKey }

    fun groupTaskInputChoiceMetaExecList(list: List<TaskInputChoiceMetaExec>): ArrayList<TaskInputChoiceMetaExec> =
        latestBy(list) { it.taskInputChoiceKey }
}
