/*
 * Saves a store's synced checklists by copying the list, passing it through updateServerData,
 * casting each item to Checklist and inserting the batch, and it logs any failure instead of
 * rethrowing it.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.Checklist
import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveChecklistArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val checklistArray = updateServerData(storeId, ArrayList(syncWrapper.checklistArray))
        // If checklistDao is null, the insert is skipped silently.
        checklistDaoBundle.checklistDao?.insertAll(checklistArray.map { it as Checklist })
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [checklistArray]", "[${e.message}]")
        // Only failures set exception, so a successful save leaves its earlier value as it was.
        exception = isForeignKeyIssue(e.message)

    }
}
