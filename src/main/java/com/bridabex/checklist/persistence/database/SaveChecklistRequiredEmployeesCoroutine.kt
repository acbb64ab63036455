/*
 * Passes the sync payload's required-employee rows for one store through updateServerData, writes
 * the result to the local database and returns that same list to the caller.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.service.retrofit.SyncWrapper

/**
 * The function is responsible for inserting the checklistRequiredEmployeesArray data received from the sync to the local database
 */
internal class SaveChecklistRequiredEmployeesCoroutine(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) {
    suspend operator fun invoke(): ArrayList<SyncEntity> {
        val mergedServerList = updateServerData(
            storeId,
            ArrayList(syncWrapper.checklistRequiredEmployeesArray)
        )
        // Each element is cast to ChecklistRequiredEmployees, so any other SyncEntity type throws
        // ClassCastException; a null DAO skips the insert but the list is still returned.
        checklistDaoBundle.checklistRequiredEmployeesDao?.insertAll(mergedServerList.map { it as ChecklistRequiredEmployees })
        return mergedServerList
    }
}
