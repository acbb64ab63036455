/*
 * Bus event type for ZBPrinterError, exposing an optional ZPrinterStatus.
 */
package com.bridabex.goops.utilities.bus.events

import com.bridabex.goops.entity.printer.ZPrinterStatus

class ZBPrinterError {
    val zPrinterStatus: ZPrinterStatus? = null
}
