package com.bridabex.goops.printflow.cor.handler

import android.content.Context
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.CheckAlternatePrinterHandlerListener
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener

/**
 * Chain step that stops a print whose tray has an alternative label size that does not match the
 * label being printed, and asks the user whether to go on.
 */
class CheckPrintOnAlternateHandler(
    appContext: Context,
    private val alternatePrinterHandlerListener: CheckAlternatePrinterHandlerListener
) : PrintCoRHandler(appContext) {

    override fun handle(
        coRRequest: PrintRequest,
        coRResult: PrintResult,
        callback: CoRCallback<PrintResult>?
    ) {
        val printableBox = coRRequest.printableBox

        // If it's a preview we pass through
        if (printableBox.isPreview) {
            next(coRRequest, coRResult, callback)
            return
        }

        // If it's a timers print and timers are not read from the portal
        // we also pass through
        if (coRRequest.requestOrigin == PrintRequest.RequestOrigin.Timers &&
            !UserDefaultManager.readTimersFromPortal
        ) {
            next(coRRequest, coRResult, callback)
            return
        }

        val tray = printableBox.tray

        // If the tray has an alternative label size set
        if (tray?.alternativeLabelSize != null) {

            // And if the template is continuous
            if (printableBox.labelTemplate?.isContinuous == true) {

                // And the printer is not physically continuous
                if (printableBox.tray?.labelType != Parameters.LabelTypeAv.CONTINUOUS) {

                    showWarning(coRRequest, coRResult, callback)
                    return
                }
            }
        }

        // If the two label size identifiers are different
        if (tray?.alternativeLabelSize != null) {
            // Only checked when the tray's alternative size differs from its assigned size and the
            // selected label size id is not the assigned one.
            if (tray.alternativeLabelSize != printableBox.tray?.assignedLabelSize) {
                if (printableBox.labelSizeResult?.id != printableBox.tray?.assignedLabelSize?.id) {

                    // And the tray holds continuous labels
                    if (printableBox.tray?.labelType == Parameters.LabelTypeAv.CONTINUOUS) {

                        // But the dimension are different
                        if (printableBox.labelSizeResult?.displayWidth != printableBox.tray?.assignedLabelSize?.displayWidth) {
                            showWarning(coRRequest, coRResult, callback)
                            return
                        } else {
                            next(coRRequest, coRResult, callback)
                            return
                        }
                    }
                    // Reached for non-continuous trays, and for continuous ones when the width
                    // check is skipped; a size mismatch always warns here.
                    showWarning(coRRequest, coRResult, callback)
                    return
                }
            }
        }

        // Move to the next handler
        next(coRRequest, coRResult, callback)
    }

    /**
     * With skipUserInteraction set the mismatch is ignored and the chain continues, so autonomous
     * prints are never blocked by this check.
     */
    private fun showWarning(
        coRRequest: PrintRequest,
        coRResult: PrintResult,
        callback: CoRCallback<PrintResult>?
    ) {
        // If we need to skip user interaction we continue to the next handler
        if (coRRequest.skipUserInteraction) {
            next(coRRequest, coRResult, callback)
            return
        }

        // Call the listener
        alternatePrinterHandlerListener.showAlternatePrinterWarningUI(object :
            UserInputInteractionListener {
            // Continue, error and cancel map straight onto the three chain outcomes; each path
            // must end the chain exactly once.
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
