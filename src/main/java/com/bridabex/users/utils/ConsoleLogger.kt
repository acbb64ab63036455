/*
 * Logger implementation that prints every message it receives to standard output, whatever level
 * it was created with.
 */
package com.bridabex.users.utils

import com.bridabex.logger.ZYLogLevel
import com.bridabex.logger.ZYLogger

/**
 * The console logger
 */
internal class ConsoleLogger(override val level: ZYLogLevel) : ZYLogger {
    override fun logMessage(message: String) {
        println(message)
    }
}
