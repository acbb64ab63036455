package com.bridabex.goops.utilities

import com.bridabex.goops.subventory.utilities.ZYLog

/**
 * The timers' log lines (alarms set, cancelled and fired), kept with the app's other log lines
 * under a "Timers" prefix.
 */
object TimersLog {
    fun log(message: String) {
        ZYLog.log("Timers: %s", message)
    }
}
