/*
 * Runs one print flow on screen and reports how it ended to the caller that started it.
 * triggerPrintRequest in the companion queues the request, registers a receiver keyed to a fresh
 * request id and starts this activity. onCreate then takes the request and builds PrintViewModel,
 * whose emitted events are turned into alert dialogs or dialog fragments. For each step, the
 * listener from the event is passed to a step view model before the dialog is shown. The flow ends
 * with a success, error or cancel broadcast carrying that id, and onDestroy sends a cancel
 * broadcast if a finishing flow sent none.
 */
package com.bridabex.goops.printflow.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.interfaces.BatchProgressDialogInterface
import com.bridabex.goops.labelling.LabelingUserInputDialogFragment
import com.bridabex.goops.nome.batchPrinting.BatchPrintingProgressDialog
import com.bridabex.goops.nome.models.BatchItemPrintingStatus
import com.bridabex.goops.printer.LabelSizeDialogFragment
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printer.PrinterDialogParentFragment
import com.bridabex.goops.printer.SelectPrinterDialogFragment
import com.bridabex.goops.printflow.cor.exception.AlternatePrinterNotAcceptedException
import com.bridabex.goops.printflow.cor.exception.GoToMissingDPRException
import com.bridabex.goops.printflow.cor.exception.IgnoreMissingDPRException
import com.bridabex.goops.printflow.cor.exception.IllegalPrintFlowStateException
import com.bridabex.goops.printflow.cor.exception.PrinterNotReadyException
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener
import com.bridabex.goops.printflow.logging.PrintFlowLog
import com.bridabex.goops.printflow.model.PrintFlowEvent
import com.bridabex.goops.printflow.model.PrintFlowEventType
import com.bridabex.goops.printflow.queue.PrintQueue
import com.bridabex.goops.printflow.viewmodel.FillUserInputViewModel
import com.bridabex.goops.printflow.viewmodel.LabelSizeSelectionViewModel
import com.bridabex.goops.printflow.viewmodel.PrintViewModel
import com.bridabex.goops.printflow.viewmodel.PrinterSelectionViewModel
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsViewModel
import com.bridabex.goops.printflow.viewmodel.PrinterStatusViewModel
import com.bridabex.goops.printflow.viewmodel.factory.FillUserInputViewModelFactory
import com.bridabex.goops.printflow.viewmodel.factory.LabelSizeSelectionViewModelFactory
import com.bridabex.goops.printflow.viewmodel.factory.PrintViewModelFactory
import com.bridabex.goops.printflow.viewmodel.factory.PrinterSelectionViewModelFactory
import com.bridabex.goops.printflow.viewmodel.factory.PrinterSettingsViewModelFactory
import com.bridabex.goops.printflow.viewmodel.factory.PrinterStatusViewModelFactory
import com.bridabex.goops.subventory.SubWayApplication
import java.util.ArrayList
import java.util.UUID

class PrintActivity : AppCompatActivity(), BatchProgressDialogInterface {
    /**
     * Only printViewModel is set in onCreate; the other view model fields are assigned the first
     * time their step event arrives, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var printViewModel: PrintViewModel
    lateinit var printerSettingsViewModel: PrinterSettingsViewModel
    lateinit var fillUserInputViewModel: FillUserInputViewModel
    lateinit var printerSelectionViewModel: PrinterSelectionViewModel
    lateinit var labelSizeSelectionViewModel: LabelSizeSelectionViewModel
    lateinit var printerStatusViewModel : PrinterStatusViewModel
    /**
     * Created by displayDialog and dropped in onDestroy; while it is null,
     * updateBatchProgressDialog and dismissDialog do nothing.
     */
    private var batchProgressDialog : BatchPrintingProgressDialog? = null
    /**
     * Set by the three finishing paths before finish(), so onDestroy does not add a cancel
     * broadcast after a result was already sent.
     */
    private var resultSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pairs with the enqueue in triggerPrintRequest; one request is consumed per print flow
        // and kept across recreation of the activity.
        val printRequest = if (savedInstanceState != null) currentPrintRequest else PrintQueue.dequeue()
        // On recreation the request comes from the process-wide currentPrintRequest rather than
        // the queue. If the process was restarted, that static field is null again, and the
        // activity finishes below.
        printRequest?.let { currentPrintRequest = it }
        // With no request the activity finishes before printViewModel exists. onDestroy then finds
        // resultSent false and broadcasts a cancel with the intent's id, so the waiting receiver
        // calls onCancel. This is also why onDestroy checks isInitialized.
        if (printRequest == null) 
        {
            finish()
            return
        }

