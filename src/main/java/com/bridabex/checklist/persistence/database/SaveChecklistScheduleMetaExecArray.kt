/*
 * Saves the checklist schedule meta exec array from a sync payload. It logs the received count,
 * passes the items through updateServerData for the store, inserts them with the schedule meta
 * exec DAO and returns that list. On failure it returns Unit instead, so callers must check the
 * type of the Any result.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveChecklistScheduleMetaExecArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle): Any {
    return try {
        logForChecklist("Saving Checklist schedule meta exec list [checklistScheduleMetaExecArray] - it contains ${syncWrapper.checklistScheduleMetaExecArray.size} items", "", true)
        // The ArrayList constructor copies the payload array, so updateServerData gets a new list
        // rather than the payload's own.
        val checklistScheduleMetaExecList = updateServerData(storeId, ArrayList(syncWrapper.checklistScheduleMetaExecArray))

        checklistDaoBundle.checklistScheduleMetaExecDao?.insertAll(checklistScheduleMetaExecList.map { it as ChecklistScheduleMetaExec })

        checklistScheduleMetaExecList
    } catch (e: Exception) {
        e.printStackTrace()

        logForeignKeyException(storeId, "Checklist Exception - [checklistScheduleMetaExecArray]", "[${e.message}]")
        // Only the boolean from isForeignKeyIssue is kept; the exception itself is dropped after
        // logging.
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}
