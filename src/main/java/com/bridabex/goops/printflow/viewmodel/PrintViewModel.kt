/*
 * Drives one print-flow run for a PrintRequest. It builds the handler chain that matches the
 * request type and starts it once from init. Each chain step that needs the user becomes a
 * PrintFlowEvent on a LiveData. The class passes itself as every listener the builders take. All
 * of those listener methods, along with the final success, error and cancel callbacks, go through
 * updateRequestState. Where the chain supplies a UserInputInteractionListener, the event carries
 * it, so the observer gets both what to show and the listener to report back on.
 */
package com.bridabex.goops.printflow.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.bridabex.goops.printflow.cor.PrintCoR
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.CheckAlternatePrinterHandlerListener
import com.bridabex.goops.printflow.interfaces.CheckMissingDPRHandlerListener
import com.bridabex.goops.printflow.interfaces.CheckPrinterStatusHandlerListener
import com.bridabex.goops.printflow.interfaces.FillAtPrintTimeHandlerListener
import com.bridabex.goops.printflow.interfaces.LabelSizeSelectionHandlerListener
import com.bridabex.goops.printflow.interfaces.PrinterSelectionHandlerListener
import com.bridabex.goops.printflow.interfaces.PrinterSettingsHandlerListener
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener
import com.bridabex.goops.printflow.model.PrintFlowEvent
import com.bridabex.goops.printflow.model.PrintFlowEventType
import com.bridabex.goops.printflow.utilities.SingleLiveEvent

class PrintViewModel(appContext: Context, val printRequest: PrintRequest) : ViewModel(),
                                                                            CheckMissingDPRHandlerListener,
                                                                            FillAtPrintTimeHandlerListener,
                                                                            PrinterSettingsHandlerListener,
                                                                            PrinterSelectionHandlerListener,
                                                                            LabelSizeSelectionHandlerListener,
                                                                            CheckAlternatePrinterHandlerListener,
                                                                            CheckPrinterStatusHandlerListener {

    /**
     * The when has no else branch, so a new PrintFlowRequestType will not compile until it gets a
     * chain here. The builders receive this before internalPrintFlowEvent is initialized. Any
     * listener call made inside a builder would therefore reach updateRequestState while that
     * field is still unset.
     */
    private val printCoR: PrintCoR = when (printRequest.printFlowRequestType) {
        PrintFlowRequestType.Print -> {
            // Print takes this for all seven listener slots plus the request itself. The other
            // request types take fewer listener slots and no request at build time.
            PrintCoR.buildPrintCoR(appContext, this, this,
                this, this, this,
                this, this, printRequest)
        }

        PrintFlowRequestType.SelectAPrinter -> {
            PrintCoR.buildPrinterSelectionCoR(appContext, this, this, this)
        }

        PrintFlowRequestType.ConnectToPrinter -> {
            PrintCoR.buildPrinterConnectionCoR(appContext, this)
        }

        PrintFlowRequestType.SelectALabelSize -> {
            PrintCoR.buildLabelSizeSelectionCoR(appContext, this)
        }
    }

    /**
     * Starting at Idle means the value is non-null before the chain posts its first event.
     */
    private val internalPrintFlowEvent = SingleLiveEvent<PrintFlowEvent>().also {
        it.value = PrintFlowEvent(PrintFlowEventType.Idle)
    }
    val printFlowEventEmitter: LiveData<PrintFlowEvent> = internalPrintFlowEvent

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below internalPrintFlowEvent. Otherwise a chain that calls back synchronously would write to
     * a field that is still null.
     */
    init {
        // Start the chain
        printCoR.triggerCoR(printRequest, object : PrintCoRCallback() {
            // The result is stored on the request before FinishWithSuccess is emitted, so an
            // observer reacting to that event can already read printRequest.printResult.
            // onFatalError does the same with printException, and onCancel stores nothing on the
            // request.
            override fun onSuccess(coRResult: PrintResult) {
                printRequest.printResult = coRResult
                updateRequestState(PrintFlowEvent(PrintFlowEventType.FinishWithSuccess))
            }

            override fun onFatalError(coRException: CoRException?) {
                printRequest.printException = coRException
                updateRequestState(PrintFlowEvent(PrintFlowEventType.FinishWithError))
            }

            override fun onCancel() {
                updateRequestState(PrintFlowEvent(PrintFlowEventType.Cancel))
            }
        })
    }

    /**
     * Each override here only publishes an event of its own type with the chain's callback
     * attached.
     */
    override fun showDPRMissingAlertUI(callback: UserInputInteractionListener) {
        updateRequestState(PrintFlowEvent(PrintFlowEventType.CheckMissingDPR, callback))
    }

    override fun launchFillAtPrintTimeUI(callback: UserInputInteractionListener) {
        updateRequestState(PrintFlowEvent(PrintFlowEventType.FillAtPrintTime, callback))
    }

    override fun launchPrinterSettingsUI(callback: UserInputInteractionListener) {
        updateRequestState(PrintFlowEvent(PrintFlowEventType.GetPrinterSettings, callback))
    }

    override fun launchPrinterSelectionUI(callback: UserInputInteractionListener) {
        updateRequestState(PrintFlowEvent(PrintFlowEventType.SelectPrinter, callback))
    }

    override fun launchLabelSizeSelectionUI(callback: UserInputInteractionListener) {
        updateRequestState(PrintFlowEvent(PrintFlowEventType.SelectLabelSize, callback))
    }

    override fun showAlternatePrinterWarningUI(callback: UserInputInteractionListener) {
        updateRequestState(PrintFlowEvent(PrintFlowEventType.WarnAlternatePrinter, callback))
    }

    override fun showPrinterNotReadyErrorUI(callback: UserInputInteractionListener) {
        updateRequestState(PrintFlowEvent(PrintFlowEventType.ErrorPrinterNotReady, callback))
    }

    /**
     * Every event replaces the previous value, so only the latest step is held.
     */
    private fun updateRequestState(printFlowEvent: PrintFlowEvent) {
        internalPrintFlowEvent.value = printFlowEvent
    }
}
