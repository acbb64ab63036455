package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

/**
 * The function is responsible for inserting the taskUserAssignmentAssocArray data received from the sync to the local database
 */
internal class SaveTaskUserAssignmentAssocCoroutine(
    private val syncWrapper: SyncWrapper,
    private val storeId: String,
    private val checklistDaoBundle: ChecklistDaoBundle
) {
    /**
     * Note the argument order here is list, storeId, DAO, unlike the other helpers which take
     * storeId first.
     */
    suspend operator fun invoke() {
        insertTaskUserAssignmentAssocFromSync(
            syncWrapper.taskUserAssignmentAssocArray,
            storeId,
            checklistDaoBundle.taskUserAssignmentAssocDao,
        )
    }
}
