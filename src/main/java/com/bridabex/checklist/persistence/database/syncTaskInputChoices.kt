/*
 * Syncs one store's task input choices. The sync result's array goes through updateServerData, and
 * each result is cast back and bulk-inserted through the DAO.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskInputChoice
import com.bridabex.checklist.service.retrofit.SyncWrapper

import java.util.ArrayList

internal fun syncTaskInputChoices(
    storeId: String,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle
) {
    try {
        updateServerData(storeId,ArrayList(syncWrapper.taskInputChoiceArray))
            .let { checklistDaoBundle.taskInputChoiceDao?.insertAll(it.map {
                    syncEntity -> syncEntity as TaskInputChoice
            }) }
    } catch (e : Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskInputChoiceArray]", "["+e.message+"]")
        // Only a failure assigns the shared exception flag, so a success keeps any earlier value.
        exception  = isForeignKeyIssue (e.message)
    }
}
