/*
 * Prefixes each message with "CoR-Logs: " and passes it to ZYLog.
 */
package com.bridabex.goops.printflow.logging

import com.bridabex.goops.subventory.utilities.ZYLog

object CoRLog {
    fun log(message: String) {
        ZYLog.log("CoR-Logs: $message")
    }
}
