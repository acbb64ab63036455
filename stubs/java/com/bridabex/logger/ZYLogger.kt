// Stand-in for the logger interface of the maker's logging library (com.bridabex.logger), which is
// not in the checkout: the users module's ConsoleLogger implements it and logInfo reads its level.
package com.bridabex.logger

interface ZYLogger {
    val level: ZYLogLevel

    fun logMessage(message: String)
}
