/*
 * Syncs one store's task steps. It runs the sync result's array through updateServerData, casts
 * each result to TaskStep and inserts them through the task step DAO.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskStep
import com.bridabex.checklist.service.retrofit.SyncWrapper

import java.util.ArrayList

internal fun syncTaskSteps(
    storeId: String,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle
) {
    try {
        updateServerData(storeId,ArrayList(syncWrapper.taskStepArray))
            .let { checklistDaoBundle.taskStepDao?.insertAll(it.map {
                    syncEntity -> syncEntity as TaskStep
            }) }
    } catch (e : Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskStepArray]", "["+e.message+"]")
        // This records whether the failure was a foreign key issue; a success leaves the flag
        // unchanged.
        exception  = isForeignKeyIssue (e.message)
    }

}
