/*
 * Fetches labels through a LabelsDataManager built over the app database, passing along whether
 * this is a manual sync. It logs on entry and writes nothing into fullResponse.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.LabelsDataManager
import com.bridabex.goops.subventory.utilities.ZYLog
import kotlinx.coroutines.CoroutineScope

class GetLabels(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
    private var isManualSync: Boolean
) :
    SyncOperation(
        context,
        fullResponse,
        coroutineScope,
        false,
        true,
        false
    )
{
    override suspend fun executeOperation() {
        ZYLog.log("getLabels", "in function executeOperation")
        // A new manager is built on each run, so this class keeps no manager state between runs.
        val labelsDataManager = LabelsDataManager(context, AppDatabase.getAppDatabase(context), isManualSync)
        labelsDataManager.getLabels()
    }
}
