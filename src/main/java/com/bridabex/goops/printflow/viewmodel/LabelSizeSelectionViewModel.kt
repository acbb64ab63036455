/*
 * Lets the label size dialog move the print flow on. Any selection continues the flow, and
 * dismissDialogListener is invoked unless the mode is CHANGE. The listener must be set on the base
 * class before a selection arrives.
 */
package com.bridabex.goops.printflow.viewmodel

import android.content.Context
import com.bridabex.goops.printer.LabelSizeDialogFragment
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.cor.request.PrintRequest

class LabelSizeSelectionViewModel(
    private val appContext: Context,
    val printRequest: PrintRequest
) : PrintFlowStepViewModel(), LabelSizeDialogFragment.LabelSizeDialogListener {

    var dismissDialogListener: (() -> Unit)? = null

    override fun onLabelSizeSelected(mode: LabelSizeDialogFragment.MODE, printableBox: PrintableBox) {
        if (mode != LabelSizeDialogFragment.MODE.CHANGE) {
            dismissDialogListener?.invoke()
        }
        this.userInputInteractionListener.onContinue()
    }
}
