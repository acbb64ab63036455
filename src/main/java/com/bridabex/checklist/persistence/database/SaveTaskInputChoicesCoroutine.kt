/*
 * Persists the wrapper's task input choices after passing a copy with the store id through
 * updateServerData. The insert runs only when taskInputChoiceDao is non-null, but the checked list
 * is returned either way.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskInputChoice
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveTaskInputChoicesCoroutine(
    storeId: String,
    wrapper: SyncWrapper,
    daoBundle: ChecklistDaoBundle
): Any? {
    return try {
        // The ArrayList copy gives updateServerData a new mutable list rather than the wrapper's
        // own collection.
        val entityArray = ArrayList(wrapper.taskInputChoiceArray)
        val checkedEntities = updateServerData(storeId, entityArray)
        
        daoBundle.taskInputChoiceDao?.insertAll(checkedEntities.map { it as TaskInputChoice })
        
        checkedEntities
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [taskInputChoiceArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}
