/*
 * Hands the task input executions from a sync payload to updateServerDataForInputExecution with
 * the store id and the matching DAO, passing insert = true; invoke returns nothing to its caller.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

class SaveTaskInputExecutions (
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle,
) {

    private suspend operator fun invoke() {
        updateServerDataForInputExecution(
            storeId = storeId,
            taskInputExecutionArray = syncWrapper.taskInputExecutionArray,
            taskInputExecutionDao = checklistDaoBundle.taskInputExecutionDao,
            insert = true,
        )
    }
}
