/*
 * Prepends "Print" with no space, so messages reach CoRLog as "CoR-Logs: Print…".
 */
package com.bridabex.goops.printflow.logging

object PrintCoRLog {
    fun log(message: String) {
        CoRLog.log("Print$message")
    }
}
