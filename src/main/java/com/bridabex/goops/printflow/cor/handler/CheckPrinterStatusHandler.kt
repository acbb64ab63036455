/*
 * Decides whether a print request may continue based on the readiness of the printer tray, then
 * either forwards it to the next chain handler or stops it with an error. handle picks exactly one
 * path from the request and the device kind. Previews and saved-bitmap tests are marked ready.
 * Emulator and GOLABELBLE devices go straight to the readiness check. Non-BOHA Zebra ZD621R
 * devices query their status asynchronously, and the BOHA flavor queries through a helper stored
 * statically on SubWayApplication. Each path that does not fail on the spot ends in
 * checkStatusValueAndContinue, which reads the tray status set earlier and either calls next or
 * reports the problem.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context
import android.widget.Toast
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.TBPrinterSDKInterface
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.printflow.cor.exception.AutonomousPrintNotPossibleException
import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.exception.PrinterNotConnectedException
import com.bridabex.goops.printflow.cor.exception.PrinterServiceNotInstalledException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.CheckPrinterStatusHandlerListener
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities

/**
 * The listener is used only when the tray is not ready and the request allows user interaction.
 */
class CheckPrinterStatusHandler(
    appContext: Context,
    private val checkPrinterStatusHandlerListener: CheckPrinterStatusHandlerListener
) : PrintCoRHandler(
    appContext
) {

    /**
     * The checks run in a fixed order and every branch returns, so at most one path continues or
     * fails the chain for a given request.
     */
    override fun handle(
        coRRequest: PrintRequest,
        coRResult: PrintResult,
        callback: CoRCallback<PrintResult>?
    ) { // Check if the label was a test or a preview label
        val printableBox = coRRequest.printableBox
        // If it's a preview or test then we don't check the status and move to the next handler
        if (printableBox.isPreview || UserDefaultManager.saveLabelBitmap) {
            // Forcing READY here guarantees that checkStatusValueAndContinue calls next, so
            // preview and test labels never reach the not-ready UI.
            printableBox.tray?.status = Parameters.TrayStatus.READY
            checkStatusValueAndContinue(
                coRRequest,
                coRResult,
                callback
            )
            return
        }

        // Check if we're using the emulator
        if (printableBox.printerDevice != null &&
            printableBox.printerDevice!!.type != null &&
            printableBox.printerDevice!!.type == "EMULATOR"
        ) {
            // The tray status is left untouched here, so whatever value it already holds decides;
            // with a null tray the status reads as null, which is not READY and leads to the error
            // path.
            checkStatusValueAndContinue(
                coRRequest,
                coRResult,
                callback
            )
            return
        }

        // BOHA printers are handled separately below
        if (!Flavor.isBohaOps()) {
            // GoLabel BLE printers skip the status check
            if (printableBox.printerDevice != null &&
                printableBox.printerDevice!!.type != null &&
                printableBox.printerDevice!!.type == "GOLABELBLE"
            ) {
                checkStatusValueAndContinue(
                    coRRequest,
                    coRResult,
                    callback
                )
                return
            }

            // The printer counts as connected only with a tray id and a connected status
            val trackerSenseEnabled =
                printableBox.tray?.id != null && printableBox.printerDevice?.connectionStatus == "CONNECTED"

            // This is false when the tray has no id or the connection status is anything other
            // than "CONNECTED", for example "DISCONNECTED".
            if (!trackerSenseEnabled) {

                // Debug mode with saved label bitmaps skips the not connected error
                if ((!SubWayApplication.isDebugMode || !UserDefaultManager.saveLabelBitmap) &&
                    !printableBox.isPreview
                ) {
                    // The tray is marked NOT_READY before the error is raised, so the box reflects
                    // the failure that ended the chain.
                    printableBox.tray?.status = Parameters.TrayStatus.NOT_READY

                    handleError(
                        PrinterNotConnectedException(javaClass.simpleName + " - Printer is not connected"),
                        coRRequest,
                        coRResult,
                        callback
                    )
                    return
                }
            }

            // Check if we have a Zebra Printer
            if (printableBox.printerDevice != null &&
                        printableBox.printerDevice!!.type != null &&
                        (printableBox.printerDevice!!.type == "ZEBRA_ZD621R" ||
                                printableBox.printerDevice!!.type == "ZEBRA_ZD621R_WIFI")
            ) {
                // The Zebra status query reports through a callback, so the chain resumes inside
                // it only after the raw status has been converted into a tray status.
                val printerSdk = PrinterSDKFactory().getZBPrinterSDK()
                printerSdk.getStatus(printableBox.printerDevice!!)
                { status ->
                    run {
                        printableBox.tray?.status =
                            Utilities.convertZbtoTrayStatus(status, false)
                        checkStatusValueAndContinue(
                            coRRequest,
                            coRResult,
                            callback
                        )
                    }
                }

                // Returning here stops the flow from reaching the READY assignment at the end of
                // handle, which would otherwise continue the chain a second time.
                return
            }
        }

        // -----------------------------------------------------
        // BOHA Check
        // -----------------------------------------------------
        if (Flavor.isBohaOps()) {
            // Get the boha sdk service
            val pkgd = Utilities.isBohaSdkServiceInstalled(appContext)
            // If the service is not available
            if (pkgd == null) {
                // Unless debug mode with saved label bitmaps is on
                if (!UserDefaultManager.saveLabelBitmap || !SubWayApplication.isDebugMode) {
                    // The toast runs on the application context; afterwards the chain is failed
                    // unless debug mode and saveLabelBitmap are both on, in which case execution
                    // continues without the service.
                    Toast.makeText(
                        appContext, R.string.missing_sdk_service_error,
                        Toast.LENGTH_LONG
                    ).show()
                    handleError(
                        PrinterServiceNotInstalledException(javaClass.simpleName + " - Printer service is not installed"),
                        coRRequest,
                        coRResult,
                        callback
                    )
                    return
                }
            }

            // Create the shared BOHA helper if needed
            if (SubWayApplication.helper == null) {
                // The helper is created only when the static slot is empty, so later requests
                // reuse the same connected instance.
                connectToPrinter()
            }

            // Check it if it is connected
            if (printableBox.printerDevice?.connectionStatus == "CONNECTED") {
                // On success, the tray status written by the helper decides the outcome in
                // checkStatusValueAndContinue; a lost connection is reported as
                // PrinterNotConnectedException.
                SubWayApplication.helper.getAllPrinterStatuses(
                    printableBox,
                    object : TBPrinterSDKInterface.PrinterStatusInterface {
                        override fun onSuccess() {
                            checkStatusValueAndContinue(coRRequest, coRResult, callback)
                        }

                        override fun onPrinterNotConnected() {
                            handleError(
                                PrinterNotConnectedException(this@CheckPrinterStatusHandler.javaClass.simpleName + " - Printer is not connected"),
                                coRRequest,
                                coRResult,
                                callback
                            )
                        }
                    },
                    appContext
                )
                return
            } else {
                // In the BOHA flavor, any connection status other than "CONNECTED" fails at once,
                // without prompting the user.
                handleError(
                    PrinterNotConnectedException(javaClass.simpleName + " - Printer is not connected"),
                    coRRequest,
                    coRResult,
                    callback
                )
                return
            }
        }

        // Other printers are assumed to be ready
        printableBox.tray?.status = Parameters.TrayStatus.READY
        // A connected, non-Zebra device in the non-BOHA flavor reaches this point and is treated
        // as ready.
        checkStatusValueAndContinue(
            coRRequest,
            coRResult,
            callback
        )
    }

    /**
     * Replaces the static helper, connects it, and issues an initial status query with no box and
     * empty callbacks, so the result of that first query is ignored.
     */
    private fun connectToPrinter() {
        SubWayApplication.helper = PrinterSDKFactory().getTBPrinterSDK()
        SubWayApplication.helper.connectToPrinter(appContext)
        SubWayApplication.helper.getAllPrinterStatuses(
            null,
            object : TBPrinterSDKInterface.PrinterStatusInterface {
                override fun onSuccess() {
                }

                override fun onPrinterNotConnected() {
                }
            }, appContext
        )
    }

    /**
     * A READY status continues the chain. For any other status, requests that skip user
     * interaction abort with AutonomousPrintNotPossibleException. Interactive requests show the
     * listener UI, where only onError is handled; onContinue and onCancel throw
     * UnsupportedOperationException.
     */
    internal fun checkStatusValueAndContinue(
        coRRequest: PrintRequest,
        coRResult: PrintResult,
        callback: CoRCallback<PrintResult>?
    ) {
        val mPrinterStatus = coRRequest.printableBox.tray?.status
        if (mPrinterStatus == Parameters.TrayStatus.READY) {
            next(coRRequest, coRResult, callback)
        } else {
            // If we have to skip user interaction we stop the execution
            if (coRRequest.skipUserInteraction) {
                handleError(
                    AutonomousPrintNotPossibleException("Printer not ready while executing remote print - Aborting Print"),
                    coRRequest,
                    coRResult,
                    callback
                )
                return
            }

            // Call the implementation of the listener
            checkPrinterStatusHandlerListener.showPrinterNotReadyErrorUI(object :
                UserInputInteractionListener {
                override fun onContinue() {
                    throw UnsupportedOperationException("Continue not supported when printer status is not ready")
                }

                override fun onError(coRException: PrintCoRException) {
                    handleError(coRException, coRRequest, coRResult, callback)
                }

                override fun onCancel() {
                    throw UnsupportedOperationException("Cancel not supported when printer status is not ready")
                }
            })
        }
    }
}
