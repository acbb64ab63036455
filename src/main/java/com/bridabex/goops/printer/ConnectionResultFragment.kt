/*
 * Shows the outcome of connecting a printer: the user names it, sees its active trays in a grid
 * and gets live tray statuses, and the parent reads back the configured device. newInstance sets
 * the device, mode, type and parent listener. onCreateView loads label sizes and the view models
 * and may subscribe to printer updates, and onViewCreated then registers for bus events, fills the
 * name and builds the grid. Status events go through updateStatuses, which can rebuild the grid.
 * getPrinterDevice writes the name, connection status and default-tray flags onto the device
 * before returning it.
 */
package com.bridabex.goops.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.entity.printer.PrinterTrayStatus
import com.bridabex.goops.helpers.PrinterConnectionListener
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsViewModel
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.PrinterTrayStatusUpdates
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Acts as the PrinterMeshAdapter listener, so the grid's info taps reach onClickInfo and tray
 * changes reach checkStatus.
 */
class ConnectionResultFragment : Fragment(), PrinterMeshAdapter.PrinterMeshListener {
    /**
     * Assigned by initViewModel inside onCreateView; setPrintersMech and onViewCreated read it
     * afterwards.
     */
    lateinit var connectionSettingsViewModel: ConnectionSettingsViewModel
    /**
     * Assigned in onViewCreated only when a context exists; getDeviceDefaultName reads it for
     * several printer types, so calling that earlier throws.
     */
    lateinit var appDatabase: AppDatabase
    private var printerType: PrinterType? = null
    /**
     * Decides whether the success message shows, whether the first active tray gets default flags,
     * and whether getPrinterDevice marks the device connected.
     */
    private var mode: Mode? = null
    /**
     * Last accepted tray statuses; null until the first bus event, and passed to every newly built
     * adapter.
     */
    private var statusList: List<PrinterTrayStatus>? = null

    enum class Mode {
        EDIT,
        NEW,
        RECONNECT
    }

    /**
     * Filled in onCreateView; its first entry is the size used to look up existing default
     * printers, and when it is empty no default flags are set and checkStatus reports true.
     */
    private lateinit var labelSizes : List<NomeLabelSizes>
    private var parentFragmentListener: PrinterParentFragmentListener? = null
    private var friendlyNameEditText: EditText? = null
    private var device: OpsPrinterDevice? = null

