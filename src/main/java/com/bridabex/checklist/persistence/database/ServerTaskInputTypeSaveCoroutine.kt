/*
 * Saves server task input types: a copy of taskInputTypeArray goes through updateServerData, and
 * the resulting list is inserted via taskInputTypeDao and returned as Any.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskInputType
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun ServerTaskInputTypeSaveCoroutine(
    storeId: String?,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle
): Any {

        // The result is either the saved list or Unit, so a caller tells success from failure by
        // checking its type.
        return try {

            val currentStateData =updateServerData(
                storeId, ArrayList<SyncEntity>(syncWrapper.taskInputTypeArray))
            checklistDaoBundle.taskInputTypeDao?.insertAll(currentStateData.map { it as TaskInputType })
            currentStateData
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            logForeignKeyException(
                storeId,
                "Checklist Exception - [taskInputTypeArray]",
                "[" + ex.message + "]"
            )
            exception = isForeignKeyIssue(ex.message)
            Unit
        }
}
