/*
 * Callback that receives the adapter position of a clicked printer type row.
 */
package com.bridabex.goops.adapters

interface PrinterTypeClickedListener {
    fun onPrinterTypeClicked(position: Int)
}
