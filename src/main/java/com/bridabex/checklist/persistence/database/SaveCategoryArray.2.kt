/*
 * Saves a sync response's categories for one store: updateServerData processes a copy of the list,
 * the results are cast to Category and inserted, and failures are logged rather than thrown.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.Category
import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal suspend fun saveCategoryArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val updatedArray = updateServerData(storeId, ArrayList(syncWrapper.categoryArray)).toList()
        // If categoryDao is null, the safe call skips the insert and raises no error.
        checklistDaoBundle.categoryDao?.insertAll(updatedArray.map { it as Category })
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [categoryArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
    }
}
