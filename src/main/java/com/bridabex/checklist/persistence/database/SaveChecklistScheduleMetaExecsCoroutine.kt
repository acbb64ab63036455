/*
 * Runs the same flow for schedule meta execs: the wrapper array is copied, run through
 * updateServerData, cast to ChecklistScheduleMetaExec and inserted.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun saveChecklistScheduleMetaExecsCoroutine(
    storeId: String,
    wrapper: SyncWrapper,
    daoBundle: ChecklistDaoBundle
): Any? {
    return try {
        val entityArray = ArrayList(wrapper.checklistScheduleMetaExecArray)
        val checkedEntities = updateServerData(storeId, entityArray)
        
        daoBundle.checklistScheduleMetaExecDao?.insertAll(checkedEntities.map { it as ChecklistScheduleMetaExec })
        
        checkedEntities
    } catch (e: Exception) {
        e.printStackTrace()
        logForeignKeyException(storeId, "Checklist Exception - [checklistScheduleMetaExecArray]", "[${e.message}]")
        // Overwrites the shared exception variable with isForeignKeyIssue's verdict on this
        // message, so only the latest failure's result is kept. The function then yields Unit
        // instead of the list.
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}
