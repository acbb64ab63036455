/*
 * Assembles the handler graphs of the print flow and wraps each one in a PrintCoR, whose
 * triggerCoR starts at the given head with a fresh PrintResult. Of the four factories, two build
 * single-handler chains, one builds the printer-selection chain and one builds the full print
 * chain. Handlers are linked with setNext for the normal successor, and onError or onSideQuest
 * pair an exception with another handler, following the outline written inside buildPrintCoR. The
 * selection and settings handlers link back to the printer-device lookup, so the graph built by
 * buildPrintCoR contains cycles. Every exception passed for routing is built with an empty
 * message.
 */
package com.bridabex.goops.printflow.cor

import android.content.Context
import com.bridabex.goops.printflow.cor.exception.AlternatePrinterNotAcceptedException
import com.bridabex.goops.printflow.cor.exception.DefaultPrinterNotFoundException
import com.bridabex.goops.printflow.cor.exception.DefaultTrayNotFoundException
import com.bridabex.goops.printflow.cor.exception.LabelSizeNotConfiguredException
import com.bridabex.goops.printflow.cor.exception.NoConfiguredPrintersException
import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.exception.PrinterNotConnectedException
import com.bridabex.goops.printflow.cor.handler.CheckMissingDPRHandler
import com.bridabex.goops.printflow.cor.handler.CheckPrintOnAlternateHandler
import com.bridabex.goops.printflow.cor.handler.CheckPrinterStatusHandler
import com.bridabex.goops.printflow.cor.handler.CreateEPCRecordHandler
import com.bridabex.goops.printflow.cor.handler.CreateLabelHistoryItemHandler
import com.bridabex.goops.printflow.cor.handler.CreatePrintReportHandler
import com.bridabex.goops.printflow.cor.handler.DrawLabelHandler
import com.bridabex.goops.printflow.cor.handler.FillAtPrintTimeHandler
import com.bridabex.goops.printflow.cor.handler.GetLabelHistoryItemHandler
import com.bridabex.goops.printflow.cor.handler.GetPrinterDeviceAndTrayHandler
import com.bridabex.goops.printflow.cor.handler.LabelSizeSelectionHandler
import com.bridabex.goops.printflow.cor.handler.PrintCoRHandler
import com.bridabex.goops.printflow.cor.handler.PrintHandler
import com.bridabex.goops.printflow.cor.handler.PrinterSelectionHandler
import com.bridabex.goops.printflow.cor.handler.PrinterSettingsHandler
import com.bridabex.goops.printflow.cor.handler.SaveLabelBitmapHandler
import com.bridabex.goops.printflow.cor.handler.StartTimerHandler
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.CheckAlternatePrinterHandlerListener
import com.bridabex.goops.printflow.interfaces.CheckMissingDPRHandlerListener
import com.bridabex.goops.printflow.interfaces.CheckPrinterStatusHandlerListener
import com.bridabex.goops.printflow.interfaces.FillAtPrintTimeHandlerListener
import com.bridabex.goops.printflow.interfaces.LabelSizeSelectionHandlerListener
import com.bridabex.goops.printflow.interfaces.PrinterSelectionHandlerListener
import com.bridabex.goops.printflow.interfaces.PrinterSettingsHandlerListener
import com.bridabex.goops.repository.NomeItemTimerDetailsRepository
import com.bridabex.goops.subventory.SubWayApplication

/**
 * Fixes the generic types of BaseCoR to the print request, handler, result and exception types;
 * newResultInstance is the only member it supplies.
 */
