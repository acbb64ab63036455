/*
 * Prefixes each message with "PrintFlow-Logs: " and passes it to ZYLog.
 */
package com.bridabex.goops.printflow.logging

import com.bridabex.goops.subventory.utilities.ZYLog

object PrintFlowLog {
    fun log(message: String) {
        ZYLog.log("PrintFlow-Logs: $message")
    }
}
