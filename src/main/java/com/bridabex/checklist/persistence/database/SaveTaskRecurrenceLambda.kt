/*
 * Saves the synced task recurrences for one store as a coroutine block. The instance holds its
 * inputs from construction, so each call reads taskRecurrenceArray afresh from the same
 * SyncWrapper.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.NomeSyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskRecurrence
import com.bridabex.checklist.service.retrofit.SyncWrapper
import kotlinx.coroutines.CoroutineScope

class SaveTaskRecurrenceLambda(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
): (suspend CoroutineScope.() -> Any) {
    // Returns the synced list on success, Unit when saving failed.
    override suspend operator fun invoke(scope: CoroutineScope): Any {
        return try {
            val taskRecurrence = updateNomeServerData(storeId, ArrayList<NomeSyncEntity>(syncWrapper.taskRecurrenceArray))
            // The cast to TaskRecurrence needs updateNomeServerData to hand back that entity type;
            // a mismatch throws and is reported like any other save failure.
            checklistDaoBundle.taskRecurrenceDao?.insertAll(taskRecurrence.map { it as TaskRecurrence })
            taskRecurrence
        } catch (e: Exception) {
            e.printStackTrace()
            logForeignKeyException(
                storeId,
                "Checklist Exception - [taskRecurrenceArray]",
                "[${e.message}]"
            )
            exception = isForeignKeyIssue(e.message)
            Unit
        }
    }
}
