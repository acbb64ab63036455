/*
 * Saves task complexities from a sync payload: copies them, passes them through updateServerData,
 * bulk-inserts the result and returns it, or returns Unit after logging a failure.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskComplexity
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveTaskComplexities (storeId: String, syncWystore: SyncWrapper, daos: ChecklistDaoBundle): Any
{
    try
    {
        // A null taskComplexityArray makes this constructor throw, and the catch below handles it.
        val localList = ArrayList<TaskComplexity>(syncWystore.taskComplexityArray)
        val bridgedList = updateServerData(storeId, localList)
        // Each element is cast back to TaskComplexity, so an element of any other type throws
        // ClassCastException, which is also caught.
        daos.taskComplexityDao?.insertAll(bridgedList.map { it as TaskComplexity })
        return bridgedList
    }
    catch (e: Exception)
    {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskComplexityArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
        return Unit
    }
}