        val printViewModelFactory = PrintViewModelFactory(
            this.applicationContext,
            printRequest)

        // The provider returns the existing PrintViewModel after a configuration change, so the
        // factory and its request are only used the first time.
        printViewModel = ViewModelProvider(this, printViewModelFactory).get(PrintViewModel::class.java)

        // Every step of the flow reaches this activity through this observer and
        // processPrintFlowEvent.
        printViewModel.printFlowEventEmitter.observe(this, { printFlowEvent -> processPrintFlowEvent(printFlowEvent) })
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing separates a real end of the activity from recreation after a configuration
        // change. On rotation, nothing is broadcast and the stored request is kept.
        if (isFinishing) {
            // A later flow may have started already; only this flow's request is dropped.
            if (::printViewModel.isInitialized && currentPrintRequest === printViewModel.printRequest) currentPrintRequest = null
            if (!resultSent) sendBroadcast(Intent(BROADCAST_ACTION_CANCELLED).putExtra(EXTRA_REQUEST_ID, intent.getStringExtra(EXTRA_REQUEST_ID)))
        }
        // Drops the reference so a later display or update does not act on a dialog from the
        // destroyed activity.
        batchProgressDialog = null
    }

    //region Processing and Launching Dialogs
    private fun processPrintFlowEvent(printFlowEvent: PrintFlowEvent)
    {
        // Each step that shows UI needs the event's listener; a missing one throws
        // IllegalPrintFlowStateException out of the observer. Event types not listed here are
        // ignored.
        when (printFlowEvent.state)
        {
            PrintFlowEventType.CheckMissingDPR ->
            {
                val uiInteractionListener = printFlowEvent.uiInteractionListener
                    ?: throw IllegalPrintFlowStateException("uiInteractionListener is null when launching missing DPR error")
                showMissingDPRErrorAlertDialog(uiInteractionListener)
            }
            PrintFlowEventType.GetUserSession -> launchUserSessionDialog()
            PrintFlowEventType.GetManagerOnDuty -> launchManagerOnDutyDialog()
            PrintFlowEventType.GetPrinterSettings ->
            {
                val uiInteractionListener = printFlowEvent.uiInteractionListener
                    ?: throw IllegalPrintFlowStateException("uiInteractionListener is null when launching Printer Settings step")
                launchPrinterSettingsDialog(uiInteractionListener)
            }
            PrintFlowEventType.FillAtPrintTime ->
            {
                val uiInteractionListener = printFlowEvent.uiInteractionListener
                    ?: throw IllegalPrintFlowStateException("uiInteractionListener is null when launching Fill at Print Time step")
                launchFillAtPrintTime(uiInteractionListener)
            }
            PrintFlowEventType.SelectPrinter ->
            {
                val uiInteractionListener = printFlowEvent.uiInteractionListener
                    ?: throw IllegalPrintFlowStateException("uiInteractionListener is null when launching Printer Selection step")
                launchPrinterSelection(uiInteractionListener)
            }
            PrintFlowEventType.SelectLabelSize ->
            {
                val uiInteractionListener = printFlowEvent.uiInteractionListener
                    ?: throw IllegalPrintFlowStateException("uiInteractionListener is null when launching Label Size Selection step")
                launchLabelSizeSelection(uiInteractionListener)
            }
            PrintFlowEventType.WarnAlternatePrinter ->
            {
                val uiInteractionListener = printFlowEvent.uiInteractionListener
                    ?: throw IllegalPrintFlowStateException("uiInteractionListener is null when launching alternate printer warning")
                showAlternatePrinterWarningAlertDialog(uiInteractionListener)
            }
            PrintFlowEventType.ErrorPrinterNotReady ->
            {
                val uiInteractionListener = printFlowEvent.uiInteractionListener
                    ?: throw IllegalPrintFlowStateException("uiInteractionListener is null when launching printer not ready error")
                showPrinterNotReadyErrorAlertDialog(uiInteractionListener)
            }
            PrintFlowEventType.ErrorTemplateNotFound ->
            {
                val uiInteractionListener = printFlowEvent.uiInteractionListener
                    ?: throw IllegalPrintFlowStateException("uiInteractionListener is null when launching template missing error")
                showLabelTemplateMissingDialog(uiInteractionListener)
            }
            PrintFlowEventType.FinishWithSuccess -> finishWithSuccess()
            PrintFlowEventType.FinishWithError -> finishWithError()
            PrintFlowEventType.Cancel -> cancelPrintRequest()
            else -> {}
        }
    }

    /**
     * Both buttons report an error rather than a cancel. The exception type
     * (GoToMissingDPRException or IgnoreMissingDPRException) tells the flow which choice was made.
     * The dialog is not cancelable, so it only closes through these buttons.
     */
    private fun showMissingDPRErrorAlertDialog(uiInteractionListener: UserInputInteractionListener)
    {
        PrintFlowLog.log("PrintActivity: Showing Missing DPR Error Dialog")

        var alertDialog = AlertDialog.Builder(
            this,
            R.style.MaterialAlertDialogStyle)
            .setTitle(R.string.daily_production_prevent_printing_dialog_title)
            .setMessage(R.string.daily_production_prevent_printing_dialog_message)
            .setCancelable(false)
            .setPositiveButton(
                this.getString(R.string.daily_production_prevent_printing_dialog_go_to_report))
            { dialog, _ ->
                PrintFlowLog.log("PrintActivity: \"Go To Report\" selected")
                dialog.dismiss()
                uiInteractionListener.onError(GoToMissingDPRException("Can't print due to missing DPR"))
            }.setNegativeButton(getString(R.string.cancel)) { _ , _ ->
                PrintFlowLog.log("PrintActivity: \"Cancel\" selected")
                uiInteractionListener.onError(IgnoreMissingDPRException("Can't print due to missing DPR"))
            }
            .create()

        alertDialog.show()
    }

    private fun launchUserSessionDialog()
    {
    }

    private fun launchManagerOnDutyDialog()
    {
    }

    /**
     * The factory only applies when the provider creates the view model. On a repeated step the
     * same instance is returned, which is why the listener is handed over again on every call.
     */
    private fun launchPrinterSettingsDialog(uiInteractionListener: UserInputInteractionListener)
    {
        val printerReadySettingsVMFactory = PrinterSettingsViewModelFactory(
            this.applicationContext,
            SubWayApplication.injectPrinterConnectionStatusRepository()
        )

        printerSettingsViewModel = ViewModelProvider(this, printerReadySettingsVMFactory).get(PrinterSettingsViewModel::class.java)

        printerSettingsViewModel.updateUserInputInteractionListener(uiInteractionListener)

        PrintFlowLog.log("PrintActivity: Showing Printer Settings Dialog")

        // A ConnectToPrinter request opens the dialog in SETUP mode; every other request type
        // opens it in PRINT mode.
        val modeArg: PrinterDialogParentFragment.Mode =
            if (printViewModel.printRequest.printFlowRequestType == PrintFlowRequestType.ConnectToPrinter)
                PrinterDialogParentFragment.Mode.SETUP else PrinterDialogParentFragment.Mode.PRINT

        PrinterDialogParentFragment.newInstance(modeArg).show(
            supportFragmentManager,
            PrinterDialogParentFragment::class.java.simpleName
        )
    }

    /**
     * The fill-at-print-time view model is built from the same PrintRequest that PrintViewModel
     * holds, and gets the current step's listener before the fragment is shown.
     */
    private fun launchFillAtPrintTime(uiInteractionListener: UserInputInteractionListener)
    {
        val fillAtPrintTimeVMFactory = FillUserInputViewModelFactory(printViewModel.printRequest)
        fillUserInputViewModel = ViewModelProvider(this, fillAtPrintTimeVMFactory).get(FillUserInputViewModel::class.java)
        fillUserInputViewModel.updateUserInputInteractionListener(uiInteractionListener)

        PrintFlowLog.log("PrintActivity: Showing Fill at Print Time Dialog")

        LabelingUserInputDialogFragment.newInstance().show(
            supportFragmentManager,
            LabelingUserInputDialogFragment::class.simpleName
        )
    }

    /**
     * Gives the printer selection view model the shared request and the step's listener, then
     * shows the selection fragment.
     */
    private fun launchPrinterSelection(uiInteractionListener: UserInputInteractionListener)
    {
        val printerSelectionViewModelFactory = PrinterSelectionViewModelFactory(
            this.applicationContext,
            printViewModel.printRequest)

        printerSelectionViewModel = ViewModelProvider(this, printerSelectionViewModelFactory).get(PrinterSelectionViewModel::class.java)

        printerSelectionViewModel.updateUserInputInteractionListener(uiInteractionListener)

        PrintFlowLog.log("PrintActivity: Showing Printer Selection Dialog")

        // The request's useMultiLabelsDialogs flag is passed straight into the fragment's
        // arguments.
        SelectPrinterDialogFragment.newInstance(printViewModel.printRequest.useMultiLabelsDialogs)
            .show(
                supportFragmentManager,
                SelectPrinterDialogFragment::class.java.simpleName
            )
    }

    /**
     * Same pattern as printer selection: a view model built from the shared request and given the
     * listener, then the label size fragment.
     */
    private fun launchLabelSizeSelection(uiInteractionListener: UserInputInteractionListener)
    {
        val labelSizeSelectionViewModelFactory = LabelSizeSelectionViewModelFactory(
            this.applicationContext,
            printViewModel.printRequest
            )

        labelSizeSelectionViewModel = ViewModelProvider(this, labelSizeSelectionViewModelFactory).get(LabelSizeSelectionViewModel::class.java)

        labelSizeSelectionViewModel.updateUserInputInteractionListener(uiInteractionListener)

        PrintFlowLog.log("PrintActivity: Showing Label Size Selection Dialog")

        LabelSizeDialogFragment.newInstance().show(
            supportFragmentManager,
            LabelSizeDialogFragment::class.java.simpleName
        )
    }

    /**
     * Three outcomes reach the flow: "Print Anyway" calls onContinue, "Cancel" calls onCancel, and
     * "Edit" calls onError with AlternatePrinterNotAcceptedException, so the flow can tell editing
     * apart from cancelling.
     */
    private fun showAlternatePrinterWarningAlertDialog(uiInteractionListener: UserInputInteractionListener)
    {
        PrintFlowLog.log("PrintActivity: Showing Alternate Printer Warning Dialog")

        val alertDialog = AlertDialog.Builder(
            this,
            R.style.MaterialAlertDialogStyle)
            .setTitle(getString(R.string.printing_warning_title))
            .setMessage(getString(R.string.printing_warning_message))
            .setCancelable(false)
            .setPositiveButton(SubWayApplication.getAppContext().getString(R.string.print_anyway)) { dialog, _ ->
                PrintFlowLog.log("PrintActivity: \"Print Anyway\" selected")
                dialog.dismiss()
                uiInteractionListener.onContinue()
            }
            .setNegativeButton(SubWayApplication.getAppContext().getString(R.string.cancel)) { dialog, _ ->
                PrintFlowLog.log("PrintActivity: \"Cancel\" selected")
                dialog.dismiss()
                uiInteractionListener.onCancel()
            }
            .setNeutralButton(getString(R.string.edit_action)) { dialog, _ ->
                PrintFlowLog.log("PrintActivity: \"Edit\" selected")
                dialog.dismiss()
                uiInteractionListener.onError(AlternatePrinterNotAcceptedException(""))
            }.create()

        alertDialog.show()
    }

    private fun showPrinterNotReadyErrorAlertDialog(uiInteractionListener: UserInputInteractionListener)
    {
        PrintFlowLog.log("PrintActivity: Showing Printer Not Ready Error Dialog")

        val printerStatusViewmodelFactory = PrinterStatusViewModelFactory(
            this.applicationContext,
            printViewModel.printRequest
        )

        // The status view model is fetched here only to supply the message text, which is read
        // once when the dialog is built.
        printerStatusViewModel = ViewModelProvider(this, printerStatusViewmodelFactory).get(PrinterStatusViewModel::class.java)

        // Builder.show() creates and shows the dialog. The only way out is OK, which reports
        // PrinterNotReadyException to the flow as an error.
        val alertDialog = AlertDialog.Builder(
            this,
            R.style.MaterialAlertDialogStyle)
            .setTitle(getString(R.string.warning))
            .setMessage(printerStatusViewModel.getPrinterNotReadyMessage())
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { dialog , _ ->
                PrintFlowLog.log("PrintActivity: \"OK\" selected")
                dialog.dismiss()
                uiInteractionListener.onError(PrinterNotReadyException("Printer is not yet ready for printing"))
            }

        alertDialog.show()
    }

    /**
     * Dismissing this dialog reports a cancel to the listener, which ends the flow.
     */
    private fun showLabelTemplateMissingDialog(uiInteractionListener: UserInputInteractionListener)
    {
        PrintFlowLog.log("PrintActivity: Showing Label Template Missing Dialog")

        // Not cancelable, so the single button is the only way the listener is told to cancel.
        val alertDialog = AlertDialog.Builder(
            this,
            R.style.MaterialAlertDialogStyle)
            .setMessage(getString(R.string.no_label_template))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.cancel)) { dialog , _ ->
                PrintFlowLog.log("PrintActivity: \"Cancel\" selected")
                dialog.dismiss()
                uiInteractionListener.onCancel()
            }

        alertDialog.show()
    }

    /**
     * resultSent is set before finish() so onDestroy sees it. The id is copied from the launching
     * intent, so only the receiver registered for this flow acts on the broadcast.
     */
    private fun finishWithSuccess()
    {
        PrintFlowLog.log("PrintActivity: Finishing with success")
        resultSent = true
        sendBroadcast(Intent(BROADCAST_ACTION_SUCCESS).putExtra(EXTRA_REQUEST_ID, intent.getStringExtra(EXTRA_REQUEST_ID)))
        finish()
    }

    /**
     * Sends only the outcome. The receiver reads any exception from the shared PrintRequest
     * object, not from the broadcast.
     */
    private fun finishWithError()
    {
        PrintFlowLog.log("PrintActivity: Finishing with error")
        resultSent = true
        sendBroadcast(Intent(BROADCAST_ACTION_ERROR).putExtra(EXTRA_REQUEST_ID, intent.getStringExtra(EXTRA_REQUEST_ID)))
        finish()
    }

    /**
     * Same as onDestroy's fallback broadcast, but sent explicitly with resultSent set, so
     * onDestroy does not repeat it.
     */
    private fun cancelPrintRequest()
    {
        PrintFlowLog.log("PrintActivity: Finishing with cancel")
        resultSent = true
        sendBroadcast(Intent(BROADCAST_ACTION_CANCELLED).putExtra(EXTRA_REQUEST_ID, intent.getStringExtra(EXTRA_REQUEST_ID)))
        finish()
    }

    //endregion

    companion object
    {
        // The three actions are the only ones the receiver's filter accepts; the receiver tells
        // them apart by action after matching the id.
        private const val BROADCAST_ACTION_SUCCESS = "PrintActivity.print_success"
        private const val BROADCAST_ACTION_ERROR = "PrintActivity.print_error"
        private const val BROADCAST_ACTION_CANCELLED = "PrintActivity.print_cancelled"
        private const val EXTRA_REQUEST_ID = "request_id"
        // Process-wide, so it outlives recreation of the activity. It is cleared only when the
        // finishing activity's own request is the same object, so a flow started meanwhile keeps
        // its request.
        private var currentPrintRequest: PrintRequest? = null

        // The order matters: the request is queued before the activity starts, so onCreate's
        // dequeue finds it. The receiver is registered before startActivity, so no result
        // broadcast can arrive before it is listening.
        fun triggerPrintRequest(appContext: Context, printRequest: PrintRequest, printCallback: PrintCallback)
        {
            // Each flow's result broadcasts carry its id, so a flow started meanwhile gets only its own.
            val requestId = UUID.randomUUID().toString()
            val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver()
            {
                override fun onReceive(context: Context?, intent: Intent?)
                {
                    // Broadcasts from other flows return early and leave this receiver registered,
                    // so it keeps waiting for its own id.
                    if (intent?.getStringExtra(EXTRA_REQUEST_ID) != requestId) return
                    PrintFlowLog.log("Received PrintActivity result broadcast")
                    // Unregistering on the first matching broadcast means each flow reports to its
                    // callback once.
                    context?.unregisterReceiver(this)

                    // Success calls onSuccess only when printRequest.printResult is set. Error
                    // passes printException when present and otherwise calls the no-argument
                    // onError. Both branches return, so only the cancelled action falls through to
                    // onCancel.
                    when (intent?.action)
                    {
                        BROADCAST_ACTION_SUCCESS ->
                        {
                            printRequest.printResult?.let { printCallback.onSuccess(it) }
                            return
                        }
                        BROADCAST_ACTION_ERROR ->
                        {
                            printRequest.printException?.let { printCallback.onError(it) } ?: printCallback.onError()
                            return
                        }


                    }

                    printCallback.onCancel()
                }
            }

            val intentFilter = IntentFilter()
            intentFilter.addAction(BROADCAST_ACTION_SUCCESS)
            intentFilter.addAction(BROADCAST_ACTION_ERROR)
            intentFilter.addAction(BROADCAST_ACTION_CANCELLED)

            val activityIntent = Intent(appContext, PrintActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-activity
            // Context.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activityIntent.putExtra(EXTRA_REQUEST_ID, requestId)

            PrintQueue.enqueue(printRequest)
            // RECEIVER_NOT_EXPORTED is only available from TIRAMISU, so older versions register
            // without the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                appContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            else appContext.registerReceiver(broadcastReceiver, intentFilter)
            appContext.startActivity(activityIntent)
        }
    }

    override fun displayDialog(
        dialogMsgText: String,
        totalNumberOfRequests: Int?,
        printableBoxes: ArrayList<PrintableBox>
    ) {
        // Each call builds a new dialog and replaces the stored reference, so later updates and
        // dismissal act on the newest one.
        batchProgressDialog = BatchPrintingProgressDialog(dialogMsgText,totalNumberOfRequests,printableBoxes)
        batchProgressDialog?.show(
            supportFragmentManager,
            BatchPrintingProgressDialog::class.simpleName
        )
    }

    override fun updateBatchProgressDialog(
        itemRequestId: UUID,
        shouldShowProgressDialog: Boolean?,
        batchItemPrintingStatus: BatchItemPrintingStatus
    ) {
        batchProgressDialog?.updateBatchItems(itemRequestId,batchItemPrintingStatus)
        // A null flag counts as false; the status update itself is applied either way, and the
        // dialog is shown again only on true.
        if(shouldShowProgressDialog == true)
            batchProgressDialog?.show(supportFragmentManager,BatchPrintingProgressDialog::class.simpleName)
    }

    override fun dismissDialog() {
        // Dismisses without clearing the reference, so a later update with the show flag set can
        // show the same dialog again.
        batchProgressDialog?.dismiss()
    }


}
