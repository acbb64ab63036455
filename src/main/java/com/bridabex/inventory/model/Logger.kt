/*
 * Buffers log messages in memory in insertion order until printLogs sends each one to a
 * LoggingProvider and empties the buffer.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.integration.LoggingProvider

class Logger {
    val lines : ArrayList<String> = ArrayList<String>()

    fun log(message: String) {
        lines.add(message)
    }

    /**
     * Copies the other logger's lines without clearing them.
     */
    fun append(logger: Logger) {
        lines.addAll(logger.lines)
    }

    fun printLogs(loggingProvider: LoggingProvider) {
        for (line in lines) {
            loggingProvider.log(line)
        }

        lines.clear()
    }

    fun clear() {
        lines.clear()
    }
}
