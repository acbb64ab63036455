/*
 * Runs printer set-up as a non-cancelable dialog. Its pages are child fragments swapped inside one
 * FrameLayout, under a shared title and a bottom row of add, refresh and right buttons. Pages call
 * back through PrinterParentFragmentListener to open the next page, connect or edit a device, and
 * set the title and the visibility of each button; connectToDevice and editDevice both end on the
 * connection result page. What the right button does is held in rightButtonAction: DONE saves and
 * reports the device, while CANCEL reports a cancel in PRINT mode only; both close the dialog.
 */
package com.bridabex.goops.printer

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printflow.activity.PrintActivity

/**
 * Printer set-up dialog: hosts the set-up pages (connection settings, printer list, add by IP,
 * connection result) and their common title and buttons. In PRINT mode it is the print flow's
 * printer step: a connected printer continues the flow, cancel cancels it.
 */
class PrinterDialogParentFragment : DialogFragment(), PrinterParentFragmentListener {

    enum class Mode {
        PRINT,
        SETUP
    }

    enum class RightButtonAction {
        CANCEL,
        DONE
    }

    interface PrinterDialogParentFragmentListener {
        fun onDeviceConnected(opsPrinterDevice: OpsPrinterDevice)
        fun onPrintDialogCancelClicked()
    }

    /**
     * Read from the arguments in onCreate; only the CANCEL branch of onRightButton consults it.
     */
    private var mode: Mode = Mode.PRINT
    /**
     * Changed only through changeRightButtonAction, which also relabels the button, so the label
     * and the action stay in step.
     */
    private var rightButtonAction = RightButtonAction.CANCEL
    /**
     * Null when the hosting activity is not a PrintActivity; every call on it is then skipped.
     */
    private var listener: PrinterDialogParentFragmentListener? = null
    /**
     * Set when a result page is shown and cleared on disconnect; the DONE action reports it to the
     * listener.
     */
    private var connectedDevice: OpsPrinterDevice? = null

