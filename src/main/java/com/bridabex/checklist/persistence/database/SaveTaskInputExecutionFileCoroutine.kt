package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

/**
 * The function is responsible for inserting the taskInputExecutionFileArray data received from the sync to the local database
 */
internal class SaveTaskInputExecutionFileCoroutine(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle
) {
    /**
     * File input executions use their own helper; any exception from it propagates to the caller
     * uncaught.
     */
    suspend operator fun invoke() {
        updateServerDataForFileInputExecution(
            storeId,
            syncWrapper.taskInputExecutionFileArray,
            checklistDaoBundle.taskInputExecutionFileDao
        )
    }
}
