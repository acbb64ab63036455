/*
 * Runs the server task array through updateServerData and bulk-inserts the result as Task rows,
 * returning that list; any exception is printed, logged with storeId and a taskArray label, and
 * turned into Unit.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.Task
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun NomeTaskArraySaveCoroutine(
    storeId: String?,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle
): Any {

    return try {
        val currentStateData =updateServerData(
            storeId, ArrayList<SyncEntity>(syncWrapper.taskArray))
        // A null taskDao skips the insert, yet the list is still returned.
        checklistDaoBundle.taskDao?.insertAll(currentStateData.map { it as Task })
        currentStateData
    } catch (ex: java.lang.Exception) {
        ex.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskArray]", "[" + ex.message + "]")
        exception = isForeignKeyIssue(ex.message)
        Unit
    }
}
