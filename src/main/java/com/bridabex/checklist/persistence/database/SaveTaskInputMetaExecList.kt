/*
 * Logs how many task input meta exec items the wrapper holds, runs them through updateServerData
 * for the store and inserts the returned list with the DAO; failures are logged and recorded
 * rather than rethrown.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

private fun SyncWrapper.saveTaskInputMetaExecList(storeId: String, dao: ChecklistDaoBundle): Any? = try {
    logForChecklist(
        "Saving Checklist Task input meta exec list [taskInputMetaExecArray] - it contains ${taskInputMetaExecArray.size} items",
        tag = "",
        true
    )

    // also returns the updateServerData result unchanged, so the insert is only a side effect on
    // the returned value.
    updateServerData(storeId, ArrayList(taskInputMetaExecArray)).also {
        dao.taskInputMetaExecDao?.insertAll(it.map { it as TaskInputMetaExec })
    }
} catch (exc: Exception) {
    exc.printStackTrace()
    logForeignKeyException(
        storeId = storeId, name = "Checklist Exception - [taskInputMetaExecArray]", "[${exc.message}]"
    )
    exception = exc.message.isForeignKeyIssue()
    Unit
}
