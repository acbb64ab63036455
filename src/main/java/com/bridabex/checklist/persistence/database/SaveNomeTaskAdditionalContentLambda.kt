/*
 * Runs as a coroutine block that pushes the store's nomeTaskAdditionalContent entries through
 * updateNomeServerData, inserts the result with its DAO and returns it. On any exception it logs
 * with the store id and a table tag, then records the foreign-key check in the exception value
 * that the other Save lambdas also write.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.NomeSyncEntity
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent
import com.bridabex.checklist.service.retrofit.SyncWrapper
import kotlinx.coroutines.CoroutineScope

class SaveNomeTaskAdditionalContentLambda(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) : (suspend CoroutineScope.() -> Any) {
    // Returns the synced list on success, Unit when saving failed.
    override suspend operator fun invoke(scope: CoroutineScope): Any {
        return try {
            val nomeTaskAdditionalContentArray = updateNomeServerData(
                storeId, ArrayList<NomeSyncEntity>(syncWrapper.nomeTaskAdditionalContent)
            )
            // A null DAO skips the insert yet the list is still returned; an element of another
            // type fails the cast and lands in the catch.
            checklistDaoBundle.nomeTaskAdditionalContentDao?.insertAll(
                nomeTaskAdditionalContentArray.map { it as NomeTaskAdditionalContent }
            )
            nomeTaskAdditionalContentArray
        } catch (e: Exception) {
            e.printStackTrace()
            logForeignKeyException(
                storeId,
                "Checklist Exception - [nomeTaskAdditionalContent]",
                "[${e.message}]"
            )
            exception = isForeignKeyIssue(e.message)
            Unit
        }
    }
}