    private var printerSettingsViewModel: PrinterSettingsViewModel? = null
    /**
     * Holds the bus subscription from registerToBus, disposed in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    private var resultText: TextView? = null
    private var iconResult: ImageView? = null

    private var printerMeshAdapter: PrinterMeshAdapter? = null

    private var printerConnectionListener: PrinterConnectionListener? = null

    private var nameYourPrinterText: TextView? = null
    private var printerNameText: TextView? = null
    private var nameLayout: LinearLayout? = null

    companion object {
        /**
         * newInstance is the way to build this fragment for use; the
         * fields it sets are not stored in arguments, so a fragment recreated by the system has
         * them null.
         */
        fun newInstance(
            printerType: PrinterType?,
            device: OpsPrinterDevice?,
            mode: Mode,
            parentFragmentListener: PrinterParentFragmentListener
        ) = ConnectionResultFragment().apply {
            this.printerType = printerType
            this.parentFragmentListener = parentFragmentListener
            this.device = device
            this.mode = mode
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        // Same condition as the subscribe call in onCreateView, so emulator devices are neither
        // subscribed nor unsubscribed.
        if (Flavor.isBohaOps && device?.printerTypeId != PrinterType.emulatorPrinterType.id) {
            printerConnectionListener?.unSubscribePrinterListener()
        }
    }
    private fun initViewModel(){
        // Scoped to this fragment, built by a factory that receives the application.
        val model: ConnectionSettingsViewModel by viewModels { ConnectionSettingsViewModelFactory(getApp()) }
        connectionSettingsViewModel = model
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the parent's buttons are reset even when returning to this
        // page.
        parentFragmentListener?.changeLeftButtonVisibility(false)
        parentFragmentListener?.changeRightButtonColors()
        parentFragmentListener?.changeRefreshButtonVisibility(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_connection_result, container, false).also { mainView ->
        initViewModel()
        context?.let {
            // labelSizes stays uninitialized if there is no context here, and later reads of it
            // would throw.
            labelSizes = connectionSettingsViewModel.getLabelSizes(it)
        }
        resultText = mainView.findViewById(R.id.goLabelResultText)
        iconResult = mainView.findViewById(R.id.iconResult)
        nameYourPrinterText = mainView.findViewById(R.id.nameYourPrinterText)
        printerNameText = mainView.findViewById(R.id.printerNameText)
        friendlyNameEditText = mainView.findViewById(R.id.friendlyNameEditText)
        nameLayout = mainView.findViewById(R.id.nameLayout)
        // On devices that DeviceIdHelper does not report as normal, the result and naming views
        // are hidden; onViewCreated later sets iconResult and resultText visibility again from
        // mode.
        if (!DeviceIdHelper.isNormalDevice()) {
            resultText?.isVisible = false
            friendlyNameEditText?.isVisible = false
            nameYourPrinterText?.isVisible = false
            printerNameText?.isVisible = false
            iconResult?.isVisible = false
        }
        // Activity-scoped, so it is shared with the activity's other fragments; the same object
        // serves as the printer connection listener.
        val viewModel: PrinterSettingsViewModel by activityViewModels()
        printerSettingsViewModel = viewModel
        printerConnectionListener = viewModel

        if (Flavor.isBohaOps && device?.printerTypeId != PrinterType.emulatorPrinterType.id) {
            printerConnectionListener?.subscribePrinterListener(device)
        }
    }

    /**
     * Builds a default name from printerType's name, or a type-specific string when that is null,
     * plus one more than the number of saved devices already using that default name. For example,
     * with two saved devices under that name the result is the name followed by 3.
     */
    private fun getDeviceDefaultName(): String {
        when (device?.type) {
            "BOHA_TERMINAL", "BOHA_USB_WORKSTATION" -> return getString(R.string.boha_terminal)
            "ZEBRA_ZD411", "ZEBRA_ZQ521" -> {
                val findPrinterName = printerType?.printerName ?: getString(R.string.zebra_411_printer)
                // A null list from the DAO counts as zero.
                val count = appDatabase.opsPrinterDeviceDao().getAllByDefaultName(findPrinterName)?.size ?: 0
                return "$findPrinterName ${count + 1}"
            }
            "ZEBRA_ZD411_WIFI" -> {
                val findPrinterName = printerType?.printerName ?: getString(R.string.zebra_411_printer_wifi)
                val count = appDatabase.opsPrinterDeviceDao().getAllByDefaultName(findPrinterName)?.size ?: 0
                return "$findPrinterName ${count + 1}"
            }
            "ZEBRA_ZQ521_WIFI" -> {
                val findPrinterName = printerType?.printerName ?: getString(R.string.zebra_521_printer_wifi)
                val count = appDatabase.opsPrinterDeviceDao().getAllByDefaultName(findPrinterName)?.size ?: 0
                return "$findPrinterName ${count + 1}"
            }
            "ZEBRA_ZD621R" -> {
                val findPrinterName = printerType?.printerName ?: getString(R.string.zebra_printer_bluetooth)
                // This branch counts through OpsPrinterDevice rather than the appDatabase DAO, so
                // it does not need appDatabase.
                val count = OpsPrinterDevice.getAllByDefaultName(findPrinterName)?.size ?: 0
                return "$findPrinterName ${count + 1}"
            }
            "ZEBRA_ZD621R_WIFI" -> {
                val findPrinterName = printerType?.printerName ?: getString(R.string.zebra_printer_wifi)
                val count = OpsPrinterDevice.getAllByDefaultName(findPrinterName)?.size ?: 0
                return "$findPrinterName ${count + 1}"
            }
            "AVERYDENNISONBLE" -> {
                val findPrinterName = printerType?.printerName ?: getString(R.string.avery_dennison_bluetooth)
                val count = OpsPrinterDevice.getAllByDefaultName(findPrinterName)?.size ?: 0
                return "$findPrinterName ${count + 1}"
            }
            "EMULATOR" -> {
                val findPrinterName = printerType?.printerName ?: getString(R.string.file_printer)
                val count = appDatabase.opsPrinterDeviceDao().getAllByDefaultName(findPrinterName)?.size ?: 0
                return "$findPrinterName ${count + 1}"
            }
            "BOHA_STATION" -> {
                // Stations take their smart name with no counter.
                return device?.getSmartName(context).toString()
            }
            else -> {
                // Every type not matched above falls back to the GO label Bluetooth string.
                val findPrinterName = printerType?.printerName ?: getString(R.string.go_label_bluetooth)
                val count = OpsPrinterDevice.getAllByDefaultName(findPrinterName)?.size ?: 0
                return "$findPrinterName ${count + 1}"
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bus subscription starts before the grid exists; events arriving first only update
        // statusList, which setPrintersMech then hands to the adapter.
        registerToBus()
        context?.let { mContext ->
            appDatabase = AppDatabase.getAppDatabase(mContext)
            val printerIdentifier = PrinterIdentifier
            // The page name is only set for types PrinterIdentifier accepts, and the printer-type
            // block at the end can overwrite it.
            if (printerIdentifier.canBeConnectedToGO(device?.type)) {
                val finalName = printerIdentifier.getNameForPrinter(mContext, device?.type)
                parentFragmentListener?.changePageName(finalName)
            }

            // An existing friendly name is kept; otherwise the generated default is shown.
            friendlyNameEditText?.setText(device?.friendlyName ?: getDeviceDefaultName())
        }

        // In EDIT mode the device is already set up, so the connection-success icon and text are
        // hidden.
        if (mode == Mode.EDIT) {
            iconResult?.isVisible = false
            resultText?.isVisible = false
        } else {
            iconResult?.isVisible = true
            resultText?.isVisible = true
        }

        // On BohaOps the default name is appended, which runs getDeviceDefaultName and its count
        // query a second time.
        resultText?.text = "${getString(R.string.successfully_connected_printer)}${if (Flavor.isBohaOps) " ${getDeviceDefaultName()}" else ""}"

        parentFragmentListener?.changeRightButtonAction(PrinterDialogParentFragment.RightButtonAction.DONE)
        setPrintersMech()

        // Only when the printer type is found: BohaOps uses the generic configuration title and
        // other flavors use "Configure" plus the type's name.
        device?.printerTypeId?.let { printerTypeId ->
            connectionSettingsViewModel.getPrinterType(
                printerTypeId
            )?.printerName?.let { printName ->
                var finalName = getString(R.string.configure)+ " " + printName
                parentFragmentListener?.changePageName(if (Flavor.isBohaOps) (context?.getString(R.string.printer_configuration) ?: finalName) else finalName)
            }
        }
    }

    /**
     * PRINTERS MECH
     */
    private fun setPrintersMech() {
        // Builds a new adapter on each call; it runs from onViewCreated and again after
        // updateStatuses changes the external trays. Tablets get two columns, other devices one.
        context?.let { mContext ->
            val mLayoutManager = GridLayoutManager(context, if (SubWayApplication.isTablet) 2 else 1)
            view?.findViewById<RecyclerView>(R.id.printerGridView)?.layoutManager = mLayoutManager

            val connectionSettingsViewModel = connectionSettingsViewModel
            val sensorTypes = connectionSettingsViewModel.getSensorTypesFor(device?.printerTypeId)
            printerMeshAdapter = PrinterMeshAdapter(mContext, this)
            // Gives the new adapter the latest statuses so a rebuild does not lose them.
            statusList?.let {
                printerMeshAdapter?.setStatuses(it)
            }

            // Indexes count only active trays, so the first active tray, not the first tray, can
            // receive defaults in NEW mode.
            device?.trays?.let { trays ->
                trays.filter { it.isActive }.forEachIndexed { index, mTray ->
                    if (index == 0 && mode == Mode.NEW) {
                        if (labelSizes.isNotEmpty()) {
                            // A flag is set only when no printer is yet the default for that
                            // module at the first label size. For example, if a prepping default
                            // exists but no labeling default does, this tray becomes the labeling
                            // and custom-label default but not the prepping default.
                            mTray.isDefaultForCustomLabels =
                                OpsPrinterDevice.getDefaultPrinterByModule(
                                    OpsPrinterDevice.PrintableModule.CustomLabels,
                                    labelSizes[0]
                                ) == null
                            mTray.isDefaultForPrepping =
                                OpsPrinterDevice.getDefaultPrinterByModule(
                                    OpsPrinterDevice.PrintableModule.Prepping,
                                    labelSizes[0]
                                ) == null
                            mTray.isDefaultForLabeling =
                                OpsPrinterDevice.getDefaultPrinterByModule(
                                    OpsPrinterDevice.PrintableModule.Labeling,
                                    labelSizes[0]
                                ) == null
                        }
                    }
                    printerMeshAdapter?.items?.add(
                        PrinterMeshAdapter.PrinterMesh(
                            mTray,
                            sensorTypes,
                            labelSizes
                        )
                    )
                }
            }
            // Change animations are turned off for this grid, so rebinding items after a status
            // update does not animate.
            view?.findViewById<RecyclerView>(R.id.printerGridView)?.adapter = printerMeshAdapter
            (view?.findViewById<RecyclerView>(R.id.printerGridView)?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
        }
    }

    private fun registerToBus() {
        // When MainBus has no instance, no status updates arrive. Events are delivered on the main
        // thread, and everything other than PrinterTrayStatusUpdates is ignored.
        MainBus.getInstance()?.let { bus ->
            compositeDisposable.add(
                bus.busObservable.subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe { obj ->
                    if (obj is PrinterTrayStatusUpdates) updateStatuses(obj.statusList)
                })
        }
    }

    /**
     * Order-independent comparison matched by prId: [A, B] and [B, A] are equal. A size
     * difference, a missing prId or a failing areEqual returns false.
     */
    private fun checkStatusesEqual(statusList: List<PrinterTrayStatus>, otherStatusList: List<PrinterTrayStatus>): Boolean {
        if (statusList.size != otherStatusList.size) return false
        statusList.forEach { status ->
            val statusComp = otherStatusList.firstOrNull { it.prId == status.prId }
            if (statusComp?.areEqual(status) != true) return false
        }
        return true
    }

    /**
     * Called by the parent to collect the result. A typed name always wins; an empty name becomes
     * the generated default only in NEW mode, so EDIT keeps the old name.
     */
    fun getPrinterDevice(): OpsPrinterDevice? {
        if (friendlyNameEditText?.text?.toString()?.isNotEmpty() == true) {
            device?.friendlyName = friendlyNameEditText?.text?.toString()
        } else if (mode==Mode.NEW) {
            device?.friendlyName = getDeviceDefaultName()
            device?.connectionStatus = "CONNECTED"
        }

        // A new or reconnected device is marked connected even when the user also typed a name.
        if (mode==Mode.RECONNECT || mode==Mode.NEW) {
            device?.connectionStatus = "CONNECTED"
        }

        //If there is no default prep printer or it is this device
        OpsPrinterDevice.getPreppingDefaultPrinter()?.let {
            if (device == it) {
                //If none of this device's trays is the default for prepping
                device?.trays?.firstOrNull { it.isDefaultForPrepping }?: run {
                    // Picks the first tray in the list, active or not.
                    device?.trays?.firstOrNull()?.isDefaultForPrepping = true
                }
            }
        }?: run {
            device?.trays?.firstOrNull { it.isDefaultForPrepping }?: run {
                device?.trays?.firstOrNull()?.isDefaultForPrepping = true
            }
        }

        //If there is no default label printer or it is this device
        OpsPrinterDevice.getCustomLabelsDefaultPrinter()?.let {
            if (device == it) {
                //If none of this device's trays is the default for custom labels
                device?.trays?.firstOrNull { it.isDefaultForCustomLabels }?: run {
                    device?.trays?.firstOrNull()?.isDefaultForCustomLabels = true
                }
            }
        }?: run {
            device?.trays?.firstOrNull { it.isDefaultForCustomLabels }?: run {
                device?.trays?.firstOrNull()?.isDefaultForCustomLabels = true
            }
        }

        return device
    }

    private fun updateStatuses(newStatuses: List<PrinterTrayStatus>?) {
        // Null lists count as empty, and nothing happens when the statuses match the current ones.
        val shouldUpdate = !checkStatusesEqual(statusList ?: ArrayList(), newStatuses ?: ArrayList())

        if (shouldUpdate) {
            statusList = newStatuses
            printerMeshAdapter?.setStatuses(newStatuses)
            // Only BohaOps terminals add or remove external trays based on the statuses.
            if (Flavor.isBohaOps && (DeviceIdHelper.isBohaUsbTerminal() || DeviceIdHelper.isBohaTerminal())) {
                // Tray ids are passed as Doubles, converted through their string form.
                val currentDevices = printerMeshAdapter?.items?.map { it.tray.id.toString().toDouble() } ?: listOf()
                context?.let { mContext ->
                    if (OpsPrinterDevice.addRemoveExternalTray(mContext, currentDevices, statusList)) {
                        // After a tray change, the device becomes the first saved device and the
                        // grid is rebuilt from it.
                        device = OpsPrinterDevice.getAll()?.firstOrNull()
                        setPrintersMech()
                    } else {
                        // statusList already holds newStatuses at this point, so the repeated call
                        // compares the list with itself.
                        updateStatuses(newStatuses)
                    }
                }
            }
        }
    }

    /**
     * Listen for when the user clicks into the "Default Printers" Section tap for more information
     */
    override fun onClickInfo() {
        context?.let { mContext ->
            var moduleName = mContext.getString(R.string.labeling)
            LicensingInfo.getLicenses(mContext)?.timers?.let {
                moduleName += if (it.isEnabled()){
                    "/${mContext.getString(R.string.timers)}"
                } else {
                    ""
                }
            }
            AlertDialog.Builder(mContext).let { alertDialog ->
                alertDialog.setTitle(mContext.getString(R.string.default_printers))
                alertDialog.setMessage(String.format(mContext.getString(R.string.default_printers_message),moduleName))
                alertDialog.setPositiveButton(mContext.getString(R.string.ok)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                alertDialog.show()
            }
        }
    }

    override fun checkStatus(tray: OpsPrinterDevice.Tray) {
        // Tells the parent whether label-size selection is satisfied: true when there are no label
        // sizes or when the adapter reports a tray with a size.
        parentFragmentListener?.labelSizeSelection(labelSizes.isEmpty() || printerMeshAdapter?.hasSideWithLabelSize() == true)
    }
}
