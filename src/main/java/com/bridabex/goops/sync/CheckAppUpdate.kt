/*
 * Checks for app updates as one sync step. It initializes AppUpdateManager once, with the app's
 * logging, preferences and content providers and with auto-launch on update enabled, then asks it
 * to check already downloaded files. The base operation is given downloadUpdates = true and
 * reloadUserData = false.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.appupdate.AppUpdateManager
import com.bridabex.goops.appupdate.integration.AppUpdateContentProvider
import com.bridabex.goops.appupdate.integration.AppUpdateLoggingProvider
import com.bridabex.goops.appupdate.integration.AppUpdateSharedPrefsProvider
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import kotlinx.coroutines.CoroutineScope

/**
 * Check app updates
 **/
class CheckAppUpdate(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
    private val isManualSync: Boolean
) : SyncOperation(context, fullResponse, coroutineScope, false, downloadUpdates = true, reloadUserData = false) {

    override suspend fun executeOperation() {
        ZYLog.log("getLabels", "in function executeOperation")
        //Check for updates
        if (!AppUpdateManager.isInitialized()) {
            AppUpdateManager.initialize(
                appContext = context,
                loggingProvider = AppUpdateLoggingProvider(),
                sharedPrefsPrefsProvider = AppUpdateSharedPrefsProvider(),
                autoLaunchOnUpdate = true,
                contentProvider = AppUpdateContentProvider(SubWayApplication.getAppContext())
            )
        }
        // getInstance may return null, in which case the ?. call skips the check without an error.
        AppUpdateManager.getInstance()?.checkDownloadedFiles()
    }
}
