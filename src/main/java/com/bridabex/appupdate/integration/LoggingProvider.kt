package com.bridabex.appupdate.integration

/**
 * Where the update library writes its log lines.
 */
interface LoggingProvider {
    fun log(message: String)
}
