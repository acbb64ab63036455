/*
 * Saves the synced task recurrence sessions for one store as a coroutine block and returns either
 * the updated list or Unit, so success and failure differ only by the runtime type of the Any
 * result.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.NomeSyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSession
import com.bridabex.checklist.service.retrofit.SyncWrapper
import kotlinx.coroutines.CoroutineScope

class SaveTaskRecurrenceSessionLambda(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
): (suspend CoroutineScope.() -> Any) {
    // Returns the synced list on success, Unit when saving failed.
    override suspend operator fun invoke(scope: CoroutineScope): Any {
        return try {
            val taskRecurrenceSession = updateNomeServerData(
                storeId, ArrayList<NomeSyncEntity>(syncWrapper.taskRecurrenceSessionArray)
            )
            // With a null taskRecurrenceSessionDao the safe call does nothing, and the list is
            // still returned as if saved.
            checklistDaoBundle.taskRecurrenceSessionDao?.insertAll(
                taskRecurrenceSession.map { it as TaskRecurrenceSession }
            )
            taskRecurrenceSession
        } catch (e: Exception) {
            e.printStackTrace()
            logForeignKeyException(
                storeId,
                "Checklist Exception - [taskRecurrenceSessionArray]",
                "[${e.message}]"
            )
            // isForeignKeyIssue receives the message, which may be null, and its result overwrites
            // whatever an earlier lambda stored.
            exception = isForeignKeyIssue(e.message)
            Unit
        }
    }
}
