/*
 * Handles the first stage of a sync. A successful configuration fetch chains into a licensing-info
 * request that carries the same activity, refresh flag, context and callback. A failure hides the
 * progress dialog, logs the error and reports false to the callback.
 */
package com.bridabex.goops.views.activities

import android.app.Activity
import android.util.Log
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog

class SyncJsonConfigurationListener(
    private val activity: SubOpsMainActivity,
    val fromPullToRefresh: Boolean,
    private val applicationContext: Activity,
    private val callback: ((Boolean) -> Unit)?
) : ScheduleManager.JsonConfigurationListener {

    override fun onSuccess(configurationModel: ConfigurationModel?) {
        activity.scheduleManager.getLicensingInfo(
            SyncLicensingInfoListener(
                activity,
                fromPullToRefresh,
                applicationContext,
                callback
            )
        )
    }

    override fun onError(errorMessage: String) {
        // The progress dialog is left alone while an unregister sync is running.
        if (!activity.unregisterSyncRunning) MainBus.instance?.send(HideProgressDialog())
        ZYLog.logLine(
            "Failed to fetch the json configuration updates...",
            if (!fromPullToRefresh) "Home Screen" else "Labeling", ""
        )
        Log.i("Syncing", "Error")

        // The callback is optional; callers that pass null get no result.
        callback?.invoke(false)
    }
}
