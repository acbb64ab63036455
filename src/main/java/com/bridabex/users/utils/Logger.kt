/*
 * Logs through a file-private console logger created at Info level, printing a message only when
 * that level's rawValue is at least 2.
 */
package com.bridabex.users.utils

import com.bridabex.logger.ZYLogLevel
import com.bridabex.logger.ZYLogger

private var logger: ZYLogger = ConsoleLogger(ZYLogLevel.Info)

fun logInfo(message: String) {
    if (logger.level.rawValue >= 2) {
        logger.logMessage(message)
    }
}
