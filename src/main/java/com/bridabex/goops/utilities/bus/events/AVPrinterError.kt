/*
 * Bus event type for AVPrinterError, exposing an optional error code.
 */
package com.bridabex.goops.utilities.bus.events

class AVPrinterError {
    val errorCode: String? = null
}
