/*
 * Saves task recurrence session meta exec records from a sync response. They are filtered against
 * keys read from taskRecurrenceSessionDao, run through updateServerData with the store id, cast
 * back to TaskRecurrenceSessionMetaExec and inserted together. The catch block keeps failures from
 * propagating and sets the shared exception variable from isForeignKeyIssue.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSessionMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal fun saveTaskRecurrenceSessionMetaExec(
    checklistDaoBundle: ChecklistDaoBundle,
    syncWrapper: SyncWrapper,
    storeId: String,
) {
    try {
        // Keys are read once before filtering. An empty or null DAO leaves nothing to save, yet
        // updateServerData still runs with an empty list.
        val taskRecurrenceSessionMetaKeys: List<String> = checklistDaoBundle.taskRecurrenceSessionDao?.getAllKeys() ?: ArrayList()
        val taskRecurrenceSessionMetaExecArray = syncWrapper.taskRecurrenceSessionMetaExecArray.filter { taskRecurrenceSessionMetaKeys.contains(it.taskRecurrenceSessionKey) } // Remove records referencing keys that do not exist
        logForChecklist("Saving task recurrence session meta exec list [taskRecurrenceSessionMetaExecArray][received ${syncWrapper.taskRecurrenceSessionMetaExecArray.size} items] - it contains ${taskRecurrenceSessionMetaExecArray.size} items", "", true)
        val list =
            updateServerData(storeId, ArrayList(taskRecurrenceSessionMetaExecArray))
        list.let {
            checklistDaoBundle.taskRecurrenceSessionMetaExecDao?.insertAll(
                it.map { item -> item as TaskRecurrenceSessionMetaExec }
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskRecurrenceSessionMetaExecArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)

    }
}
