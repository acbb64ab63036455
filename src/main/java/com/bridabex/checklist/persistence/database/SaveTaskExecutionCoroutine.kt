package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

/**
 * The function is responsible for inserting the taskExecutionArray data received from the sync to the local database
 */
internal class SaveTaskExecutionCoroutine(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) {
    /**
     * Execution rows go through their own merge helper with the DAO passed in, rather than the
     * generic updateServerData path.
     */
    suspend operator fun invoke() {
        updateServerDataForExecution(
            storeId,
            syncWrapper.taskExecutionArray,
            checklistDaoBundle.taskExecutionDao
        )
    }
}
