/*
 * Saves the synced session days for one store as a coroutine block, following the same update,
 * insert and return path as the other Save lambdas.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.NomeSyncEntity
import com.bridabex.checklist.persistence.database.entity.SessionDay
import com.bridabex.checklist.service.retrofit.SyncWrapper
import kotlinx.coroutines.CoroutineScope

class SaveSessionDayLambda(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) : (suspend CoroutineScope.() -> Any) {
    // Returns the synced list on success, Unit when saving failed.
    override suspend operator fun invoke(scope: CoroutineScope): Any {
        return try {
            // The ArrayList copy gives the list the NomeSyncEntity element type that
            // updateNomeServerData is called with.
            val sessionDayArray = updateNomeServerData(storeId, ArrayList<NomeSyncEntity>(syncWrapper.sessionDayArray))
            checklistDaoBundle.sessionDayDao?.insertAll(sessionDayArray.map { it as SessionDay })
            sessionDayArray
        } catch (e: Exception) {
            e.printStackTrace()
            logForeignKeyException(
                storeId,
                "Checklist Exception - [sessionDayArray]",
                "[${e.message}]"
            )
            // Only failures write this shared value, so a later success leaves an earlier
            // failure's result in place.
            exception = isForeignKeyIssue(e.message)
            Unit
        }
    }
}
