/*
 * Saves the synced task locations for a store by copying the list into a new ArrayList, running it
 * through updateServerData, casting each item to TaskLocation and inserting the batch.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskLocation
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveTaskLocationArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val taskLocationArray = updateServerData(storeId, ArrayList(syncWrapper.taskLocationArray))
        checklistDaoBundle.taskLocationDao?.insertAll(taskLocationArray.map { it as TaskLocation })
    } catch (e: Exception) {
        e.printStackTrace()
        // Every caught error goes to logForeignKeyException, not only foreign-key ones, and
        // isForeignKeyIssue decides which kind it was on the next line.
        logForeignKeyException(storeId, "Checklist Exception - [taskLocationArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)

    }
}
