/*
 * Shows the stored printer devices in a list, lets the user pick a printer connection type, and
 * handles each device's edit, connect/disconnect and delete menu. onCreateView binds the views and
 * creates the view model, and onViewCreated must run after it because it reads that view model to
 * build the type names, opens the DAO and calls updateCurrentDeviceStatus. That call reloads
 * devices from OpsPrinterDevice.getAll(), writes them back through the DAO and rebuilds the list
 * adapter. A chosen type is routed by model name to parentFragmentListener. Disconnect and delete
 * update the DAO record, refill deviceList in place and notify the parent.
 */
package com.bridabex.goops.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.app
import com.bridabex.goops.R
import com.bridabex.goops.adapters.PrinterModeAdapter
import com.bridabex.goops.adapters.PrinterTypeClickedListener
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.GpsUtils
import com.bridabex.goops.utilities.OnGpsListener
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdatePrinterSetting

/**
 *  Dialog listing the paired printers and allowing the user to choose which
 *  printer communication method to use.
 *  Upon selection, it switches to the respective selection screen
 */
class ConnectionSettingsFragment : DialogFragment(), PrinterTypeClickedListener,
    PairedDevicesAdapter.ConnectionInterface {
    /**
     * Assigned by initViewModel from onCreateView; reading it before that throws
     * UninitializedPropertyAccessException, so onViewCreated and onPrinterTypeClicked depend on
     * the view having been created.
     */
    lateinit var connectionSettingsViewModel: ConnectionSettingsViewModel
    /**
     * Stays null until onViewCreated finds a context; every DAO write uses a safe call, so writes
     * are skipped while it is null.
     */
    private var opsPrinterDeviceDao: OpsPrinterDeviceDao? = null
    /**
     * Callbacks a host can implement for the settings dialog's cancel and connect actions.
     */
    interface PrinterSettingDialogListener {
        /**
         * Cancel button clicked from Settings Dialog
         */
        fun onPrintDialogCancelClicked()

        fun onPrintDialogConnectClicked(opsPrinterDevice: OpsPrinterDevice)
    }

    private var deviceAdapter: PairedDevicesAdapter? = null
    /**
     * Display names in the same order as getPrinterTypesThatCanBeConnected(), so a click position
     * in printerTypeAdapter is also an index into that connection list.
     */
    private var modesList: List<String> = emptyList()
    private var pleaseChoosePrinterModelText: TextView? = null
    private var pairedDevicesRecycler: RecyclerView? = null
    private var noPrinterConnectedText: TextView? = null
    /**
     * Shared by the paired-devices adapter and the disconnect path. showConnectedPrinterLayout and
     * reloadPairedDevices replace it, while disconnectCurrentDevice clears and refills the same
     * object.
     */
    private var deviceList : ArrayList<OpsPrinterDevice>? = ArrayList()
    private var printerName: TextView?=null
    private var printerMac: TextView?=null
    /**
     * Kept so onPrinterTypeClicked can dismiss the popup; it stays null when the single-model
     * shortcut is taken.
     */
    private var printersPopup: PopupWindow? = null
    private var printerTypeAdapter: PrinterModeAdapter? = null
    /**
     * Set only by newInstance. Every use is a safe call, so without a listener the title, button
     * and selection callbacks are skipped.
     */
    var parentFragmentListener: PrinterParentFragmentListener? = null

    companion object {
        /**
         * Assigns the listener directly instead of passing it through fragment arguments.
         */
        fun newInstance(parentFragmentListener: PrinterParentFragmentListener): ConnectionSettingsFragment {
            val f = ConnectionSettingsFragment()
            f.parentFragmentListener = parentFragmentListener

            return f
        }
    }

    private fun initViewModel() {
        // The viewModels delegate is resolved on the next line, which fetches or creates the
        // fragment-scoped instance through ConnectionSettingsViewModelFactory.
        val viewModel: ConnectionSettingsViewModel by viewModels { ConnectionSettingsViewModelFactory(app) }

        connectionSettingsViewModel = viewModel
    }

    /**
     * Replaces deviceList with a fresh read and pushes it into the existing adapter; does nothing
     * while the fragment has no context.
     */
    fun reloadPairedDevices() {
        if (context != null) {
            deviceList = OpsPrinterDevice.getAll() as ArrayList<OpsPrinterDevice>
            deviceAdapter?.updateDeviceList(deviceList)
            deviceAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs on each resume and resets the parent's shared controls for this page: it sets the
     * title, shows the left and right buttons and the bottom bar, hides refresh, and makes the
     * right button cancel.
     */
    override fun onResume() {
        super.onResume()
        context?.getString(R.string.printer_connections)?.let {
            parentFragmentListener?.changePageName(it)
        }
        parentFragmentListener?.changeLeftButtonVisibility(true)
        parentFragmentListener?.changeRightButtonVisibility(true)
        parentFragmentListener?.changeBottomLayoutVisibility(true)
        parentFragmentListener?.changeRefreshButtonVisibility(false)
        parentFragmentListener?.changeRightButtonAction(PrinterDialogParentFragment.RightButtonAction.CANCEL)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val mainView = inflater.inflate(R.layout.fragment_connection_settings, container, false)

        // initialize viewModel
        initViewModel()

        // The view references are cached here, and every later access uses a safe call.
        noPrinterConnectedText = mainView.findViewById(R.id.noPrinterConnectedText)
        pleaseChoosePrinterModelText = mainView.findViewById(R.id.pleaseChoosePrinterModelText)
        pairedDevicesRecycler = mainView.findViewById(R.id.pairedDevicesRecycler)
        printerName = mainView.findViewById(R.id.printerName)
        printerMac = mainView.findViewById(R.id.printerMacAddress)

        return mainView
    }
    /**
     * Displays the list of printer models that can be connected
     */
    fun displayConnectedPrinters() {
        // if there are more than one printer model then display list
        // else just select the only printer model from list
        if (modesList.size > 1) {
            // With two or more models a popup list is shown, with exactly one the model is chosen
            // directly, and with none nothing happens.
            val inflater =
                activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The bottom layout is passed only to supply layout params; attachToRoot is false, so
            // the view is not added to it.
            val popupView: View = inflater.inflate(
                R.layout.tooltip_printer_models,
                view?.findViewById(R.id.bottomLayout), false
            )

            // Initialize a new instance of popup window
            printersPopup = PopupWindow(popupView, WRAP_CONTENT, WRAP_CONTENT, true)

            // The popup's list uses printerTypeAdapter from onViewCreated, so a tap lands in
            // onPrinterTypeClicked with the row position.
            popupView
                .findViewById<RecyclerView>(R.id.printerModelRecyclerView)?.layoutManager =
                LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false
                )
            popupView
                .findViewById<RecyclerView>(R.id.printerModelRecyclerView)?.addItemDecoration(
                    DividerItemDecoration(
                        requireContext(),
                        LinearLayoutManager.VERTICAL
                    )
                )
            popupView
                .findViewById<RecyclerView>(R.id.printerModelRecyclerView)?.adapter = printerTypeAdapter

            // A background is set together with isOutsideTouchable so that touches outside the
            // popup close it.
            printersPopup?.setBackgroundDrawable(BitmapDrawable())
            printersPopup?.isOutsideTouchable = true

            // Measuring with UNSPECIFIED specs gives the popup's natural height before it is
            // shown, which the offset below needs.
            popupView.measure(
                MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                ),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // A negative y offset lifts the popup above the parent's left button. For example, a
            // measured height of 300 gives a yoff of -370 pixels.
            printersPopup?.showAsDropDown(
                parentFragment?.view?.findViewById(R.id.leftButton),
                0,
                -popupView.measuredHeight - 70
            )
        } else if (modesList.size == 1) {
            // Acts as if the only row had been tapped, skipping the popup.
            onPrinterTypeClicked(0)
        }

    }

    /**
     * Shows the error in the empty-state text view without hiding the device list.
     */
    fun setPrintServiceConnectionError() {
        noPrinterConnectedText?.text = getString(R.string.error_connecting_to_print_service)
        noPrinterConnectedText?.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            // The DAO is opened here, before updateCurrentDeviceStatus below writes devices back
            // through it.
            opsPrinterDeviceDao = AppDatabase.getAppDatabase(it).opsPrinterDeviceDao()
        }
        parentFragmentListener?.changeLeftButtonVisibility(true)

        // Back presses and outside touches no longer close the dialog, so closing goes through the
        // parent's buttons.
        isCancelable = false
        val connections = connectionSettingsViewModel.getPrinterTypesThatCanBeConnected()

        // Null names become empty strings instead of being dropped, which keeps the indexes
        // aligned with connections.
        modesList = connections.map { connection -> connection.printerName ?: "" }

        // Check to see if there is no printer model.  If so update text view
        pleaseChoosePrinterModelText?.text = if (modesList.isEmpty()) {
            // An empty model list replaces the prompt with the no-model message.
            getString(R.string.no_printer_model)
        } else {
            getString(R.string.please_choose_printer_model)
        }
        // create adapter to provide views for list
        printerTypeAdapter = PrinterModeAdapter(modesList)
        // This fragment receives row clicks through onPrinterTypeClicked.
        printerTypeAdapter?.setOnPrinterTypeClickedListener(this)
        // Called with no arguments, so it reloads, persists and shows the device list. Only a
        // device whose deviceAddress is null would match the null address.
        updateCurrentDeviceStatus()
    }

    /**
     * Called from the PrinterModeAdapter class when a new connection type to be
     * displayed in a list was clicked.  Once a connection type was chosen, UI will
     * be replaced with new connection fragment type.
     * @param position Position of item in list that was clicked
     */
    override fun onPrinterTypeClicked(position: Int) {
        // Re-reads the connection list in the same order used to build modesList; getOrNull yields
        // null for an out-of-range position.
        val connections = connectionSettingsViewModel.getPrinterTypesThatCanBeConnected()
        val connectionType = connections.getOrNull(position)

        // The left button is hidden next because the screen is switching to the chosen type's
        // connection flow.
        printersPopup?.dismiss()

        // hide left button
        parentFragmentListener?.changeLeftButtonVisibility(false)

        // The bottom bar stays visible only for the EMULATOR model.
        if (connectionSettingsViewModel.getPrinterModel(connectionType) != Parameters.PrinterTypeEnum.EMULATOR) {
            parentFragmentListener?.changeBottomLayoutVisibility(false)
        }

        // when(true) takes the first predicate that holds, so the BLE check is made before the
        // classic Bluetooth check.
        val printerModelName = connectionSettingsViewModel.getPrinterModel(connectionType)?.name
        when (true) {
            // When attached, GpsUtils is asked to turn location on, and the callback selects the
            // printer if Bluetooth is available whatever isGPSEnable reports. When detached, only
            // the Bluetooth check is made.
            PrinterIdentifier.isBLEPrinter(printerModelName) -> {
                var act: FragmentActivity? = null
                if (activity != null) {
                    act = activity
                    ZYLog.log("BLE Printer: checking Location Services calling turnGPSOn")
                    val gpsUtils = GpsUtils()
                    gpsUtils.turnGPSOn(act!!, object : OnGpsListener {
                        override fun gpsStatus(isGPSEnable: Boolean) {
                            if(parentFragmentListener?.isBluetoothAvailable() == true) {
                                parentFragmentListener?.onBlePrinterSelected(connectionType)
                            }
                        }
                    })
                }
                // act is null only when activity was null, so exactly one of the two selection
                // paths runs.
                if (act == null){
                    if(parentFragmentListener?.isBluetoothAvailable() == true) {
                        parentFragmentListener?.onBlePrinterSelected(connectionType)
                    }
                }
            }
            // Follows the same location-then-Bluetooth sequence as the BLE branch, but reports a
            // classic Bluetooth selection.
            PrinterIdentifier.isBluetoothPrinter(printerModelName) -> {
                var act: FragmentActivity? = null
                if (activity != null) {
                    act = activity
                    ZYLog.log("BLUETOOTH Printer: checking Location Services calling turnGPSOn")
                    val gpsUtils = GpsUtils()
                    gpsUtils.turnGPSOn(act!!, object : OnGpsListener {
                        override fun gpsStatus(isGPSEnable: Boolean) {
                            if(parentFragmentListener?.isBluetoothAvailable() == true) {
                                parentFragmentListener?.onBlueToothPrinterSelected(connectionType)
                            }
                        }
                    })
                }
                if (act == null){
                    if(parentFragmentListener?.isBluetoothAvailable() == true) {
                        parentFragmentListener?.onBlueToothPrinterSelected(connectionType)
                    }
                }
            }
            PrinterIdentifier.isZebraWifiPrinter(printerModelName) -> {
                parentFragmentListener?.onWifiPrinterSelected(connectionType)

            }
            PrinterIdentifier.isBOHAStation(printerModelName) -> {
                parentFragmentListener?.onTBPrinterSelected(connectionType)

            }
            (printerModelName == "EMULATOR") -> {
                // Matched by the enum's name string; any other model name falls through to the
                // empty else branch.
                parentFragmentListener?.onFilePrinterSelected(connectionType)

            }
            else -> {}
        }
    }

    /**
     * Disconnect device.
     * @param printer device to disconnect
     * @param deleteDevice whether the device is also deleted
     */
    @SuppressLint("MissingPermission")
    private fun disconnectCurrentDevice(printer: OpsPrinterDevice?, deleteDevice: Boolean) {
        // When detached, the SDK and DAO work is skipped, but the empty-list check and the parent
        // notification below still run.
        if (context != null) {
            // In this flavor the record is addressed by PRID and address, and no printer SDK or
            // Bluetooth bond calls are made.
            if (Flavor.isBohaOps()) {
                if(deleteDevice) {
                    // Deletion is recorded as an update: the name is set to "_deleted_",
                    // syncStatus is reset to 0 and the timestamp is set to the current UTC time.
                    opsPrinterDeviceDao?.deleteDevice(
                        prid = printer?.PRID,
                        address = printer?.deviceAddress.orEmpty(),
                        updatedDateLong = Utilities.getCurrentTimestampUTC(),
                        syncStatus = 0,
                        deletedName = "_deleted_"
                    )

                    // Only deletion posts UpdatePrinterSetting; a plain disconnect just marks the
                    // record.
                    MainBus.instance?.send(UpdatePrinterSetting())
                } else {
                    // A disconnect keeps the record and changes only its status, sync flag and
                    // timestamp.
                    opsPrinterDeviceDao?.updateDevice(
                        prid = printer?.PRID,
                        address = printer?.deviceAddress.orEmpty(),
                        connectionStatus = "DISCONNECTED",
                        updatedDateLong = Utilities.getCurrentTimestampUTC(),
                        syncStatus = 0
                    )
                }
                // The list is cleared and refilled in place because the adapter holds this same
                // object; if getAll() does not return an ArrayList, the list stays empty.
                deviceList?.clear()
                (OpsPrinterDevice.getAll() as? ArrayList<OpsPrinterDevice>)?.let { deviceList?.addAll(it) }
            } else {
                // The printer SDK is closed before the database change, chosen by the stored type
                // string; a null or unknown type goes to the else branch.
                when (printer?.type) {
                    "GOLABELBLE" -> {
                        // closePort failures are printed and ignored so that the database update
                        // still runs.
                        try {
                            PrinterSDKFactory().getGLPrinterSDK().closePort()
                        } catch (E: Exception) {
                            E.printStackTrace()
                        }
                    }
                    "AVERYDENNISONBLE" -> {
                        // Erases the device by name; unlike closePort, this call is not wrapped in
                        // a try block.
                        PrinterSDKFactory().getADPrinterSDK().eraseDevice(printer.deviceName)
                    }
                    "EMULATOR" -> {
                        // no need to do anything
                    }
                    else -> {
                        PrinterSDKFactory().getZBPrinterSDK()
                            .disconnectPrinter(printer?.deviceAddress, printer?.type)
                    }
                }
                if(deleteDevice) {
                    // In this flavor the record is matched by address alone.
                    opsPrinterDeviceDao?.deleteDevice(
                        address = printer?.deviceAddress.orEmpty(),
                        updatedDateLong = Utilities.getCurrentTimestampUTC(),
                        syncStatus = 0,
                        deletedName = "_deleted_"
                    )

                    MainBus.instance?.send(UpdatePrinterSetting())
                } else {
                    opsPrinterDeviceDao?.updateDevice(
                        address = printer?.deviceAddress.orEmpty(),
                        connectionStatus = "DISCONNECTED",
                        updatedDateLong = Utilities.getCurrentTimestampUTC(),
                        syncStatus = 0
                    )
                }
                // Refilled in place, as in the branch above, so the existing adapter sees the new
                // contents.
                deviceList?.clear()
                (OpsPrinterDevice.getAll() as? ArrayList<OpsPrinterDevice>)?.let { deviceList?.addAll(it) }

                // The default adapter is null on hardware without Bluetooth, and both nulls skip
                // the unpairing loop.
                val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
                val pairedDevices: Set<BluetoothDevice>? = adapter?.bondedDevices

                if (pairedDevices != null) {
                    if(pairedDevices.isNotEmpty()) {
                        for (bt in pairedDevices) {
                            try {
                                // unpair the printer through the hidden removeBond API
                                if (bt.address == printer?.deviceAddress) {
                                    // This runs on a plain disconnect as well as on delete, so the
                                    // printer must be paired again before reconnecting. A failure
                                    // is printed and the loop continues.
                                    bt.javaClass.getMethod("removeBond").invoke(bt)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
        // Switches to the empty-state view after the last device goes away; this check also runs
        // when no context was present.
        if (deviceList?.isEmpty() == true) {
            noDeviceConnectedLayout()
        }
        // The parent is informed before the adapter redraws from the refilled deviceList.
        parentFragmentListener?.onDeviceDisconnected()
        deviceAdapter?.notifyDataSetChanged()
    }
    /**
     * Update current device status
     * @param macAddress address of the device whose status changed
     * @param status new connection status
     */
    fun updateCurrentDeviceStatus(macAddress: String? = null, status: String? = null) {
        // Public entry point for status changes; with both defaults null it only reloads and
        // redraws the list.
        showConnectedPrinterLayout(macAddress, status)
    }
    /**
     * Shows the paired printers list, updating the status of the given device
     * @param macAddress address of the device whose status changed
     * @param status new connection status
     */
    private fun showConnectedPrinterLayout(macAddress: String? = null, status: String? = null) {
        // Without a context nothing is reloaded or shown.
        this@ConnectionSettingsFragment.context?.let { mContext ->
            deviceList = OpsPrinterDevice.getAll() as ArrayList<OpsPrinterDevice>?
            deviceList?.let {
                // Only the device whose address equals macAddress is changed, and every other
                // record keeps its stored status.
                if(deviceList?.isNotEmpty() == true) {
                    deviceList?.forEach { opsPrinterDevice ->
                        if(opsPrinterDevice.deviceAddress == macAddress) {
                            // For this type the SDK's live connection state wins over the status
                            // argument. For example, status "CONNECTED" with isConnected false
                            // stores "DISCONNECTED".
                            if(opsPrinterDevice.type == "GOLABELBLE") {
                                if(PrinterSDKFactory().getGLPrinterSDK().isConnected(opsPrinterDevice.deviceAddress)) {
                                    opsPrinterDevice.connectionStatus = "CONNECTED"
                                } else {
                                    opsPrinterDevice.connectionStatus = "DISCONNECTED"
                                }

                            } else {
                                // A null status leaves the stored value unchanged.
                                status?.let { stateStatus ->
                                    opsPrinterDevice.connectionStatus = stateStatus
                                }

                            }
                        }
                    }
                }
            }
            // The whole list is written back so that the changed status is saved; a null list
            // writes nothing.
            opsPrinterDeviceDao?.insertAll(deviceList.orEmpty())

            // A new adapter is built on each call around the current deviceList object, which
            // later disconnects mutate in place.
            deviceAdapter = PairedDevicesAdapter(mContext, deviceList, this)
            pairedDevicesRecycler?.adapter = deviceAdapter
            pairedDevicesRecycler?.layoutManager =
                LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            deviceAdapter?.notifyDataSetChanged()

            // create divider line separation between list items
            val itemDecoration =
                DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
            val dividerDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.divider)
            // A divider is added only when the list has no decoration yet, so repeated refreshes
            // don't stack dividers.
            if (dividerDrawable != null && pairedDevicesRecycler?.itemDecorationCount == 0) {
                itemDecoration.setDrawable(dividerDrawable)
                pairedDevicesRecycler?.addItemDecoration(
                    itemDecoration
                )
            }
            // The list is shown only when it holds at least one device and the view exists;
            // otherwise the empty-state text is shown.
            if (this@ConnectionSettingsFragment.deviceList?.isNotEmpty() == true && pairedDevicesRecycler != null) {
                pairedDevicesRecycler?.visibility = View.VISIBLE
                noPrinterConnectedText?.visibility = View.GONE

            } else {
                noDeviceConnectedLayout()
            }
        }
    }

    /**
     * Deletes the device
     * @param opsPrinterDevice The device to delete
     */
    private fun deleteDevice(opsPrinterDevice: OpsPrinterDevice?) {
        // Delete reuses the disconnect path, so it also closes the SDK port and, in the non-PRID
        // flavor, removes the Bluetooth bond.
        disconnectCurrentDevice(opsPrinterDevice, true)
    }

    /**
     * Shows the layout for no connected printer
     */
    private fun noDeviceConnectedLayout() {
        noPrinterConnectedText?.visibility = View.VISIBLE
        pairedDevicesRecycler?.visibility = View.GONE
    }

    /**
     * Connects to the given printer
     * @param printer device to connect
     */
    private fun onConnectClicked(printer: OpsPrinterDevice?) {
        // This flavor connects without checking Bluetooth; the other requires isBluetoothAvailable
        // to return true, and otherwise the tap is ignored.
        if (Flavor.isBohaOps()) {
            printer?.let { parentFragmentListener?.connectToDevice(it, true) }
        } else {
            if(parentFragmentListener?.isBluetoothAvailable() == true) {
                printer?.let { parentFragmentListener?.connectToDevice(it, true) }
            }
        }
    }

    /**
     * Disconnects the given printer
     * @param printer device to disconnect
     */
    private fun onDisconnectClicked(printer: OpsPrinterDevice?) {
        // Uses the same flavor gate as connect; when Bluetooth is unavailable in the other flavor,
        // nothing is disconnected.
        if (Flavor.isBohaOps()) {
            disconnectCurrentDevice(printer, false)
        } else {
            if(parentFragmentListener?.isBluetoothAvailable() == true) {
                disconnectCurrentDevice(printer, false)
            }
        }
    }

    private fun onEditClicked(printer: OpsPrinterDevice?) {
        printer?.let { parentFragmentListener?.editDevice(it) }
    }

    /**
     * Builds the per-device menu, which depends on menu_printer_scale's order: item 2 is delete
     * and item 1 is the connect/disconnect toggle.
     */
    override fun onOptionClicked(printer: OpsPrinterDevice, view: View) {
        context?.let { mContext ->
            val contextThemeWrapper = ContextThemeWrapper(mContext, R.style.PopupMenu)
            val popup = PopupMenu(contextThemeWrapper, view)
            popup.inflate(R.menu.menu_printer_scale)
            popup.gravity = Gravity.RIGHT
            // The delete title is turned into a span that colours its whole length red.
            val deletePrinter = popup.menu.getItem(2)
            val spannable = SpannableString(deletePrinter.title)
            spannable.setSpan(
                ForegroundColorSpan(Color.RED),
                0,
                spannable.length,
                0
            )
            deletePrinter.title = spannable
            // The toggle's title reflects the status the device had when the menu opened.
            val connectDisconnectPrinter = popup.menu.getItem(1)
            if (printer.connectionStatus == "CONNECTED") {
                connectDisconnectPrinter.title = getString(R.string.disconnect)
            } else {
                connectDisconnectPrinter.title = getString(R.string.connect)
            }
            // Returns true for the three handled ids, so the menu treats them as consumed.
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_edit_printer -> {
                        onEditClicked(printer)
                        true
                    }
                    R.id.action_disconnect_printer -> {
                        // The same menu id means disconnect or connect, depending on the captured
                        // printer's status at the moment of the click.
                        if (printer.connectionStatus == "CONNECTED") {
                            onDisconnectClicked(printer)
                        } else {
                            onConnectClicked(printer)
                        }
                        true
                    }
                    R.id.action_delete_printer -> {
                        showDeletePrinterConfirmation(printer)
                        true
                    }
                    else -> false
                }
            }
            popup.show()
        }
    }

    /**
     * Only the positive button deletes; no dialog is built while the fragment is detached.
     */
    private fun showDeletePrinterConfirmation(printer: OpsPrinterDevice?) {
        val builder =
            context?.let {
                AlertDialog.Builder(
                    it
                )
                    .setTitle(getString(R.string.delete_printer))
                    .setMessage(getString(R.string.delete_printer_confirmation))
                    .setNegativeButton(
                        R.string.no
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(
                        getString(R.string.yes)
                    ) { dialog, _ ->
                        deleteDevice(printer)
                        dialog.dismiss()
                    }
                    .create()
            }
        builder?.show()
    }
}
