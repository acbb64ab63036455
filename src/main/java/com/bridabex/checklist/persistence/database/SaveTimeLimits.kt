/*
 * Copies the time limits from the sync wrapper, passes them through updateServerData, inserts the
 * returned list with timeLimitDao and returns it. If any step throws, the error is logged,
 * flagged, and Unit is returned.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TimeLimit
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveTimeLimits (storeId: String, syncWystore: SyncWrapper, daos: ChecklistDaoBundle): Any
{
    try
    {
        val localList = ArrayList<TimeLimit>(syncWystore.timeLimitArray)
        val bridgedList = updateServerData(storeId, localList)
        daos.timeLimitDao?.insertAll(bridgedList.map { it as TimeLimit })
        return bridgedList
    }
    catch (e: Exception)
    {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [timeLimitArray]", "[${e.message}]")
        // exception is shared package state, so each failing save overwrites the value an earlier
        // one set, and a successful save does not reset it.
        exception = isForeignKeyIssue(e.message)
        return Unit
    }
}
