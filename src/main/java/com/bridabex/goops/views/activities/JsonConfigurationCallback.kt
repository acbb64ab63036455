/*
 * Listener for the configuration fetch that dismisses the progress dialog however the call ends,
 * by sending HideProgressDialog on MainBus. Only success also logs a line, tagged with
 * SubOpsMainActivity's simple name. If MainBus.getInstance() returns null, the event is not sent
 * and this listener does nothing else to close the dialog.
 */
package com.bridabex.goops.views.activities

import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog

internal class JsonConfigurationCallback : ScheduleManager.JsonConfigurationListener {
    override fun onSuccess(configurationModel: ConfigurationModel?) {
        ZYLog.logLine(
            "Getting configuration - received response from API call",
            SubOpsMainActivity::class.java.simpleName,
            ""
        )
        MainBus.getInstance()?.send(HideProgressDialog())

    }

    override fun onError(errorMessage: String) {
        MainBus.getInstance()?.send(HideProgressDialog())

    }
}
