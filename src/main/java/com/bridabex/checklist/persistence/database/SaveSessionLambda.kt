/*
 * Saves the synced sessions for one store as a coroutine block: they are updated through
 * updateNomeServerData, inserted through the session DAO and returned, or Unit comes back after a
 * logged failure.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.NomeSyncEntity
import com.bridabex.checklist.persistence.database.entity.Session
import com.bridabex.checklist.service.retrofit.SyncWrapper
import kotlinx.coroutines.CoroutineScope

class SaveSessionLambda(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
): (suspend CoroutineScope.() -> Any) {
    // Returns the synced list on success, Unit when saving failed.
    override suspend operator fun invoke(scope: CoroutineScope): Any {
        return try {
            val session = updateNomeServerData(storeId, ArrayList<NomeSyncEntity>(syncWrapper.sessionArray))
            // If insertAll throws, the update above has already run, but the caller still gets
            // Unit rather than the list.
            checklistDaoBundle.sessionDao?.insertAll(session.map { it as Session })
            session
        } catch (e: Exception) {
            e.printStackTrace()
            // The bracketed tag names the table, so log entries from the sibling lambdas can be
            // told apart.
            logForeignKeyException(
                storeId,
                "Checklist Exception - [sessionArray]",
                "[${e.message}]"
            )
            exception = isForeignKeyIssue(e.message)
            Unit
        }
    }
}
