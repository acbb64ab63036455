/*
 * Shows the entries of OpsPrinterDevice.splitTrays in a non-cancelable alert dialog and works
 * through the activity-scoped PrinterSelectionViewModel. It hands the view model a dismiss
 * callback and takes it back in onDestroy. A selection writes into the request's printable box and
 * then either opens the label size dialog or reports the printer as selected, depending on the
 * useMultiLabelsDialogs argument.
 */
package com.bridabex.goops.printer

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.printflow.viewmodel.PrinterSelectionViewModel

/**
 * Lets the user pick the printer tray for the label being printed. The chosen printer and tray
 * go into the print request's box, and the print flow step (PrinterSelectionViewModel, created by
 * the print activity) continues; cancelling cancels the step.
 */
class SelectPrinterDialogFragment : DialogFragment(), SelectPrinterAdapter.SelectedPrinterInterface {

    interface PrinterSelectionListener {
        fun openLabelSizeDialog(mode: LabelSizeDialogFragment.MODE?, printableBox: PrintableBox?)
        fun openSelectPrinterDialog(mode: LabelSizeDialogFragment.MODE?, printableBox: PrintableBox?)
        fun onPrinterSelected(mode: LabelSizeDialogFragment.MODE?, printableBox: PrintableBox?)
        fun onSelectPrinterCancelled(mode: LabelSizeDialogFragment.MODE?, printableBox: PrintableBox?)
    }

    private lateinit var viewModel: PrinterSelectionViewModel
    private var dismissListener: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Scoped to the activity, so this dialog shares the instance, and its printRequest, with
        // the activity.
        viewModel = ViewModelProvider(requireActivity()).get(PrinterSelectionViewModel::class.java)
        // The same lambda is kept in dismissListener, so onDestroy can tell whether the view model
        // still holds this dialog's callback.
        viewModel.dismissDialogListener = { dismissAllowingStateLoss() }.also { dismissListener = it }
        // Read once when the dialog is built; the cancel button reports this request's mode and
        // box.
        val request = viewModel.printRequest
        val list = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // KEY is passed back as the key argument of onPrinterSelected.
            adapter = SelectPrinterAdapter(OpsPrinterDevice.splitTrays(), KEY, this@SelectPrinterDialogFragment)
        }
        return AlertDialog.Builder(requireContext())
            .setView(list)
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                viewModel.onSelectPrinterCancelled(request.labelSizeDialogMode, request.printableBox)
            }
            .create()
            .also { isCancelable = false }
    }

    override fun onPrinterSelected(printer: PrinterDeviceAdapter.PrinterTray?, key: String) {
        val request = viewModel.printRequest
        // A null tray clears both the device and the tray.
        request.printableBox.printerDevice = printer?.opsPrinterDevice
        // Takes the device's first tray, or null when it has none.
        request.printableBox.tray = printer?.opsPrinterDevice?.trays?.firstOrNull()
        dismissAllowingStateLoss()
        // With multi-label dialogs the label size is chosen after the printer.
        if (useMultiLabelsDialogs) {
            viewModel.openLabelSizeDialog(request.labelSizeDialogMode, request.printableBox)
        } else {
            viewModel.onPrinterSelected(request.labelSizeDialogMode, request.printableBox)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only if the view model still holds this dialog's own callback (compared by
        // identity), so a callback registered later by another dialog is left in place.
        if (::viewModel.isInitialized && viewModel.dismissDialogListener === dismissListener) {
            viewModel.dismissDialogListener = null
        }
        dismissListener = null
    }

    /**
     * False when the fragment was created without arguments.
     */
    private val useMultiLabelsDialogs: Boolean
        get() = arguments?.getBoolean(ARG_MULTI_LABELS) ?: false

    companion object {
        private const val KEY = "selectPrinter"
        private const val ARG_MULTI_LABELS = "useMultiLabelsDialogs"

        fun newInstance(useMultiLabelsDialogs: Boolean) = SelectPrinterDialogFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_MULTI_LABELS, useMultiLabelsDialogs) }
        }
    }
}
