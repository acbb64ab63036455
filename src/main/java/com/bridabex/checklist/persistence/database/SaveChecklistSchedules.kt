/*
 * Copies the synced checklist schedules, runs them through updateServerData for this store,
 * bulk-inserts the result with the schedule DAO and returns that list. On any exception it logs,
 * records a flag and returns Unit.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistSchedule
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveChecklistSchedules (storeId: String, syncWystore: SyncWrapper, daos: ChecklistDaoBundle): Any
{
    try
    {
        val localList = ArrayList<ChecklistSchedule>(syncWystore.checklistScheduleArray)
        val bridgedList = updateServerData(storeId, localList)
        daos.checklistScheduleDao?.insertAll(bridgedList.map { it as ChecklistSchedule })
        return bridgedList
    }
    catch (e: Exception)
    {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [checklistScheduleArray]", "[${e.message}]")
        // A Unit result instead of a list tells callers the save failed, and exception holds
        // whether the message pointed to a foreign-key issue.
        exception = isForeignKeyIssue(e.message)
        return Unit
    }
}
