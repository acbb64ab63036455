/*
 * Shows a pickable list of printers plus static connection instructions, and reports the user's
 * choice and scanning needs to a parent listener. Fields set by newInstance pick the name filter
 * and decide which discovery runs. Devices come from the Boha SDK printer list, from a Zebra Wi-Fi
 * scan that reports hits one by one and then signals completion, and from outside callers that use
 * addDevice and updateList. onCreateView must build the view model before onViewCreated, onResume
 * and onStop read it. Bluetooth scanning is started in onResume and stopped in onStop for models
 * that are not Wi-Fi.
 */
package com.bridabex.goops.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.getApp
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.accuops.debug.R
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.adapters.PrinterConnectionInstructionsAdapter
import com.bridabex.goops.adapters.PrinterDevicesAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters.PrinterTypeEnum
import com.bridabex.goops.parameters.Parameters.PrinterTypeEnum.*
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.utilities.Flavor

/**
 * Acts as the device adapter's click listener and as the Zebra scan callback, so taps and Wi-Fi
 * results arrive on this instance.
 */
class BLEListFragment : Fragment(), PrinterDevicesAdapter.OnDeviceClickedListener, ZbSDKInterface.FoundPrinterInterface {

    //region Variable

    var parentFragmentListener: PrinterParentFragmentListener? = null

    private var recyclerInstructionList: RecyclerView? = null

    private var recyclerDeviceList: RecyclerView? = null
    private var instructionListAdapter: PrinterConnectionInstructionsAdapter? = null
    private var deviceListAdapter: PrinterDevicesAdapter? = null

    private var scanningLayout: LinearLayout? = null

    private var addPrinterUsingIPLayout: LinearLayout? = null

    private var addPrinterUsingIPButton: Button? = null

    var printerHelper: TBPrinterSDKInterface? = null

    /**
     * Defaults to GOLABELBLE, but newInstance overwrites it, possibly with null, which falls
     * through to the AD name filter in onViewCreated.
     */
    var type: PrinterTypeEnum? = GOLABELBLE

    var printerType: PrinterType? = null

    private var allowedPrinters: Array<String> = arrayOf()
    /**
     * Filled by onSuccess during a Zebra Wi-Fi scan and handed to the adapter all at once in
     * onCompleteScan.
     */
    private val printersDiscoveredList = ArrayList<OpsPrinterDevice>()

