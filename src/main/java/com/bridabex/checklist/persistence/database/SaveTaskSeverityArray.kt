/*
 * Saves the synced task severities for a store the same way, casting each updated item to
 * TaskSeverity before one insertAll call.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskSeverity
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveTaskSeverityArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val taskSeverityArray = updateServerData(storeId, ArrayList(syncWrapper.taskSeverityArray))
        checklistDaoBundle.taskSeverityDao?.insertAll(taskSeverityArray.map { it as TaskSeverity })
    } catch (e: Exception) {
        // Errors are printed, logged and recorded in exception but never rethrown, so the caller
        // can learn of a failure only through exception.
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskSeverityArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)

    }
}
