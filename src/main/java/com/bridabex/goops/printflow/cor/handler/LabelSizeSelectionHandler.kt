/*
 * Asks the user to pick a label size through the listener's UI, then resumes the chain from the
 * user's answer. A request that skips user interaction cannot be asked, so it stops with
 * AutonomousPrintNotPossibleException. Unlike FillAtPrintTimeHandler, this step has no other skip
 * conditions. The UI callbacks here only continue, report an error or cancel.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context

import com.bridabex.goops.printflow.cor.exception.AutonomousPrintNotPossibleException
import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.LabelSizeSelectionHandlerListener
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener

class LabelSizeSelectionHandler(appContext: Context, private val labelSizeSelectionHandlerListener: LabelSizeSelectionHandlerListener): PrintCoRHandler(appContext) {

    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        if(coRRequest.skipUserInteraction) {
            handleError(AutonomousPrintNotPossibleException("User Interaction was needed to execute remote print - Aborting Print"), coRRequest, coRResult, callback)
            return
        }

        // The chain waits here until the UI calls one of these callbacks; handle itself returns
        // without calling next.
        labelSizeSelectionHandlerListener.launchLabelSizeSelectionUI(object : UserInputInteractionListener {
            override fun onContinue() {
                next(coRRequest, coRResult, callback)
            }

            override fun onError(coRException: PrintCoRException) {
                handleError(coRException, coRRequest, coRResult, callback)
            }

            override fun onCancel() {
                cancel(coRRequest, coRResult, callback)
            }
        })
    }
}