    /**
     * Assigned in initViewModel during onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connectionSettingsViewModel: ConnectionSettingsViewModel

    //endregion

    //region Override

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mainView = inflater.inflate(R.layout.fragment_ble_list, container, false)

        // Must run before onViewCreated, which immediately asks the view model for the printer
        // model.
        initViewModel()
        recyclerDeviceList = mainView.findViewById(R.id.deviceListRecycler)
        recyclerInstructionList = mainView.findViewById(R.id.instructionListRecycler)

        scanningLayout = mainView.findViewById(R.id.scanningLayout)

        addPrinterUsingIPLayout = mainView.findViewById(R.id.add_printer_by_ip_layout)

        addPrinterUsingIPButton = mainView.findViewById(R.id.add_printer_by_ip_text)

        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the Boha flavor gets the SDK helper; elsewhere it is null and every printerHelper?.
        // call below is skipped.
        printerHelper = when {
            Flavor.isBohaOps() -> PrinterSDKFactory().getTBPrinterSDK()
            else -> null
        }
        printerHelper?.apply {
            // The indicator stays visible until the listAllPrinters callback calls scanFinished.
            scanStarted()
            doConnectService(object : OnServiceConnectionListener {
                override fun onServiceConnect() {
                    // Listing waits for the service connection and needs a non-null printerType,
                    // otherwise nothing is requested.
                    printerType?.apply {
                        listAllPrinters(this)
                    }
                }

                override fun onServiceFailure() {

                }
            })
        }
        if (PrinterIdentifier.isZebraWifiPrinter(type?.name)) {
            // Passing this routes each found printer to onSuccess and the end of the scan to
            // onCompleteScan.
            PrinterSDKFactory().getZBPrinterSDK().scanWifi(requireContext(), this)
        }
        val printers = UserDefaultManager.allowedPrinters
        // The allow-list only applies in debug builds: "A,B" becomes ["A","B"], while a release
        // build or an empty setting gives an empty array.
        allowedPrinters = if (!printers.isNullOrEmpty() && BuildConfig.DEBUG) {
            printers.split(",").toTypedArray()
        } else {
            arrayOf()
        }
        val printerModelText = connectionSettingsViewModel.getPrinterModel(printerType)
        printerModelText?.let {
            // Wi-Fi models get the add-by-IP row and the button wired to it; if the model lookup
            // returns null, neither branch runs and the row keeps its layout visibility.
            if (PrinterIdentifier.isWifiPrinter(it.name)) {
                addPrinterUsingIPLayout?.visibility = View.VISIBLE
                addPrinterUsingIPButton?.onClick {
                    addPrinterUsingIpTapped()
                }
                scanStarted()
            } else {
                addPrinterUsingIPLayout?.visibility = View.GONE
            }
        }

        // Each supported enum value maps to its own name-filter string array, and a null type or
        // any other value uses the AD array.
        val printerNameFilter = when (type) {
            GOLABELBLE -> resources.getStringArray(R.array.printer_names_filter_go)
            AVERYDENNISONBLE -> resources.getStringArray(R.array.printer_names_filter_ad)
            ZEBRA_ZD621R -> resources.getStringArray(R.array.printer_names_filter_zb)
            ZEBRA_ZD411 -> resources.getStringArray(R.array.printer_names_filter_zb_411)
            ZEBRA_ZQ521 -> resources.getStringArray(R.array.printer_names_filter_zq_521)
            else -> resources.getStringArray(R.array.printer_names_filter_ad)
        }

        val devicePrinterType = printerType
        val list = ArrayList<OpsPrinterDevice>()
        val connectedDevices = context?.let {
            AppDatabase.getAppDatabase(it).opsPrinterDeviceDao().getDevices()
        }
        // The adapter starts empty and is filled later through addDevice; connectedDevices is null
        // when there is no context.
        deviceListAdapter = PrinterDevicesAdapter(list, this, devicePrinterType, connectionSettingsViewModel, printerNameFilter, allowedPrinters, connectedDevices)

        instructionListAdapter = PrinterConnectionInstructionsAdapter(context?.resources?.getStringArray(R.array.static_printer_connection_instruction_array)?.toList()!!)

        recyclerInstructionList?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.adapter = instructionListAdapter
        }
        recyclerDeviceList?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.adapter = deviceListAdapter
            val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
            // The divider is only added when the drawable resolves, so without it the list shows
            // no separators.
            context?.let { it1 ->
                ContextCompat.getDrawable(it1, R.drawable.divider)?.let { drawable ->
                    dividerItemDecoration.setDrawable(drawable)
                    it.addItemDecoration(dividerItemDecoration)
                }
            }
        }
    }

    private fun initViewModel() {
        //using application = app allow to use application context in view model
        val model: ConnectionSettingsViewModel by viewModels {
            ConnectionSettingsViewModelFactory(app = getApp(this))
        }
        connectionSettingsViewModel = model
    }

    override fun onResume() {
        super.onResume()
        // In the Boha flavor the page name comes from the printer connections title string.
        when {
            Flavor.isBohaOps() -> context?.getString(R.string.printer_connections)?.let {
                parentFragmentListener?.changePageName(it)
            }
            else -> printerType?.printerName?.let {
                parentFragmentListener?.changePageName(it)
            }
        }
        // Sets up the parent's controls for this page: Cancel on the right, no left button, and
        // the bottom bar and refresh shown.
        parentFragmentListener?.changeRightButtonAction(PrinterDialogParentFragment.RightButtonAction.CANCEL)
        parentFragmentListener?.changeRightButtonVisibility(true)
        parentFragmentListener?.changeLeftButtonVisibility(false)
        parentFragmentListener?.changeBottomLayoutVisibility(true)
        parentFragmentListener?.changeRefreshButtonVisibility(true)

        val printerModelText = connectionSettingsViewModel.getPrinterModel(printerType)
        // Bluetooth scanning belongs to the parent; starting it here and stopping it in onStop
        // keeps the two calls paired for non-Wi-Fi models.
        if (PrinterIdentifier.isNotWifiPrinter(printerModelText?.name)) {
            parentFragmentListener?.startScanning()
        }
    }

    override fun onStop() {
        super.onStop()
        val printerModelText = connectionSettingsViewModel.getPrinterModel(printerType)
        if (PrinterIdentifier.isNotWifiPrinter(printerModelText?.name)) {
            parentFragmentListener?.stopScanning()
        }
    }

    //endregion

    //region Function

    fun listAllPrinters(printerType: PrinterType) {
        // Printers whose PRID matches a CONNECTED device are dropped, so PRIDs [1,2,3] with
        // connected [2] add only 1 and 3. scanFinished still runs when the fragment has no
        // context.
        printerHelper?.listAllPrinter(printerType, object : PrinterListInterface {
            override fun onListPrintersResults(printerLists: List<OpsPrinterDevice>) {
                context?.let {
                    val connectedPrinters = OpsPrinterDevice.getDevices("CONNECTED")
                    printerLists.filterNot { oPD ->
                        connectedPrinters?.map { it.PRID }.orEmpty().contains(oPD.PRID)
                    }.let { list ->
                        setRecyclerView(list)
                    }
                }
                scanFinished()
            }
        })
    }

    /**
     * Adds every device without filters, then does one full refresh instead of one per item.
     */
    private fun setRecyclerView(list: List<OpsPrinterDevice>) {
        list.forEach {
            addDevice(it, false)
        }
        updateList()
    }

