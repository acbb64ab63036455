/*
 * Saves the file array from a sync payload through updateServerData and the file DAO, returning
 * the saved list or, after logging a caught exception, Unit.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveFileArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle): Any {
    return try {
        val fileList = updateServerData(storeId, ArrayList(syncWrapper.fileArray))
        // Each element is cast to File; an element of another type throws and lands in the catch
        // block.
        checklistDaoBundle.fileDao?.insertAll(fileList.map { it as File })
        fileList
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [fileArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}
