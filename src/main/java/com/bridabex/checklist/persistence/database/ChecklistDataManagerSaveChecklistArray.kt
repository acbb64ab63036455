/*
 * Copies the sync response's checklist array, passes it with the store id through
 * updateServerData, casts each result to Checklist and inserts them all in one batch; failures
 * never reach the caller.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.Checklist
import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal fun saveChecklistArray(
    storeId: String,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle,
) {
    try {
        val checklistArray = updateServerData(
            storeId,
            ArrayList(syncWrapper.checklistArray)
        )
        checklistArray.let {
            // When checklistDao is null the batch is skipped without any error.
            checklistDaoBundle.checklistDao?.insertAll(
                it.map { item -> item as Checklist }
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [checklistArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)

    }
}
