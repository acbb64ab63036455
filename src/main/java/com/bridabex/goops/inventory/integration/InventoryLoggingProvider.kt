/*
 * Routes the inventory module's log messages to ZYLog with an "Inv-Logs: " prefix, and its
 * exceptions to Firebase Crashlytics.
 */
package com.bridabex.goops.inventory.integration

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.inventory.integration.LoggingProvider

class InventoryLoggingProvider: LoggingProvider {
    override fun log(message: String) {
        ZYLog.log("Inv-Logs: $message")
    }

    override fun logException(exception: Exception) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
