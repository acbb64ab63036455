/*
 * Runs the checklist part of a sync: it initializes the checklist module on first use, updates the
 * progress dialog text on some tablets, then hands the work to the module's SyncManager. The base
 * operation gets reloadUserData = !postDataOnly, so a post-only run does not ask for user data to
 * be reloaded.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.service.retrofit.SyncManager
import com.bridabex.goops.checklist.integration.ChecklistErrorReportingProvider
import com.bridabex.goops.checklist.integration.ChecklistLoggingProvider
import com.bridabex.goops.checklist.integration.ChecklistReportProvider
import com.bridabex.goops.checklist.integration.ChecklistSessionProvider
import com.bridabex.goops.checklist.integration.ChecklistUsersProvider
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.utilities.Flavor
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * BackgroundChecklistSyncOperation class
 * Used to sync tasks and checklists on background through the checklist module's own sync manager.
 **/
class BackgroundChecklistSyncOperation(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
    //this means that we are not expecting any data from server, only posting data to server
    private val postDataOnly: Boolean = false
) : SyncOperation(context, fullResponse, coroutineScope, false, reloadUserData = !postDataOnly) {

    override suspend fun executeOperation() {
        // The module is set up only when it is not yet initialized, so later syncs reuse the
        // providers, environment and account ID from the first run.
        if (!ChecklistModule.isInitialized()) {
            ChecklistModule.initialize(
                SubWayApplication.getAppContext(),
                EnvironmentManager.getCurrentEnvironment().toChecklistEnvironment(),
                sessionProvider = ChecklistSessionProvider(SubWayApplication.getAppContext()),
                loggingProvider = ChecklistLoggingProvider(),
                errorReportingProvider = ChecklistErrorReportingProvider(),
                usersProvider = ChecklistUsersProvider(),
                reportProvider = ChecklistReportProvider(),
                accountID = AppSharedPreferences.getInstance(context).getAccountId()
            )
        }

        // The message changes only on tablets whose flavor is SubOps or is not connected to the
        // portal; for example, a portal-connected tablet of another flavor keeps its current
        // dialog text.
        if(SubWayApplication.isTablet && (Flavor.isSubOps() || !Flavor.isConnectedToPortal())) {
            ProgressDialogManager.getInstance().updateMessage(context.getString(R.string.syncing_checklist_data))
        }

        // postDataOnly is passed through unchanged, so true limits the run to posting local data.
        SyncManager.executeOperation(postDataOnly)
    }
}
