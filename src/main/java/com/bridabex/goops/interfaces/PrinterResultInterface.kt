/*
 * Callback receiving a PrinterResult; it declares no failure path.
 */
package com.bridabex.goops.interfaces

import com.bridabex.goops.entity.printer.PrinterResult

interface PrinterResultInterface {
    fun onSuccess(response: PrinterResult)
}
