/*
 * Decides whether a print request must stop so the user can fill in label fields, and otherwise
 * passes it straight to the next handler. Requests that skip fill-in or all user interaction,
 * reprints, and requests of Generic origin always pass through. For the rest, LabelEngine says
 * whether the box's template needs fill-in. If it does, the listener's UI picks how the chain
 * resumes: continue, continue with loop back, error, cancel or finish with success.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context

import com.bridabex.goops.manager.LabelEngine
import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.FillAtPrintTimeHandlerListener
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener

class FillAtPrintTimeHandler(appContext: Context, private val fillAtPrintTimeHandlerListener: FillAtPrintTimeHandlerListener): PrintCoRHandler(appContext) {

    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        // A request that skips user interaction must never open the fill-in UI, even when its
        // template would need it.
        if(coRRequest.skipFillAtPrintTime || coRRequest.skipUserInteraction) {
            next(coRRequest, coRResult, callback)
            return
        }

        if(coRRequest.printableBox.isReprint) {
            next(coRRequest, coRResult, callback)
            return
        }

        if(coRRequest.requestOrigin == PrintRequest.RequestOrigin.Generic) {
            next(coRRequest, coRResult, callback)
            return
        }

        val printableBox = coRRequest.printableBox
        // Only the first value of the returned pair is used here: whether this template needs
        // fill-in.
        val fillAtPrintTime = LabelEngine.getFillAtPrintTimeResult(appContext, printableBox.labelTemplateId).first
        if(fillAtPrintTime) {
            // Nothing calls next until the UI invokes one of these callbacks, so the chain stays
            // paused while the user is filling in the fields.
            fillAtPrintTimeHandlerListener.launchFillAtPrintTimeUI(object : UserInputInteractionListener {
                override fun onContinue() {
                    next(coRRequest, coRResult, callback)
                }

                override fun onContinueAndLoopBack(onOccurrenceSuccess: () -> Unit) {
                    nextWithLoopback(coRRequest, coRResult, callback, onOccurrenceSuccess)
                }

                override fun onError(coRException: PrintCoRException) {
                    handleError(coRException, coRRequest, coRResult, callback)
                }

                override fun onCancel() {
                    cancel(coRRequest, coRResult, callback)
                }

                // This ends the chain through finishWithSuccess instead of handing the request on
                // through next.
                override fun onFinishWithSuccess() {
                    finishWithSuccess(coRRequest, coRResult, callback)
                }
            })
        } else {
            next(coRRequest, coRResult, callback)
        }
    }
}
