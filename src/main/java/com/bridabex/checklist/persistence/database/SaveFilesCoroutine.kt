/*
 * Saves the wrapper's file entries: a copy goes through updateServerData with the store id, then
 * each checked item is cast to File and inserted through fileDao when that DAO is present.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveFilesCoroutine(
    storeId: String,
    wrapper: SyncWrapper,
    daoBundle: ChecklistDaoBundle
): Any? {
    return try {
        val entityArray = ArrayList(wrapper.fileArray)
        val checkedEntities = updateServerData(storeId, entityArray)
        
        // A failed cast or insert lands in the catch below.
        daoBundle.fileDao?.insertAll(checkedEntities.map { it as File })
        
        checkedEntities
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [fileArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}
