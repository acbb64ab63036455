/*
 * Saves session-day meta executions from a sync payload, keeping only those whose sessionDayKey
 * matches a key already in the session day table. The kept items go through updateServerData for
 * the store and are inserted, and that list is returned. On any exception the error is printed and
 * logged and Unit is returned instead, so callers get Any and must tell the two apart.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.SessionDayMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

class SaveSessionDayMetaExecs(
    private val checklistDaoBundle: ChecklistDaoBundle,
    private val syncWrapper: SyncWrapper,
    private val storeId: String
) {
    
    suspend operator fun invoke(): Any {
        return try {
            // A null DAO yields an empty key list, which filters out every incoming item.
            val sessionDayMetaKeys: List<String> = checklistDaoBundle.sessionDayDao?.getAllKeys() ?: ArrayList()
            /**
             * Keep only the entries whose session day is found in the database
             */
            val newAcceptedSessionDayMetaExecList: List<SessionDayMetaExec> = syncWrapper.sessionDayMetaExecArray
                .filter { item -> sessionDayMetaKeys.contains(item.sessionDayKey) }

            // For example, 5 received items with 3 matching keys logs "received 5 items" and
            // "contains 3 items".
            logForChecklist(
                "Saving session day meta exec list [sessionDayMetaExecArray]" +
                        "[received ${syncWrapper.sessionDayMetaExecArray.size} items] - it contains" +
                        " ${ newAcceptedSessionDayMetaExecList.size} items",
                "",
                true
            )

            val tempArray = updateServerData(storeId, ArrayList(newAcceptedSessionDayMetaExecList))
            checklistDaoBundle.sessionDayMetaExecDao?.insertAll(ArrayList(tempArray.map { item -> item  as SessionDayMetaExec}))
            tempArray
        } catch (e: Exception) {
            e.printStackTrace()
            logForeignKeyException(storeId, "Checklist Exception - [sessionDayMetaExecArray]", "[${e.message}]")
            // Stores whether the message marks a foreign-key issue in exception before returning
            // Unit.
            exception = isForeignKeyIssue(e.message)
            Unit
        }
    }
}
