/*
 * Declares a logging contract that takes either a text message or an exception.
 */
package com.bridabex.inventory.integration

interface LoggingProvider {
    fun log(message: String)
    fun logException(exception: Exception)
}
