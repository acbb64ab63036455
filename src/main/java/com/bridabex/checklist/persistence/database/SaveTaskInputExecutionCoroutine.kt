package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

/**
 * The function is responsible for inserting the taskInputExecutionArray data received from the sync to the local database
 */
internal class SaveTaskInputExecutionCoroutine(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) {
    /**
     * Input executions use a dedicated helper that receives the DAO directly; no exception
     * handling here, so failures reach the caller.
     */
    suspend operator fun invoke() {
        updateServerDataForInputExecution(
            storeId,
            syncWrapper.taskInputExecutionArray,
            checklistDaoBundle.taskInputExecutionDao
        )
    }
}
