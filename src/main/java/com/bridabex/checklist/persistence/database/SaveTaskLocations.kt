/*
 * Pulls task locations out of the sync wrapper, passes a copy through updateServerData for the
 * store, inserts the returned items and hands them back. Failures are logged and flagged, and the
 * function returns Unit.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskLocation
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveTaskLocations (storeId: String, syncWystore: SyncWrapper, daos: ChecklistDaoBundle): Any
{
    try
    {
        val localList = ArrayList<TaskLocation>(syncWystore.taskLocationArray)
        val bridgedList = updateServerData(storeId, localList)
        // If taskLocationDao is null, nothing is stored, yet the list is still returned as if the
        // save succeeded.
        daos.taskLocationDao?.insertAll(bridgedList.map { it as TaskLocation })
        return bridgedList
    }
    catch (e: Exception)
    {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskLocationArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
        return Unit
    }
}
