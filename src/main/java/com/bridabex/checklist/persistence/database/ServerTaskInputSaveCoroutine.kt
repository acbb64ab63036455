/*
 * Saves task inputs: updateServerData builds the list from a copy of taskInputArray, which is
 * inserted through taskInputDao and returned, while any failure returns Unit instead.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskInput
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun ServerTaskInputSaveCoroutine(
    storeId: String?,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle
): Any {

        return try {

            val currentStateData = updateServerData(
                storeId, ArrayList<SyncEntity>(syncWrapper.taskInputArray))

            // Each element must be a TaskInput; a ClassCastException lands in the catch below like
            // any other failure.
            checklistDaoBundle.taskInputDao?.insertAll(currentStateData.map { it as TaskInput })
            currentStateData
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            logForeignKeyException(
                storeId,
                "Checklist Exception - [taskInputArray]",
                "[" + ex.message + "]"
            )
            // Records in exception whether the message points to a foreign key problem, replacing
            // whatever value it held before.
            exception = isForeignKeyIssue(ex.message)
            Unit
        }
}
