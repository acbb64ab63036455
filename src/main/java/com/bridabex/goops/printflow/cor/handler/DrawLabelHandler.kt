/*
 * Turns a print request into a label bitmap by choosing a drawing routine from the request's
 * origin, then places the bitmap on both the request and the result before passing control to the
 * next handler. A bitmap already on the request bypasses drawing, which is the only way
 * custom-label and generic requests can proceed. Those origins, origins with no routine, and
 * routines that return null end the chain through handleError instead.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context
import android.graphics.Bitmap

import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printflow.cor.exception.IllegalPrintFlowStateException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.request.PrintRequest.RequestOrigin
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class DrawLabelHandler(appContext: Context) : PrintCoRHandler(appContext) {
    override fun handle(
        coRRequest: PrintRequest,
        coRResult: PrintResult,
        callback: CoRCallback<PrintResult>?
    ) {
        val printableBox = coRRequest.printableBox
        val labelBitmap: Bitmap?

        // If the request has a bitmap, skip the drawing step
        if (coRRequest.labelBitmap != null) {
            coRResult.labelBitmap = coRRequest.labelBitmap
            next(coRRequest, coRResult, callback)
            return
        }

        when (coRRequest.requestOrigin) {
            RequestOrigin.Labeling, RequestOrigin.RemotePrinting -> {
                // Labeling and remote printing draw through the same item-label routine.
                labelBitmap = SubWayApplication.adPrinterManager.drawItemLabel(coRRequest.printableBox)
            }
            RequestOrigin.Prepping -> {
                // The BohaOps flavor draws for the accu printer; other flavors use the go/av
                // prepping routine.
                labelBitmap = if (!Flavor.isBohaOps()) SubWayApplication.printManager.drawPreppingLabelForGoOrAv(printableBox)
                else {
                    SubWayApplication.printManager.drawPreppingLabelForAccuPrinter(printableBox, 1)
                }
            }
            RequestOrigin.Timers -> {
                // The go/av timer routine is used when not connected to the portal, or when a
                // connected GoOps build does not read timers from the portal; there only a
                // TimerInfo entity yields a bitmap.
                val useGoOps =
                    if (Flavor.isConnectedToPortal()) (Flavor.isGoOps() && !UserDefaultManager.getReadTimersFromPortal()) else true
                if (useGoOps) {
                    labelBitmap =
                        if (coRRequest.printableBox.entity is TimerInfo) SubWayApplication.printManager.drawTimerLabelForGoOrAv(coRRequest.printableBox) else null
                } else {
                    val timer = coRRequest.printableBox.entity as TimerInfo
                    // First prints stamp the currently saved operator onto the timer before
                    // drawing; reprints keep the names already on it.
                    if (!coRRequest.printableBox.isReprint) {
                        timer.timer?.employeeName =
                            AppSharedPreferences.getInstance(appContext).operatorName
                        timer.timer?.internalEmployeeId =
                            AppSharedPreferences.getInstance(appContext).operatorID
                    }
                    // drawLabel returns a pair, and only its first element, the bitmap, is used.
                    labelBitmap =
                        SubWayApplication.printManager.drawLabel(coRRequest.printableBox).first
                }
            }
            RequestOrigin.CustomLabels, RequestOrigin.Generic -> {
                handleError(
                    IllegalPrintFlowStateException("Custom Labels and Generic prints require a pre-drawn bitmap"),
                    coRRequest,
                    coRResult,
                    callback
                )
                return
            }
            else -> labelBitmap = null
        }

        // Check the result of the drawing method
        if (labelBitmap != null) {
            // Keeping it on the request means a rerun of this handler with the same request takes
            // the early branch and skips drawing.
            coRRequest.labelBitmap = labelBitmap // Store in request
            coRResult.labelBitmap = labelBitmap  // Store in result to be passed down the chain

            // Pass control to the next handler in the chain
            next(coRRequest, coRResult, callback)
        } else {
            // If drawing failed, handle the error and stop the chain.
            val exception = IllegalPrintFlowStateException("Bitmap could not be drawn")
            handleError(exception, coRRequest, coRResult, callback)
        }
    }
}
