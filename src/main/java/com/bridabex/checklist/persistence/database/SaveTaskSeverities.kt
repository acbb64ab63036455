/*
 * Stores the synced task severities: the copied list goes through updateServerData, the result is
 * inserted through taskSeverityDao and returned. Any exception ends in logging, a flag update and
 * a Unit return.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskSeverity
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveTaskSeverities (storeId: String, syncWystore: SyncWrapper, daos: ChecklistDaoBundle): Any
{
    try
    {
        val localList = ArrayList<TaskSeverity>(syncWystore.taskSeverityArray)
        val bridgedList = updateServerData(storeId, localList)
        daos.taskSeverityDao?.insertAll(bridgedList.map { it as TaskSeverity })
        return bridgedList
    }
    catch (e: Exception)
    {
        e.printStackTrace()
        // The message is wrapped in brackets through a string template, so a null message is
        // logged as [null].
        logForeignKeyException(storeId, "Checklist Exception - [taskSeverityArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
        return Unit
    }
}
