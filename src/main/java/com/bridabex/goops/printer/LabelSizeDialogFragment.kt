package com.bridabex.goops.printer

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.printflow.viewmodel.LabelSizeSelectionViewModel
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdatePrinterSetting

/**
 * Lets the user pick the label size of the label being printed, among the sizes its label
 * template offers. The choice is written into the print request's box and handed to the print
 * flow step (LabelSizeSelectionViewModel), which the print activity has created.
 * In SETTINGS mode (a labelling printer row of the Printers settings) it lists the sizes the
 * printer set-up offers a tray (ConnectionSettingsViewModel.getLabelSizes) and stores the one
 * picked on the box's tray; Cancel leaves the tray's size as it is and ends the step.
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

    private var viewModel: LabelSizeSelectionViewModel? = null
    private var dismissListener: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel = ViewModelProvider(requireActivity()).get(LabelSizeSelectionViewModel::class.java)
        this.viewModel = viewModel
        viewModel.dismissDialogListener = { dismissAllowingStateLoss() }.also { dismissListener = it }
        val request = viewModel.printRequest
        val box = request.printableBox
        val mode = request.labelSizeDialogMode ?: MODE.PRINT
        if (mode == MODE.SETTINGS) return trayLabelSizeDialog(viewModel, box)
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

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.takeIf { it.dismissDialogListener === dismissListener }?.dismissDialogListener = null
    }

    private fun trayLabelSizeDialog(viewModel: LabelSizeSelectionViewModel, box: PrintableBox): Dialog {
        val tray = box.tray
        val sizes = ViewModelProvider(this, ConnectionSettingsViewModelFactory(requireActivity().application))
            .get(ConnectionSettingsViewModel::class.java).getLabelSizes(requireContext())
        val names = sizes.map { size -> tray?.let { size.toStringByTray(it) } ?: size.toString() }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setItems(names) { _, which ->
                val devices = AppDatabase.getAppDatabase(requireContext()).opsPrinterDeviceDao()
                box.printerDevice?.let { devices.getDeviceByAddress(it.deviceAddress) }?.let { device ->
                    device.trays.firstOrNull { it.getId() == tray?.getId() }?.setAssignedLabelSize(sizes[which])
                    devices.insert(device)
                }
                MainBus.instance?.send(UpdatePrinterSetting())
                viewModel.onLabelSizeSelected(MODE.SETTINGS, box)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> viewModel.onLabelSizeSelected(MODE.SETTINGS, box) }
            .create()
            .also { isCancelable = false }
    }

    companion object {
        fun newInstance() = LabelSizeDialogFragment()
    }
}
