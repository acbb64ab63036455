/*
 * Builds the printer-not-ready message from the first element of what translateZErrorCodes returns
 * for the request box's tray status, which may be null.
 */
package com.bridabex.goops.printflow.viewmodel

import android.content.Context

import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.utilities.Utilities

class PrinterStatusViewModel(private val appContext: Context, private val printRequest: PrintRequest) : PrintFlowStepViewModel() {

    fun getPrinterNotReadyMessage(): String {
        return Utilities.translateZErrorCodes(appContext, printRequest.printableBox.tray?.status, true).first
    }
}
