/*
 * Passes the sync payload's task file meta execution rows for one store through updateServerData
 * and inserts the result through its DAO. Unlike the sibling savers, it catches any exception,
 * logs it with the store id and records whether the message points to a foreign key issue.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

/**
 * The function is responsible for inserting the taskFileMetaExecArray data received from the sync to the local database
 */
internal class SaveTaskFileMetaExecCoroutine(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) {
    /**
     * Returns the processed list on success and Unit on failure, so callers must check the runtime
     * type.
     */
    suspend operator fun invoke(): Any {
        return try {
            val mergedServerList = updateServerData(
                storeId,
                ArrayList(syncWrapper.taskFileMetaExecArray)
            )
            checklistDaoBundle.taskFileMetaExecDao?.insertAll(mergedServerList.map { it as TaskFileMetaExec })
            mergedServerList
        } catch (e: Exception) {
            e.printStackTrace()
            logForeignKeyException(
                storeId,
                "Checklist Exception - [taskFileMetaExecArray]",
                "[" + e.message + "]"
            )
            // The foreign-key check is stored in the shared exception variable rather than
            // rethrown, so the failure shows only there and in the Unit result.
            exception = isForeignKeyIssue(e.message)
            Unit
        }
    }
}
