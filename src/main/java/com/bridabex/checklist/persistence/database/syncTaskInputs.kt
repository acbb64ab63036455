/*
 * Syncs one store's task inputs. It runs the sync result's array through updateServerData, casts
 * each result to TaskInput and inserts the list through the task input DAO.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskInput
import com.bridabex.checklist.service.retrofit.SyncWrapper

import java.util.ArrayList

internal fun syncTaskInputs(
    storeId: String,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle
) {
    try {
        updateServerData(storeId,ArrayList(syncWrapper.taskInputArray))
            .let { checklistDaoBundle.taskInputDao?.insertAll(it.map {
                syncEntity -> syncEntity as TaskInput
            }) }
    } catch (e : Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskInputArray]", "["+e.message+"]")
        // Only failures write this flag, and each failure replaces the earlier value.
        exception  = isForeignKeyIssue (e.message)
    }
}