    private lateinit var title: TextView
    private lateinit var leftButton: Button
    private lateinit var refreshButton: Button
    private lateinit var rightButton: Button
    private lateinit var bottomLayout: LinearLayout
    /**
     * A fresh id is generated for each instance, so it is saved in onSaveInstanceState; child
     * pages restored with the fragment were added under the old id and need a container that
     * carries it.
     */
    private var containerId = View.generateViewId()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate, so the id is back in place before the child fragment
        // state is restored.
        savedInstanceState?.let { containerId = it.getInt(STATE_CONTAINER_ID, containerId) }
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing mode fall back to PRINT; a name that is not a Mode
        // constant makes valueOf throw.
        mode = arguments?.getString(ARG_MODE)?.let { Mode.valueOf(it) } ?: Mode.PRINT
        // Inside the print flow the printer settings step listens; set up from elsewhere has none.
        listener = (activity as? PrintActivity)?.printerSettingsViewModel
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CONTAINER_ID, containerId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Not cancelable, so back presses and outside taps do not close it; the right button
        // closes it, and that is where PRINT mode reports a cancel to the flow.
        return super.onCreateDialog(savedInstanceState).also { isCancelable = false }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        title = TextView(context)
        // the connection settings page shows it to add a printer; the printer models open above it
        leftButton = Button(context).apply { id = R.id.leftButton; setText(R.string.printer_add) }
        refreshButton = Button(context).apply { text = "\u21bb" }
        rightButton = Button(context).apply { id = R.id.rightButton }
        bottomLayout = LinearLayout(context).apply {
            id = R.id.bottomLayout
            orientation = LinearLayout.HORIZONTAL
            addView(leftButton)
            addView(refreshButton)
            addView(rightButton)
        }
        // Container for the child pages; its id must equal containerId, under which restored pages
        // look for their container.
        val pages = FrameLayout(context).apply { id = containerId }
        // The add button acts only while the connection settings page is current; on any other
        // page the cast yields null and the tap is ignored.
        leftButton.setOnClickListener { (childFragmentManager.findFragmentById(containerId) as? ConnectionSettingsFragment)?.displayConnectedPrinters() }
        refreshButton.setOnClickListener { startScanning() }
        rightButton.setOnClickListener { onRightButton() }
        // Gives the right button its first label and action (Cancel); changeRightButtonAction
        // switches them later.
        changeRightButtonAction(RightButtonAction.CANCEL)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            // Height 0 with weight 1 lets the page area take all the height left between the title
            // and the button row.
            addView(pages, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(bottomLayout)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation; after recreation the child fragment manager restores the current
        // page and its back stack itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(containerId, ConnectionSettingsFragment.newInstance(this))
                .commit()
        }
    }

    /**
     * Each page is pushed on the child back stack, so popping returns to the page that opened it;
     * the first page, added in onViewCreated, is not on the stack.
     */
    private fun showPage(page: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(containerId, page)
            .addToBackStack(null)
            .commit()
    }

    private fun onRightButton() {
        when (rightButtonAction) {
            // When the result page is current and yields a device, that device is written to the
            // database and becomes the connected one; otherwise the device remembered by
            // showResultPage is reported as it is. With neither, the listener is not called, but
            // the dialog still closes.
            RightButtonAction.DONE -> {
                // the result page's printer, with its name, label sizes and default trays, is kept
                (childFragmentManager.findFragmentById(containerId) as? ConnectionResultFragment)?.getPrinterDevice()?.let {
                    AppDatabase.getAppDatabase(requireContext()).opsPrinterDeviceDao().insert(it)
                    connectedDevice = it
                }
                connectedDevice?.let { listener?.onDeviceConnected(it) }
                dismissAllowingStateLoss()
            }
            // SETUP mode just closes; PRINT mode first tells the print flow that the printer step
            // was cancelled.
            RightButtonAction.CANCEL -> {
                if (mode == Mode.PRINT) {
                    listener?.onPrintDialogCancelClicked()
                }
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Remembers the device before the page exists, so DONE can report it even when the result page
     * yields nothing. The printer type is looked up by printerTypeId; a null id passes a null type
     * to the page.
     */
    fun showResultPage(resultMode: ConnectionResultFragment.Mode, device: OpsPrinterDevice) {
        connectedDevice = device
        val printerType = device.printerTypeId?.let { id ->
            AppDatabase.getAppDatabase(requireContext()).printerTypeDao().getPrinterType(id)
        }
        showPage(ConnectionResultFragment.newInstance(printerType, device, resultMode, this))
    }

    // region pages' host contract
    override fun isBluetoothAvailable(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    /**
     * Each printer family opens the same scan list page and differs only in the printer type enum
     * passed; the selected PrinterType is handed on unchanged.
     */
    override fun onBlePrinterSelected(printerDevice: PrinterType?) =
        showPage(BLEListFragment.newInstance(this, Parameters.PrinterTypeEnum.AVERYDENNISONBLE, printerDevice))

    override fun onBlueToothPrinterSelected(printerDevice: PrinterType?) =
        showPage(BLEListFragment.newInstance(this, Parameters.PrinterTypeEnum.ZEBRA_ZD621R, printerDevice))

    override fun onTBPrinterSelected(printerDevice: PrinterType?) =
        showPage(BLEListFragment.newInstance(this, Parameters.PrinterTypeEnum.BOHA_STATION, printerDevice))

    override fun onWifiPrinterSelected(printerDevice: PrinterType?) =
        showPage(BLEListFragment.newInstance(this, Parameters.PrinterTypeEnum.ZEBRA_ZD621R_WIFI, printerDevice))

    /**
     * Adding by IP always uses the BOHA_STATION type.
     */
    override fun onConnectIpTapped(printerDevice: PrinterType?) =
        showPage(AddPrinterUsingIPFragment.newInstance(this, Parameters.PrinterTypeEnum.BOHA_STATION, printerDevice))

    /**
     * No scan or IP step: a device is built on the spot with the EMULATOR type and the chosen
     * model's id, then goes to connectToDevice as a new connection.
     */
    override fun onFilePrinterSelected(printerDevice: PrinterType?) =
        onIpDeviceConnected(OpsPrinterDevice("file", 0, Parameters.PrinterTypeEnum.EMULATOR.name).also {
            it.printerTypeId = printerDevice?.id
        })

    /**
     * IP devices are always treated as new connections, never as reconnections.
     */
    override fun onIpDeviceConnected(selectedDevice: OpsPrinterDevice) = connectToDevice(selectedDevice, false)

    /**
     * Unlike connectToDevice, editing writes nothing to the database; it only shows the result
     * page in EDIT mode.
     */
    override fun editDevice(selectedDevice: OpsPrinterDevice) =
        showResultPage(ConnectionResultFragment.Mode.EDIT, selectedDevice)

    /**
     * Refresh re-runs onResume of the scan list page when that page is current; on any other page
     * nothing happens.
     */
    override fun startScanning() {
        (childFragmentManager.findFragmentById(containerId) as? BLEListFragment)?.onResume()
    }

    override fun stopScanning() {
    }

    /**
     * Stores the printer as connected and shows its result page.
     */
    override fun connectToDevice(selectedDevice: OpsPrinterDevice, isConnectedToSameDevice: Boolean?) {
        // The status is set before the insert, so the stored row already reads CONNECTED.
        selectedDevice.connectionStatus = "CONNECTED"
        AppDatabase.getAppDatabase(requireContext()).opsPrinterDeviceDao().insert(selectedDevice)
        // Only an explicit true gives RECONNECT; false and null both give NEW. Example:
        // onBluetoothDeviceClicked passes false, so a tapped device shows the NEW result page.
        showResultPage(
            if (isConnectedToSameDevice == true) ConnectionResultFragment.Mode.RECONNECT else ConnectionResultFragment.Mode.NEW,
            selectedDevice
        )
    }

    override fun labelSizeSelection(movedToZPL: Boolean) {
        changeRightButtonVisibility(true)
    }

    override fun changeRightButtonAction(rightButtonAction: RightButtonAction) {
        this.rightButtonAction = rightButtonAction
        // DONE gets the platform OK label and CANCEL the platform Cancel label. Because
        // rightButton is lateinit, calling this before onCreateView throws.
        rightButton.setText(if (rightButtonAction == RightButtonAction.DONE) android.R.string.ok else android.R.string.cancel)
    }

    override fun changePageName(pageName: String) {
        title.text = pageName
    }

    override fun changeLeftButtonVisibility(isVisible: Boolean) {
        leftButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun changeRightButtonVisibility(isVisible: Boolean) {
        rightButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun changeBottomLayoutVisibility(isVisible: Boolean) {
        bottomLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onDeviceDisconnected() {
        // With the device dropped and the action back to CANCEL, the next right-button tap closes
        // the dialog as a cancel instead of reporting a device.
        connectedDevice = null
        changeRightButtonAction(RightButtonAction.CANCEL)
    }

    /**
     * Same refresh as the refresh button.
     */
    override fun scanTB() = startScanning()

    /**
     * A tapped Bluetooth device is always stored and shown as a new connection.
     */
    override fun onBluetoothDeviceClicked(opsPrinterDevice: OpsPrinterDevice) = connectToDevice(opsPrinterDevice, false)

    override fun changeRightButtonColors() {
    }

    override fun changeRefreshButtonVisibility(visible: Boolean) {
        refreshButton.visibility = if (visible) View.VISIBLE else View.GONE
    }
    // endregion

    companion object {
        private const val ARG_MODE = "mode"
        private const val STATE_CONTAINER_ID = "containerId"

        /**
         * The mode is stored in the arguments as its name, so it survives recreation; onCreate
         * parses it back with Mode.valueOf.
         */
        fun newInstance(mode: Mode) = PrinterDialogParentFragment().apply {
            arguments = Bundle().apply { putString(ARG_MODE, mode.name) }
        }
    }
}
