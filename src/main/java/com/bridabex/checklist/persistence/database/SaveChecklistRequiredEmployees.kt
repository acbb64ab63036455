/*
 * Saves the required-employee records from a sync payload: they pass through updateServerData for
 * the store, are written to the local table, and the same list is returned to the caller.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.service.retrofit.SyncWrapper

class SaveChecklistRequiredEmployees (
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) {
    private suspend operator fun invoke(): ArrayList<SyncEntity> {
        val tempArray = updateServerData(storeId, ArrayList(syncWrapper.checklistRequiredEmployeesArray))
        checklistDaoBundle.checklistRequiredEmployeesDao
            ?.insertAll(ArrayList(tempArray.map{ item -> item as ChecklistRequiredEmployees}))
        return tempArray
    }
}
