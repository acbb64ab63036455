package com.bridabex.goops.printflow.cor.handler

import android.content.Context
import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.CheckMissingDPRHandlerListener
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener

/**
 * This class represents the flow for checking if the box being reported is missing a DPR report.
 * The check only applies when the request comes from labeling and the box is not a preview.
 * The request's print blocking provider decides whether printing should be blocked; if so,
 * the user is shown the missing DPR alert through the listener.
 *
 * @param appContext The application context.
 * @param checkMissingDPRHandlerListener The implementable listener class for this handler.
 */
class CheckMissingDPRHandler(
    appContext: Context,
    private val checkMissingDPRHandlerListener: CheckMissingDPRHandlerListener
) : PrintCoRHandler(appContext) {

    // The handler logic for checking if a DPR is missing during the print flow.
    override fun handle(
        coRRequest: PrintRequest,
        coRResult: PrintResult,
        callback: CoRCallback<PrintResult>?
    ) {
        //Perform a check only when the request origin has been Labeling
        if(coRRequest.requestOrigin == PrintRequest.RequestOrigin.Labeling){
            //Perform this only when the box is not a preview
            if(!coRRequest.printableBox.isPreview) {
                // When no blocking provider is set, printing is never blocked for this request.
                coRRequest.printBlockingProvider?.let{
                    // The provider answers through a callback, so the chain continues only when
                    // that answer arrives, possibly later.
                    it { shouldBlock ->
                        if (shouldBlock) {
                            // While the alert is open the flow waits; it resumes only through one
                            // of the listener methods below.
                            checkMissingDPRHandlerListener.showDPRMissingAlertUI(object : UserInputInteractionListener {
                                override fun onContinue() {
                                    // A missing DPR offers no continue path; the user has to
                                    // choose an error route such as go to or ignore missing DPR,
                                    // or cancel.
                                    throw UnsupportedOperationException("Continue not supported when there is a missing DPR report")
                                }

                                override fun onError(coRException: PrintCoRException) {
                                    // The exception chosen in the alert decides the route, through
                                    // whatever onError handler is registered for that exception
                                    // type.
                                    handleError(coRException, coRRequest, coRResult, callback)
                                    return
                                }

                                override fun onCancel() {
                                    // Marks the request as cancelled so nodes that run later see
                                    // it and stop too.
                                    cancel(coRRequest, coRResult, callback)
                                    return
                                }

                            })
                        } else {
                            next(coRRequest, coRResult, callback) // Go to next handler if printing isn't blocked
                        }
                    }
                } ?: run {
                    next(coRRequest, coRResult, callback) //Go to next handler if the print blocking provider wasnt set
                }
            } else {
                next(coRRequest, coRResult, callback) // Go to next handler in case the box was a preview
            }
        } else {
            next(coRRequest, coRResult, callback) // Go to next handler if the request origin isn't Labeling
        }
    }
}
