/*
 * Handles the task step meta exec array like the other save functions: it logs the count, calls
 * updateServerData with a copy, inserts the returned items and catches any error.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

private fun SyncWrapper.saveTaskStepMetaExecList(storeId: String, dao: ChecklistDaoBundle): Any? = try {
    logForChecklist(
        "Saving Checklist Task step meta exec list [taskStepMetaExecArray] - it contains ${taskStepMetaExecArray.size} items",
        tag = "",
        true
    )

    updateServerData(storeId, ArrayList(taskStepMetaExecArray)).also {
        dao.taskStepMetaExecDao?.insertAll(it.map { it as TaskStepMetaExec })
    }
} catch (exc: Exception) {
    // Here the foreign key log comes before the stack trace is printed, and both come before the
    // exception field is set.
    logForeignKeyException(
        storeId = storeId, name = "Checklist Exception - [taskStepMetaExecArray]", "[${exc.message}]"
    )
    exc.printStackTrace()
    exception = exc.message.isForeignKeyIssue()
    Unit
}
