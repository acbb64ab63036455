/*
 * Syncs one store's task input types. It runs them through updateServerData, casts each result to
 * TaskInputType and inserts them through the DAO.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskInputType
import com.bridabex.checklist.service.retrofit.SyncWrapper

import java.util.ArrayList

internal fun syncTaskInputTypes(
    storeId: String,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle
) {
    try {
        updateServerData(storeId,ArrayList(syncWrapper.taskInputTypeArray))
            .let { checklistDaoBundle.taskInputTypeDao?.insertAll(it.map {
                syncEntity -> syncEntity as TaskInputType
            }) }
    } catch (e : Exception) {
        e.printStackTrace()
        // The message is wrapped in brackets before it is logged against the store ID.
        logForeignKeyException(storeId, "Checklist Exception - [taskInputTypeArray]", "["+e.message+"]")
        // The flag becomes whether the message shows a foreign key issue and overwrites any
        // earlier value.
        exception  = isForeignKeyIssue (e.message)
    }
}
