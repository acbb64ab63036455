/*
 * Prefixes each message with "PrintServer-Logs: " and passes it to ZYLog.
 */
package com.bridabex.goops.printflow.logging

import com.bridabex.goops.subventory.utilities.ZYLog

object PrintServerLog {
    fun log(message: String) {
        ZYLog.log("PrintServer-Logs: $message")
    }
}
