/*
 * Saves a sync response's task input records for one store by passing a copy through
 * updateServerData and inserting the cast results. Exceptions are caught and logged, so callers
 * learn of a failure only through the exception flag.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal suspend fun saveTaskInputMetaExecArray(storeId: String, syncWrapper: SyncWrapper,
                                                checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val updatedArray = updateServerData(storeId,
            ArrayList(syncWrapper.taskInputMetaExecArray)).toList()
        checklistDaoBundle.taskInputMetaExecDao?.insertAll(updatedArray.map { it as TaskInputMetaExec })
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskInputMetaExecArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
    }
}
