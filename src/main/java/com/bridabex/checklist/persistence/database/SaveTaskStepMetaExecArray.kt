/*
 * Saves a sync response's task step records for one store through updateServerData and
 * taskStepMetaExecDao. It swallows any exception after logging it and updating the shared
 * exception flag.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal suspend fun saveTaskStepMetaExecArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val updatedArray = updateServerData(storeId,
          ArrayList(syncWrapper.taskStepMetaExecArray)).toList()
        checklistDaoBundle.taskStepMetaExecDao?.insertAll(updatedArray.map { it as TaskStepMetaExec })
    } catch (e: Exception) {
        // The store id and a tag naming this array go to logForeignKeyException together with the
        // exception message in brackets.
        logForeignKeyException(storeId, "Checklist Exception - [taskStepMetaExecArray]", "[${e.message}]")
        e.printStackTrace()
        exception = isForeignKeyIssue(e.message)
    }
}
