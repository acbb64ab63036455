/*
 * Persists task steps from the sync payload: updateServerData turns taskStepArray into entities,
 * taskStepDao inserts them, and the list is returned, with Unit returned on error.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskStep
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun ServerTaskStepSaveCoroutine(
    storeId: String?,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle
): Any {

        return try {
            val currentStateData =updateServerData(
                storeId, ArrayList<SyncEntity>(syncWrapper.taskStepArray))

            checklistDaoBundle.taskStepDao?.insertAll(currentStateData.map { it as TaskStep })
            currentStateData
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            // The log entry tags the failure with storeId and the taskStepArray label; the message
            // is wrapped in brackets, so a null message becomes [null].
            logForeignKeyException(
                storeId,
                "Checklist Exception - [taskStepArray]",
                "[" + ex.message + "]"
            )
            exception = isForeignKeyIssue(ex.message)
            Unit
        }
}
