/*
 * Lets a component start and stop listening to a printer, optionally naming one device.
 */
package com.bridabex.goops.helpers

import com.bridabex.goops.printer.OpsPrinterDevice

interface PrinterConnectionListener {
    fun subscribePrinterListener(device: OpsPrinterDevice? = null)
    fun unSubscribePrinterListener()
}
