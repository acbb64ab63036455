/*
 * Saves the checklist meta exec array from a sync payload. It logs the received count, runs the
 * items through updateServerData for the store, inserts them with the meta exec DAO and returns
 * the list. Unit replaces the list when an exception is caught.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveChecklistMetaExecArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle): Any {
    return try {
        logForChecklist("Saving Checklist Meta exec list [checklistMetaExecArray] - it contains ${syncWrapper.checklistMetaExecArray.size} items", "", true)
        val checklistMetaExecList = updateServerData(storeId, ArrayList(syncWrapper.checklistMetaExecArray))

        // If the DAO is null the insert is skipped, but the list is still returned as if it were
        // saved.
        checklistDaoBundle.checklistMetaExecDao?.insertAll(checklistMetaExecList.map { it as ChecklistMetaExec })

        checklistMetaExecList
    } catch (e: Exception) {
        e.printStackTrace()

        logForeignKeyException(storeId, "Checklist Exception - [checklistMetaExecArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}
