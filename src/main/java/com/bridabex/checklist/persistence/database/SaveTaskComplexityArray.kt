/*
 * Stores the synced task complexities for one store through the same copy, updateServerData, cast
 * and insert steps, and it catches every exception so the caller carries on.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskComplexity
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveTaskComplexityArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val taskComplexityArray = updateServerData(storeId, ArrayList(syncWrapper.taskComplexityArray))
        checklistDaoBundle.taskComplexityDao?.insertAll(taskComplexityArray.map { it as TaskComplexity })
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskComplexityArray]", "[${e.message}]")
        // exception is overwritten with the foreign-key check for this failure, which replaces
        // whatever an earlier save stored there.
        exception = isForeignKeyIssue(e.message)

    }
}