class PrintCoR(head: PrintCoRHandler) : BaseCoR<PrintRequest,PrintCoRHandler,PrintResult,PrintCoRException>(head)
{
    companion object{
        /**
         * The chain consists of the label-size handler alone, with no successor and no error
         * routes.
         */
        fun buildLabelSizeSelectionCoR(
            appContext: Context,
            labelSizeSelectionHandlerListener: LabelSizeSelectionHandlerListener
        ):PrintCoR{
            val labelSizeSelectionHandler= LabelSizeSelectionHandler(
                appContext,
                labelSizeSelectionHandlerListener
            )
            return PrintCoR(labelSizeSelectionHandler)
        }

        /**
         * The chain consists of the printer-settings handler alone, with no successor and no error
         * routes.
         */
        fun buildPrinterConnectionCoR(
            appContext: Context,
            printerSettingsHandlerListener: PrinterSettingsHandlerListener,
        ):PrintCoR{
            val printerSettingsHandler=PrinterSettingsHandler(
                appContext,
                printerSettingsHandlerListener
            )
            return PrintCoR(printerSettingsHandler)
        }

        /**
         * Unlike in buildPrintCoR, no setNext is called on the selection handler here, so it does
         * not loop back to a printer-device lookup.
         */
        fun buildPrinterSelectionCoR(
            appContext: Context,
            printerSettingsHandlerListener: PrinterSettingsHandlerListener,
            printerSelectionHandlerListener: PrinterSelectionHandlerListener,
            labelSizeSelectionHandlerListener: LabelSizeSelectionHandlerListener,
        ):PrintCoR{
            val printerSettingsHandler=PrinterSettingsHandler(
                appContext,
                printerSettingsHandlerListener
            )
            val printerSelectionHandler= PrinterSelectionHandler(
                appContext,
                printerSelectionHandlerListener
            )
            val labelSizeSelectionHandler= LabelSizeSelectionHandler(
                appContext,
                labelSizeSelectionHandlerListener
            )

            // These calls return the handler, which allows chaining: a missing label size detours
            // to label-size selection, and a lack of configured printers goes to printer settings.
            printerSelectionHandler
                .onSideQuest(
                    LabelSizeNotConfiguredException(""),
                    labelSizeSelectionHandler
                ).onError(
                    NoConfiguredPrintersException(""),
                    printerSettingsHandler
                )

            return PrintCoR(printerSelectionHandler)
        }

        /**
         * Builds a fresh set of handlers on each call; printRequest is read only to pick between
         * printing and saving a bitmap, and the request itself is still passed separately to
         * triggerCoR.
         */
        fun buildPrintCoR(
            appContext: Context,
            checkMissingDPRHandlerListener: CheckMissingDPRHandlerListener,
            fillAtPrintTimeHandlerListener: FillAtPrintTimeHandlerListener,
            printerSettingsHandlerListener: PrinterSettingsHandlerListener,
            printerSelectionHandlerListener: PrinterSelectionHandlerListener,
            labelSizeSelectionHandlerListener: LabelSizeSelectionHandlerListener,
            checkAlternatePrinterHandlerListener: CheckAlternatePrinterHandlerListener,
            checkPrinterStatusHandlerListener: CheckPrinterStatusHandlerListener,
            printRequest: PrintRequest
        ): PrintCoR
        {
            /*
            ***** INITIALIZE COR HANDLERS *****
             */
            val checkMissingDPRHandler= CheckMissingDPRHandler(
                appContext,
                checkMissingDPRHandlerListener
            )
            // This single instance is the setNext target of three handlers: the missing-DPR check,
            // printer selection and printer settings. Every recovery path therefore re-runs the
            // device and tray lookup.
            val getPrinterDeviceAndTrayHandler= GetPrinterDeviceAndTrayHandler(
                appContext
            )
            val checkPrinterStatusHandler= CheckPrinterStatusHandler(
                appContext,
                checkPrinterStatusHandlerListener
            )
            // This instance is shared: it handles the default-printer, default-tray and
            // alternate-printer-rejected routes.
            val printerSelectionHandler= PrinterSelectionHandler(
                appContext,
                printerSelectionHandlerListener
            )
            val labelSizeSelectionHandler= LabelSizeSelectionHandler(
                appContext,
                labelSizeSelectionHandlerListener
            )
            // This instance is shared: it is the onError target of the device lookup, the status
            // check, printer selection and the print handler.
            val printerSettingsHandler= PrinterSettingsHandler(
                appContext,
                printerSettingsHandlerListener
            )
            val checkPrintOnAlternateHandler= CheckPrintOnAlternateHandler(
                appContext,
                checkAlternatePrinterHandlerListener
            )
            val fillAtPrintTimeHandler= FillAtPrintTimeHandler(
                appContext,
                fillAtPrintTimeHandlerListener
            )
            val getLabelHistoryHandler= GetLabelHistoryItemHandler(
                appContext
            )
            val createPrintReportHandler= CreatePrintReportHandler(
                appContext
            )
            val drawLabelHandler= DrawLabelHandler(
                appContext
            )
            // Both options are typed as PrintCoRHandler, so the wiring below is identical for
            // each, including the PrinterNotConnectedException route on the print step.
            val printHandler: PrintCoRHandler= if(printRequest.printToBitmap) {
                SaveLabelBitmapHandler(
                    appContext
                )
            }else{
                PrintHandler(
                    appContext
                )
            }
            val createLabelHistoryItemHandler= CreateLabelHistoryItemHandler(
                appContext
            )
            val createEPCRecordHandler= CreateEPCRecordHandler(
                appContext
            )
            // The repository comes from the application's static injector rather than from
            // appContext, and it is given only to the timer handler.
            val repository: NomeItemTimerDetailsRepository= SubWayApplication.injectNomeItemTimerDetailsRepository()
            val startTimeHandler= StartTimerHandler(
                appContext,
                repository
            )

            /*
            **** BUILD CoR CHAIN *****
            - Check for missing DPR
            - Get printer device & tray
                - Default printer not found (printer selection)
                - Default tray not found (printer selection)
                - Printer is disconnected (printer settings)
            - Check printer status
                - Printer is disconnected (printer settings)
            - Check print on alternate printer
                - Alternate printer not accepted (printer selection)
            - Get label history item
            - Fill at print time method if applicable
            - Create print report
            - Draw label
            - Print / Save Label as bitmap
            - Record in Label history
            - Record EPCs
            - Start timer
            */

            checkMissingDPRHandler
                .setNext(getPrinterDeviceAndTrayHandler)
            // Two different exceptions route to the same selection handler, while a disconnected
            // printer goes to settings.
            getPrinterDeviceAndTrayHandler
                .setNext(checkPrinterStatusHandler)
                .onError(
                    DefaultPrinterNotFoundException(""),
                    printerSelectionHandler
                )
                .onError(
                    DefaultTrayNotFoundException(""),
                    printerSelectionHandler
                )
                .onError(
                    PrinterNotConnectedException(""),
                    printerSettingsHandler
                )

            // Selection returns to the device lookup, which can fail again and route back here, so
            // this loop can repeat as many times as the lookup keeps failing.
            printerSelectionHandler
                .setNext(getPrinterDeviceAndTrayHandler)
                .onSideQuest(
                    LabelSizeNotConfiguredException(""),
                    labelSizeSelectionHandler
                ).onError(
                    NoConfiguredPrintersException(""),
                    printerSettingsHandler
                )

            // A disconnected printer found by the status check goes to settings, which then
            // re-enters the device lookup.
            checkPrinterStatusHandler
                .setNext(checkPrintOnAlternateHandler)
                .onError(
                    PrinterNotConnectedException(""),
                    printerSettingsHandler
                )

            // When the alternate printer is rejected, the flow returns to printer selection, so
            // the user can pick again before the lookup reruns.
            checkPrintOnAlternateHandler
                .setNext(getLabelHistoryHandler)
                .onError(
                    AlternatePrinterNotAcceptedException(""),
                    printerSelectionHandler
                )

            // Settings also loops back to the device lookup, so a repaired connection is
            // re-verified from the lookup onwards.
            printerSettingsHandler
                .setNext(getPrinterDeviceAndTrayHandler)

            getLabelHistoryHandler
                .setNext(fillAtPrintTimeHandler)

            fillAtPrintTimeHandler
                .setNext(createPrintReportHandler)

            createPrintReportHandler
                .setNext(drawLabelHandler)

            drawLabelHandler
                .setNext(printHandler)

            // When the connection fails at print time, settings leads back through the device
            // lookup, status check, alternate check, history lookup, fill, report and drawing
            // steps before printing is attempted again.
            printHandler
                .setNext(createLabelHistoryItemHandler)
                .onError(
                    PrinterNotConnectedException(""),
                    printerSettingsHandler
                )

            createLabelHistoryItemHandler
                .setNext(createEPCRecordHandler)

            // The timer handler gets no setNext, so it is the last step of the chain.
            createEPCRecordHandler
                .setNext(startTimeHandler)

            // The missing-DPR check is the entry point; no handler links back to it.
            return PrintCoR(checkMissingDPRHandler)
        }
    }

    /**
     * BaseCoR calls this once per triggerCoR, so each run starts from its own empty PrintResult.
     */
    override fun newResultInstance(): PrintResult {
        return PrintResult()
    }
}
