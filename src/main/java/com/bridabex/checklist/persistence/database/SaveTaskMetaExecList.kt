/*
 * Saves the wrapper's task meta exec array for one store: updateServerData processes a copy, and
 * its result is inserted through the DAO and returned.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

private fun SyncWrapper.saveTaskMetaExecList(storeId: String, dao: ChecklistDaoBundle): Any? = try {
    logForChecklist(
        "Saving Checklist Task meta exec list [taskMetaExecArray] - it contains ${taskMetaExecArray.size} items", tag = "", true
    )

    updateServerData(storeId, ArrayList(taskMetaExecArray)).also {
        dao.taskMetaExecDao?.insertAll(it.map { it as TaskMetaExec })
    }
} catch (exc: Exception) {
    exc.printStackTrace()
    logForeignKeyException(
        storeId = storeId, name = "Checklist Exception - [taskMetaExecArray]", "[${exc.message}]"
    )
    // Any exception from the update, the cast or insertAll reaches here, so the function gives
    // Unit instead of the list.
    exception = exc.message.isForeignKeyIssue()
    Unit
}
