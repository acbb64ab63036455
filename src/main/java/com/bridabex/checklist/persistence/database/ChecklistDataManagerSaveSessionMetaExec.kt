/*
 * Stores session meta exec records from a sync response. Records whose sessionKey is not among the
 * keys sessionDao returns are dropped, and the rest pass through updateServerData with the store
 * id and are inserted in one batch. Errors are logged, and the shared exception variable takes
 * isForeignKeyIssue's result for the message.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal fun saveSessionMetaExec(
    checklistDaoBundle: ChecklistDaoBundle,
    syncWrapper: SyncWrapper,
    storeId: String,
) {
    try {
        // A null sessionDao yields no keys, so every received record is filtered out.
        val sessionMetaKeys: List<String> = checklistDaoBundle.sessionDao?.getAllKeys() ?: ArrayList()
        val sessionMetaExecArray = syncWrapper.sessionMetaExecArray.filter { sessionMetaKeys.contains(it.sessionKey) } // Remove records referencing keys that do not exist
        logForChecklist("Saving session meta exec list [sessionMetaExecArray][received ${syncWrapper.sessionMetaExecArray.size} items] - it contains ${sessionMetaExecArray.size} items", "", true)
        val list =
            updateServerData(storeId, ArrayList(sessionMetaExecArray))
        list.let {
            checklistDaoBundle.sessionMetaExecDao?.insertAll(
                it.map { item -> item as SessionMetaExec }
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [sessionMetaExecArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)

    }
}
