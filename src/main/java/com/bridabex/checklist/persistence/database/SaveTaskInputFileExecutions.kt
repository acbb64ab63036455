/*
 * Hands the task input file executions from a sync payload to
 * updateServerDataForFileInputExecution with the store id and the file execution DAO, passing
 * insert = true; invoke returns nothing to its caller.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

class SaveTaskInputFileExecutions(
    private val storeId: String,
    private val syncWrapper: SyncWrapper,
    private val checklistDaoBundle: ChecklistDaoBundle,
) {

    private suspend operator fun invoke() {
        updateServerDataForFileInputExecution(
            storeId = storeId,
            taskInputExecutionFileArray = syncWrapper.taskInputExecutionFileArray,
            taskInputExecutionFileDao = checklistDaoBundle.taskInputExecutionFileDao,
            insert = true,
        )
    }
}
