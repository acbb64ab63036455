/*
 * Sends the request's label bitmap to the box's printer and tray, and skips printing for previews.
 * Printing is asynchronous: the chain resumes only when onPrintCommandExecuted is called. That
 * callback stores any EPC codes read, stops with PrinterNotReadyException when the printer reports
 * failure, and on success sets a new PrinterResult before calling next.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context

import com.bridabex.goops.entity.printer.PrinterResult
import com.bridabex.goops.printflow.cor.exception.PrinterNotReadyException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintCommandCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication

class PrintHandler(appContext: Context): PrintCoRHandler(appContext) {

    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        if(coRRequest.printableBox.isPreview) {
            next(coRRequest, coRResult, callback)
            return
        }

        val printableBox = coRRequest.printableBox
        val labelBitmap = coRRequest.labelBitmap

        // The number of copies, the date and whether RFID should be read come from the box; every
        // other optional argument is passed as null.
        SubWayApplication.adPrinterManager.printBitmap(printableBox.tray, printableBox.printerDevice, labelBitmap, printableBox.copies, printableBox.date, null, printableBox.shouldReadRFID(), null, null, null, object :
            PrintCommandCallback {
            override fun onPrintCommandExecuted(success: Boolean, epcList: List<String>?) {
                // A null or empty EPC list leaves any epcList already on the box unchanged, and
                // EPCs are stored even when the print failed.
                epcList?.let {
                    if(it.isNotEmpty()) {
                        printableBox.epcList = it
                    }
                }
                // A print the printer reports failed stops the chain with an error, as the other
                // steps stop it, so the label is not recorded as printed.
                if (!success) {
                    handleError(
                        PrinterNotReadyException(this@PrintHandler.javaClass.simpleName + " - Printer reported the print failed"),
                        coRRequest,
                        coRResult,
                        callback
                    )
                    return
                }
                // The result gets a default PrinterResult only on the success path, just before
                // the chain moves on.
                coRResult.printerResult = PrinterResult()
                next(coRRequest, coRResult, callback)
            }
        })
    }
}
