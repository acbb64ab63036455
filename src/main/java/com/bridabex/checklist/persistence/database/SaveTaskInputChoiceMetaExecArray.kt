/*
 * Saves a sync response's task input choice records for one store. Like the other save functions,
 * it passes the list through updateServerData, casts and inserts the results, and on failure logs
 * the error and sets the shared exception flag.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal suspend fun saveTaskInputChoiceMetaExecArray(storeId: String, syncWrapper: SyncWrapper,
                                                      checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val updatedArray = updateServerData(storeId, ArrayList(syncWrapper.taskInputChoiceMetaExecArray)).toList()
        // Any element that is not a TaskInputChoiceMetaExec throws ClassCastException here, and
        // the catch below handles it like a database error.
        checklistDaoBundle.taskInputChoiceMetaExecDao?.insertAll(updatedArray.map { it as TaskInputChoiceMetaExec })
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskInputChoiceMetaExec]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
    }
}
