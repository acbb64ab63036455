/*
 * Routes the printer-selection dialog's listener calls back into the print-flow chain through the
 * inherited userInputInteractionListener. A chosen printer continues the flow and a cancelled
 * choice cancels it. A label-size request is handed to the chain as a side step that loops back.
 */
package com.bridabex.goops.printflow.viewmodel

import android.content.Context

import com.bridabex.goops.printer.LabelSizeDialogFragment
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printer.SelectPrinterDialogFragment
import com.bridabex.goops.printflow.cor.exception.LabelSizeNotConfiguredException
import com.bridabex.goops.printflow.cor.request.PrintRequest

class PrinterSelectionViewModel(private val appContext: Context, val printRequest: PrintRequest) : PrintFlowStepViewModel(),
    SelectPrinterDialogFragment.PrinterSelectionListener {

    var dismissDialogListener: (() -> Unit)? = null

    override fun openLabelSizeDialog(mode: LabelSizeDialogFragment.MODE?, printableBox: PrintableBox?) {
        // The loop-back lambda ignores the mode and box passed to this call and uses the request's
        // labelSizeDialogMode and printableBox instead. When useMultiLabelsDialogs is true, the
        // lambda does nothing.
        userInputInteractionListener.onSideQuestAndLoopBack(LabelSizeNotConfiguredException("openLabelSizeDialog called in PrinterSelectionViewModel")) {
            if (!printRequest.useMultiLabelsDialogs) {
                onLabelSizeSelected(printRequest.labelSizeDialogMode, printRequest.printableBox)
            }
        }
    }

    override fun openSelectPrinterDialog(mode: LabelSizeDialogFragment.MODE?, printableBox: PrintableBox?) {
    }

    private fun onLabelSizeSelected(mode: LabelSizeDialogFragment.MODE?, printableBox: PrintableBox) {
        // A null mode also counts as not CHANGE, so the dialog is dismissed in that case too. If
        // no dismissDialogListener is set, only onContinue runs.
        if (mode != LabelSizeDialogFragment.MODE.CHANGE) {
            dismissDialogListener?.invoke()
        }
        userInputInteractionListener.onContinue()
    }

    override fun onPrinterSelected(mode: LabelSizeDialogFragment.MODE?, printableBox: PrintableBox?) {
        userInputInteractionListener.onContinue()
    }

    override fun onSelectPrinterCancelled(mode: LabelSizeDialogFragment.MODE?, printableBox: PrintableBox?) {
        userInputInteractionListener.onCancel()
    }
}
