/*
 * Sends the wrapper's task file meta exec array for one store through updateServerData, inserts
 * what comes back through the DAO and returns that result; any exception is logged and the
 * function returns Unit.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

private fun SyncWrapper.saveTaskFileMetaExecList(storeId: String, dao: ChecklistDaoBundle): Any? = try {
    logForChecklist(
        "Saving Checklist Task file meta exec list [taskFileMetaExecArray]MetaExec] - it contains ${taskFileMetaExecArray.size} items",
        tag = "",
        true
    )

    updateServerData(storeId, ArrayList(taskFileMetaExecArray)).also {
        // A null DAO skips the insert, and an item that is not a TaskFileMetaExec fails the cast
        // and lands in the catch block.
        dao.taskFileMetaExecDao?.insertAll(
            it.map { it as TaskFileMetaExec }
        )
    }
} catch (exc: Exception) {
    exc.printStackTrace()
    logForeignKeyException(
            storeId = storeId, name = "Checklist Exception - [taskFileMetaExecArray]", "[${exc.message}]"
    )
    exception = exc.message.isForeignKeyIssue()
    Unit
}
