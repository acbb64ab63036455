/*
 * Passes the sync payload's category array through updateServerData for this store, inserts the
 * returned items with the category DAO and returns that list, or Unit when anything fails.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.Category
import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveCategoryArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle) : Any {

    return try {
        val categoryList = updateServerData(storeId, ArrayList(syncWrapper.categoryArray))

        checklistDaoBundle.categoryDao?.insertAll(categoryList.map { it as Category })

        categoryList
    } catch (e: Exception) {
        e.printStackTrace()

        logForeignKeyException(storeId, "Checklist Exception - [categoryArray]", "[${e.message}]")
        // Any exception ends here, including a failed cast; the shared exception value records
        // whether isForeignKeyIssue matches its message.
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}
