/*
 * Fetches label data through LabelsDowDataManager.getLabelsDow over the app database. Unlike
 * GetLabels it takes no manual-sync flag, and it writes nothing into fullResponse.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.LabelsDowDataManager
import com.bridabex.goops.subventory.utilities.ZYLog
import kotlinx.coroutines.CoroutineScope

class GetLabelsDows(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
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
        ZYLog.log("GetLabelsDows", "in function executeOperation")
        // The manager is created fresh on each run from the current context.
        val labelsDataManager = LabelsDowDataManager(context, AppDatabase.getAppDatabase(context))
        labelsDataManager.getLabelsDow()
    }
}
