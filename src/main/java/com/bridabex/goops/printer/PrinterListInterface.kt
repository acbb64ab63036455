/*
 * Callback receiving a list of OpsPrinterDevice results from a printer listing.
 */
package com.bridabex.goops.printer

interface PrinterListInterface {
    fun onListPrintersResults(printerLists: List<OpsPrinterDevice>)
}
