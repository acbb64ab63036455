/*
 * Handles the final stage of a sync, after the licensing request returns. Success hides the
 * progress dialog and broadcasts the licensing data on the main bus. It also records the
 * configuration as synced, with the current time, in shared preferences and reports true. Failure
 * hides the dialog, logs the error and reports false.
 */
package com.bridabex.goops.views.activities

import android.app.Activity
import android.util.Log
import com.bridabex.goops.database.entity.sync.LicensingModuleWrapper
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.LicensingInfoUpdate
import com.bridabex.goops.utilities.bus.events.SyncDone
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class SyncLicensingInfoListener(
    private val activity: SubOpsMainActivity,
    val fromPullToRefresh: Boolean,
    private val applicationContext: Activity,
    private val callback: ((Boolean) -> Unit)?
) : ScheduleManager.LicensingInfoListener {

    override fun onSuccess(licensingModuleWrapper: LicensingModuleWrapper?) {
        if (!activity.unregisterSyncRunning) {
            MainBus.instance?.send(HideProgressDialog())
        }
        // A null wrapper still counts as success; only the update event is skipped.
        licensingModuleWrapper?.let {
            MainBus.instance?.send(LicensingInfoUpdate(it))
        }
        ZYLog.logLine(
            "Syncing data...",
            if (!fromPullToRefresh) "Home Screen" else "Labeling", ""
        )
        // Only pull-to-refresh syncs announce completion through the bus.
        if (fromPullToRefresh) MainBus.instance?.send(SyncDone(false))

        (AppSharedPreferences.getInstance(applicationContext)).let {
            // These values are written only on success, so a failed sync leaves the previous
            // status and date unchanged.
            it.saveConfigurationStatus(true)
            it.setConfigurationFileDate(System.currentTimeMillis())
        }

        callback?.invoke(true)
    }

    override fun onError(errorMessage: String) {
        if (activity.unregisterSyncRunning.not()) {
            MainBus.instance?.send(HideProgressDialog())
        }

        ZYLog.logLine(
            "Failed to fetch the latest updates...",
            if (fromPullToRefresh.not()) "Home Screen" else "Labeling", ""
        )
        Log.i("Syncing", "Error")
        callback?.invoke(false)
    }
}
