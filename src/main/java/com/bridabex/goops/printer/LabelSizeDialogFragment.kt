package com.bridabex.goops.printer

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.printflow.viewmodel.LabelSizeSelectionViewModel

/**
 * Lets the user pick the label size of the label being printed, among the sizes its label
 * template offers. The choice is written into the print request's box and handed to the print
 * flow step (LabelSizeSelectionViewModel), which the print activity has created.
 */
class LabelSizeDialogFragment : DialogFragment() {

    enum class MODE {
        PRINT,
        CHANGE,
        SETTINGS
    }

    interface LabelSizeDialogListener {
        fun onLabelSizeSelected(mode: MODE, printableBox: PrintableBox)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel = ViewModelProvider(requireActivity()).get(LabelSizeSelectionViewModel::class.java)
        viewModel.dismissDialogListener = { dismissAllowingStateLoss() }
        val request = viewModel.printRequest
        val box = request.printableBox
        val mode = request.labelSizeDialogMode ?: MODE.PRINT
        val sizes: List<LabelSizeResult> =
            AppDatabase.getAppDatabase(requireContext()).nomeLabelSizesAssoc().getLabelSizes(box.labelTemplateId)
        val names = sizes.map { it.labelName ?: "${it.displayWidth} x ${it.displayHeight}" }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setItems(names) { _, which ->
                box.labelSizeResult = sizes[which]
                viewModel.onLabelSizeSelected(mode, box)
            }
            .create()
            .also { isCancelable = false }
    }

    companion object {
        fun newInstance() = LabelSizeDialogFragment()
    }
}
