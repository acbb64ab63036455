/*
 * Saves a sync response's task records for one store through taskMetaExecDao. Any exception from
 * processing, casting or inserting is logged and stored in the exception flag.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal suspend fun saveTaskMetaExecArray(storeId: String, syncWrapper: SyncWrapper,
                                           checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val updatedArray = updateServerData(storeId,
          ArrayList(syncWrapper.taskMetaExecArray)).toList()
        checklistDaoBundle.taskMetaExecDao?.insertAll(updatedArray.map { it as TaskMetaExec })
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskMetaExecArray]", "[${e.message}]")
        // Each failing save function overwrites this top-level value, so after several calls it
        // reflects only the latest failure, and a successful call never resets it.
        exception = isForeignKeyIssue(e.message)
    }
}
