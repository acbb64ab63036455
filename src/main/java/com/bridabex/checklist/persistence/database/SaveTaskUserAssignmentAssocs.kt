/*
 * Passes the task-user assignment associations from a sync payload, the store id and the
 * association DAO to insertTaskUserAssignmentAssocFromSync; unlike the execution savers, no insert
 * flag is given.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

class SaveTaskUserAssignmentAssocs (
    private val syncWrapper: SyncWrapper,
    private val storeId: String,
    private val checklistDaoBundle: ChecklistDaoBundle
) {

    private suspend operator fun invoke() {
        insertTaskUserAssignmentAssocFromSync(
            taskUserAssignmentAssocArray = syncWrapper.taskUserAssignmentAssocArray,
            storeId = storeId,
            taskUserAssignmentAssocDao = checklistDaoBundle.taskUserAssignmentAssocDao
        )
    }
}
