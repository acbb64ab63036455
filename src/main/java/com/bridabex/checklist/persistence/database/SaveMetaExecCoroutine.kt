package com.bridabex.checklist.persistence.database

import android.content.Context
import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle

/**
 * Creates the meta executions for the store and hands over the task generation callback
 */
internal class SaveMetaExecCoroutine(
    private val context: Context,
    private val storeId: String,
    private val checklistDaoBundle: ChecklistDaoBundle,
    private val toGenerateTasksCallback: () -> Unit,
) {
    /**
     * The callback is passed through to createMetaExec, which decides when task generation runs.
     */
    suspend operator fun invoke() {
        createMetaExec(context, storeId, checklistDaoBundle, toGenerateTasksCallback)
    }
}
