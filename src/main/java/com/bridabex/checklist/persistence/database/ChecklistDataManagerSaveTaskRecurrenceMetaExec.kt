/*
 * Stores task recurrence meta exec records from a sync response for one store. Only records whose
 * taskRecurrenceKey matches a key from taskRecurrenceDao are kept; they pass through
 * updateServerData and are inserted in one insertAll batch. Any exception, including a failed
 * cast, is caught, logged with the store id and reflected in the shared exception variable.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal fun saveTaskRecurrenceMetaExec(
    checklistDaoBundle: ChecklistDaoBundle,
    syncWrapper: SyncWrapper,
    storeId: String,
) {
    try {
        val taskRecurrenceMetaKeys: List<String> = checklistDaoBundle.taskRecurrenceDao?.getAllKeys() ?: ArrayList()
        val taskRecurrenceMetaExecArray = syncWrapper.taskRecurrenceMetaExecArray.filter { taskRecurrenceMetaKeys.contains(it.taskRecurrenceKey) } // Remove records referencing keys that do not exist
        // For example, 5 received items of which 3 have matching keys log as received 5 items and
        // contains 3 items.
        logForChecklist("Saving task recurrence meta exec list [taskRecurrenceMetaExecArray][received ${syncWrapper.taskRecurrenceMetaExecArray.size} items] - it contains ${taskRecurrenceMetaExecArray.size} items", "", true)
        val list =
            updateServerData(storeId, ArrayList(taskRecurrenceMetaExecArray))
        list.let {
            checklistDaoBundle.taskRecurrenceMetaExecDao?.insertAll(
                it.map { item -> item as TaskRecurrenceMetaExec }
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskRecurrenceMetaExecArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)

    }
}
