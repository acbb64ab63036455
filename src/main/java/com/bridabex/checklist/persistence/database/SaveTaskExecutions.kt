/*
 * Hands the task executions from a sync payload to updateServerDataForExecution with the store id
 * and the task execution DAO, passing insert = true; invoke returns nothing and produces no list.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

class SaveTaskExecutions (
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle,
) {
    suspend operator fun invoke() {
        updateServerDataForExecution(
            storeId = storeId,
            taskExecutionArray = syncWrapper.taskExecutionArray,
            taskExecutionDao = checklistDaoBundle.taskExecutionDao,
            insert = true,
        )
    }
}