    private fun addPrinterUsingIpTapped() {
        parentFragmentListener?.onConnectIpTapped(printerType)
    }

    fun addDevice(device: OpsPrinterDevice, hasFilters: Boolean) {
        // hasFilters is passed straight to the adapter's addUnique; public so the parent can push
        // Bluetooth results, then call updateList.
        deviceListAdapter?.addUnique(device, hasFilters)
    }

    fun updateList() {
        // A full rebind, meant to follow a batch of addDevice calls.
        deviceListAdapter?.notifyDataSetChanged()
    }

    fun scanFinished() {
        scanningLayout?.visibility = View.GONE
    }

    fun scanStarted() {
        scanningLayout?.visibility = View.VISIBLE
    }

    fun resetList() {
        deviceListAdapter?.resetList()
    }

    //endregion

    //region OnClick

    override fun onDeviceClicked(device: OpsPrinterDevice) {
        parentFragmentListener?.onBluetoothDeviceClicked(device)
    }

    override fun onSuccess(ipAddress: String, portNumber: Int) {
        // Only records the hit, and the list is not touched until onCompleteScan.
        if (PrinterIdentifier.isZebraWifiPrinter(type?.name)) {
            printersDiscoveredList.add(OpsPrinterDevice(ipAddress, portNumber, type?.name))
        }
    }

    override fun onCompleteScan() {
        // Adapter and view changes are posted to the UI thread; with no activity the block never
        // runs and the indicator stays visible.
        activity?.runOnUiThread {
            if (PrinterIdentifier.isZebraWifiPrinter(type?.name)) {
                setRecyclerView(printersDiscoveredList)
            }
            scanFinished()
        }
    }

    //endregion

    //region Companion Object

    companion object {
        /**
         * These fields are read in onViewCreated and onResume, so they must be set here before the
         * fragment is added.
         */
        fun newInstance(parentFragmentListener: PrinterParentFragmentListener, mType: PrinterTypeEnum?, printerType: PrinterType?): BLEListFragment {
            val fragment = BLEListFragment()
            fragment.parentFragmentListener = parentFragmentListener
            fragment.type = mType
            fragment.printerType = printerType
            return fragment
        }
    }

    //endregion
}
