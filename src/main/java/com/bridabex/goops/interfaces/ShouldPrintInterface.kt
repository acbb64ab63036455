/*
 * Result callback: a print decision paired with a printer status, or not connected.
 */
package com.bridabex.goops.interfaces

import com.bridabex.goops.entity.printer.PrinterStatus

interface ShouldPrintInterface {
    fun onSuccess(shouldPrint: Pair<Boolean, PrinterStatus>)
    fun onPrinterNotConnected()

}
