/*
 * Copies the wrapper's task file entries, checks them through updateServerData, writes them with
 * taskFileDao and returns the checked list.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskFile
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveTaskFilesCoroutine(
    storeId: String,
    wrapper: SyncWrapper,
    daoBundle: ChecklistDaoBundle
): Any? {
    return try {
        val entityArray = ArrayList(wrapper.taskFileArray)
        val checkedEntities = updateServerData(storeId, entityArray)
        
        daoBundle.taskFileDao?.insertAll(checkedEntities.map { it as TaskFile })
        
        checkedEntities
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskFileArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}
