/*
 * Forwards each log message from the app-update library unchanged to ZYLog.
 */
package com.bridabex.goops.appupdate.integration

import com.bridabex.appupdate.integration.LoggingProvider
import com.bridabex.goops.subventory.utilities.ZYLog

class AppUpdateLoggingProvider : LoggingProvider {
    override fun log(message: String) {
        ZYLog.log(message)
    }
}
