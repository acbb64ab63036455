/*
 * Syncs the wrapper's task input choice meta exec array for a store, inserts the items
 * updateServerData returns into the matching DAO and yields those items on success.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

private fun SyncWrapper.saveTaskInputChoiceMetaExecList(storeId: String, dao: ChecklistDaoBundle): Any? = try {
    logForChecklist(
        "Saving Checklist Task input choice meta exec list [taskInputChoiceMetaExec] - it contains ${taskInputChoiceMetaExecArray.size} items",
        tag = "",
        true
    )

    // ArrayList(...) hands over a copy, so the wrapper's own array is not the list passed in.
    updateServerData(storeId, ArrayList(taskInputChoiceMetaExecArray)).also {
        dao.taskInputChoiceMetaExecDao?.insertAll(it.map { it as TaskInputChoiceMetaExec })
    }
} catch (exc: Exception) {
    exc.printStackTrace()
    logForeignKeyException(
        storeId = storeId, name = "Checklist Exception - [taskInputChoiceMetaExec]", "[${exc.message}]"
    )
    // The exception field takes whatever isForeignKeyIssue reports for the message, which may be
    // null, and Unit then becomes the result.
    exception = exc.message.isForeignKeyIssue()
    Unit
}
