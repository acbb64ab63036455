/*
 * Lets the user choose a printer as one step in a chain of print handlers. The step fails at once
 * when the request must run without user interaction, and also when OpsPrinterDevice.splitTrays()
 * returns an empty list. Otherwise it opens the selection UI through the listener and hands it
 * callbacks that route each outcome back into the chain: continue, detour and loop back, fail, or
 * cancel. The chain waits until the UI calls one of them.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printflow.cor.exception.AutonomousPrintNotPossibleException
import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.exception.PrinterNotConnectedException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.PrinterSelectionHandlerListener
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener

class PrinterSelectionHandler(appContext: Context, private val printerSelectionHandlerListener: PrinterSelectionHandlerListener) : PrintCoRHandler(appContext){
    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        if (coRRequest.skipUserInteraction) {
            // A remote or autonomous print cannot show a picker, so the request is failed here
            // rather than left waiting on a UI that nobody will answer.
            handleError(AutonomousPrintNotPossibleException("User Interaction was needed to execute remote print - Aborting Print"), coRRequest, coRResult, callback)
            return
        }else{
            // Only emptiness is checked, so even a single entry opens the picker.
            val printers = OpsPrinterDevice.splitTrays()
            if (printers.isNotEmpty()){
                // Each callback below ends this handler's turn in exactly one way, so the UI
                // should call only one of them per selection.
                printerSelectionHandlerListener.launchPrinterSelectionUI(object : UserInputInteractionListener {
                    override fun onContinue() {
                        next(coRRequest, coRResult, callback)
                    }

                    override fun onSideQuestAndLoopBack(coRException: PrintCoRException, onSideQuestSuccess: () -> Unit) {
                        // The UI's own success lambda is passed through unchanged, so the side
                        // step can return control to the picker.
                        goOnSideQuestWithLoopback(coRException, coRRequest, coRResult, callback, onSideQuestSuccess)
                    }

                    override fun onError(coRException: PrintCoRException) {
                        handleError(coRException, coRRequest, coRResult, callback)
                    }

                    override fun onCancel() {
                        cancel(coRRequest, coRResult, callback)
                    }
                })
            }else{
                // The class name is added to the message so the failure can be traced to this
                // step.
                handleError(PrinterNotConnectedException("${this.javaClass.simpleName} - Printer is not connected"), coRRequest, coRResult, callback)
            }
        }
    }
}
