/*
 * Saves a store's synced checklist schedules the same way, by copying the list, passing it through
 * updateServerData, casting each item to ChecklistSchedule and inserting the batch, and it logs
 * errors instead of rethrowing them.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistSchedule
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveChecklistScheduleArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle) {
    try {
        val checklistScheduleArray = updateServerData(storeId, ArrayList(syncWrapper.checklistScheduleArray))
        // An item that is not a ChecklistSchedule throws ClassCastException here, and the catch
        // below handles it.
        checklistDaoBundle.checklistScheduleDao?.insertAll(checklistScheduleArray.map { it as ChecklistSchedule })
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [checklistScheduleArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)

    }
}
