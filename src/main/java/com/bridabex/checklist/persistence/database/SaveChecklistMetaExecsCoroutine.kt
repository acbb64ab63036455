/*
 * Copies the wrapper's checklist meta exec entries, passes them with the store id through
 * updateServerData and inserts the result through the bundle's DAO. The Any? result is the checked
 * list on success and Unit after any caught Exception.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveChecklistMetaExecsCoroutine(
    storeId: String,
    wrapper: SyncWrapper,
    daoBundle: ChecklistDaoBundle
): Any? {
    return try {
        val entityArray = ArrayList(wrapper.checklistMetaExecArray)
        val checkedEntities = updateServerData(storeId, entityArray)
        
        // A null DAO skips the insert, but the checked list is still returned.
        daoBundle.checklistMetaExecDao?.insertAll(checkedEntities.map { it as ChecklistMetaExec })
        
        checkedEntities
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [checklistMetaExecArray]", "[${e.message}]")
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}
