/*
 * Picks the printer device and tray the label goes to, then passes the request on, or stops the
 * chain with an error when neither can be found. Previews get a placeholder tray with id "-1".
 * Prepping, and Timers not read from the portal, use the prepping default printer. CustomLabels
 * uses its own default printer. Each takes that printer's first tray. Other modules keep a printer
 * and real tray already set on the box. Otherwise a printer is chosen from the connected devices
 * by the template's first label size. In debug mode with label bitmap saving on, a missing printer
 * or tray falls back to the preview tray.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printflow.cor.exception.DefaultPrinterNotFoundException
import com.bridabex.goops.printflow.cor.exception.DefaultTrayNotFoundException
import com.bridabex.goops.printflow.cor.exception.PrinterNotConnectedException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication

class GetPrinterDeviceAndTrayHandler(appContext: Context): PrintCoRHandler(appContext) {

    companion object

    private val appDatabase: AppDatabase = AppDatabase.getAppDatabase(appContext)

    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        val printableBox = coRRequest.printableBox

        if(printableBox.isPreview) {
            // A preview only gets a tray; printerDevice is left as it was.
            printableBox.tray = getPreviewTray()
            next(coRRequest, coRResult, callback)
            return
        }

        if((printableBox.printableModule == OpsPrinterDevice.PrintableModule.Timers && !UserDefaultManager.readTimersFromPortal)
            || printableBox.printableModule == OpsPrinterDevice.PrintableModule.Prepping) {
            printableBox.printerDevice = OpsPrinterDevice.getPreppingDefaultPrinter()
            // If the default printer is null or has no trays, the tray stays null and the chain
            // still continues.
            printableBox.tray = printableBox.printerDevice?.trays?.firstOrNull()
            next(coRRequest, coRResult, callback)
        } else if (printableBox.printableModule == OpsPrinterDevice.PrintableModule.CustomLabels) {
            printableBox.printerDevice = OpsPrinterDevice.getCustomLabelsDefaultPrinter()
            printableBox.tray = printableBox.printerDevice?.trays?.firstOrNull()
            next(coRRequest, coRResult, callback)
        } else {
            // A tray id of "-1" marks the preview tray, so a real printer and tray still have to be chosen
            if(printableBox.printerDevice != null
                && printableBox.tray != null
                && printableBox.tray?.id.toString() != "-1") {
                next(coRRequest, coRResult, callback)
            } else {
                // saveLabel lets a debug build go on without a usable printer, so the label bitmap
                // can still be produced.
                val saveLabel = SubWayApplication.isDebugMode && UserDefaultManager.saveLabelBitmap
                val devices = OpsPrinterDevice.getDevices("CONNECTED")
                // The check is true when the device list is null or non-empty. Only a non-null
                // empty list with saveLabel off ends in PrinterNotConnectedException. For example,
                // an empty list in debug mode with bitmap saving on still goes ahead.
                if(devices?.isEmpty() != true || saveLabel) {
                    // Only the first label size associated with the template is used. It is null
                    // if there is none, and it is stored on the box for the later steps.
                    val labelSize = appDatabase.nomeLabelSizesAssoc().getLabelSizes(printableBox.labelTemplateId).firstOrNull()
                    printableBox.labelSizeResult = labelSize
                    // The Labeling module is passed here whatever the box's own printableModule
                    // is.
                    val printer = OpsPrinterDevice.getPrinterToPrintOn(OpsPrinterDevice.PrintableModule.Labeling, printableBox.labelTemplate, labelSize)
                    printer?.let {
                        printableBox.printerDevice = it
                        val tray = OpsPrinterDevice.getTrayToPrintOn(it, labelSize)
                        tray?.let {
                            printableBox.tray = it
                            next(coRRequest, coRResult, callback)
                        } ?: run {
                            if(saveLabel) {
                                printableBox.tray = getPreviewTray()
                                next(coRRequest, coRResult, callback)
                            } else {
                                handleError(DefaultTrayNotFoundException("${javaClass.simpleName} faced an unexpected error"), coRRequest, coRResult, callback)
                            }
                        }
                    } ?: run {
                        if(saveLabel) {
                            printableBox.tray = getPreviewTray()
                            next(coRRequest, coRResult, callback)
                        } else {
                            handleError(DefaultPrinterNotFoundException("${javaClass.simpleName} faced an unexpected error"), coRRequest, coRResult, callback)
                        }
                    }
                } else {
                    handleError(PrinterNotConnectedException("${javaClass.simpleName} - Printer is not connected"), coRRequest, coRResult, callback)
                }
            }
        }
    }

    /**
     * Builds a new placeholder tray, already READY, on each call. Its id "-1" is the value the
     * check above treats as not a real tray.
     */
    private fun getPreviewTray(): OpsPrinterDevice.Tray {
        return OpsPrinterDevice.Tray(
            "-1",
            true,
            Parameters.LabelTypeAv.DIECUT,
            null,
            null
        ).apply {
            status = Parameters.TrayStatus.READY
        }
    }
}
