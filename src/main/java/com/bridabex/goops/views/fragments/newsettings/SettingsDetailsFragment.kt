/*
 * Shows one screen of settings rows in a RecyclerView and turns taps on those rows into stored
 * settings or actions. Each tap goes through itemClicked, which picks a branch by the row's class
 * and SettingsItem.type. A branch usually opens a dialog, writes the choice through
 * UserDefaultManager.setSyncUserDefault and calls notifyDataSetChanged, so the adapter redraws
 * from the stored values. Changes the host must react to are reported through
 * SettingsListener.switchValueChanged. A MainBus subscription, held from onViewCreated to
 * onDestroyView, refreshes rows and progress text when storage, printer, scale or download events
 * arrive. Clearing app data runs as a chain: a server check, a confirmation, a check for unsynced
 * reports or a sync, then a background clear.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.helpers.PrinterConnectionListener
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.scale.ScaleViewModel
import com.bridabex.goops.scale.ScaleViewModelFactory
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.troubleshoot.ConnectionStatusType
import com.bridabex.goops.troubleshoot.ConnectionStatusValue
import com.bridabex.goops.troubleshoot.viewmodel.TroubleShootViewModel
import com.bridabex.goops.viewmodel.CustomLabelViewModel
import com.bridabex.goops.views.fragments.SignOutDialogFragment
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wajahatkarim3.roomexplorer.RoomExplorer
import com.bridabex.appupdate.model.AppUpdate
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.goops.data.OptionSetFromPortalStatus
import com.bridabex.goops.data.SettingLabelingPrinter
import com.bridabex.goops.data.SettingPrinter
import com.bridabex.goops.data.SettingScale
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.data.SettingsRemotePrinting
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.labelling.DataInspectorFragment
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.OfflineDataPurgeManager
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.printer.LabelSizeDialogFragment
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printserver.utilities.PrintServerHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.LockTaskHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.SettingsNestedActivity
import com.bridabex.inventory.InventoryModule
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.bridabex.goops.nome.services.DownloadProgressEvent
import com.bridabex.goops.nome.services.FontDownloadProgressEvent
import com.bridabex.goops.nome.services.LabelDownloadProgressEvent
import com.bridabex.goops.nome.services.MediaProgressEvent
import com.bridabex.goops.utilities.getExtensionFromFile
import com.bridabex.goops.utilities.getFileNameWithoutExtension
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.DataLossConfirmation
import com.bridabex.goops.utilities.bus.events.DownloadLabelsEvent
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.ShowProgressDialogWithMessage
import com.bridabex.goops.utilities.bus.events.UpdateGeneralSetting
import com.bridabex.goops.utilities.bus.events.UpdatePrinterList
import com.bridabex.goops.utilities.bus.events.UpdatePrinterSetting
import com.bridabex.goops.utilities.bus.events.UpdateScales
import com.bridabex.goops.utilities.bus.events.UpdateStorage
import com.bridabex.media.utilities.Utilities as MediaUtilities
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.switchingUsers.ChangeUserPinDialog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.get2LetterLanguageCode
import com.bridabex.goops.utilities.getFullLanguageName
import java.io.IOException
import com.bridabex.goops.database.kiosk.NomeFonts
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.views.dialogs.RemotePrintingLogDialog
import com.bridabex.goops.views.dialogs.UnitOfMeasureLabelSizeDialog
import com.bridabex.goops.views.fragments.MissingFontsDialogFragment
import com.bridabex.goops.views.fragments.MissingLabelTemplatesDialogFragment
import android.graphics.Typeface
import android.view.Gravity
import androidx.lifecycle.ViewModelProviders
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.toPx
import com.bridabex.goops.viewmodel.factories.CustomLabelViewModelFactory
import java.math.BigDecimal
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bridabex.goops.printer.PrinterDeviceAdapter
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.views.dialogs.UserSessionDurationDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import android.content.DialogInterface
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.slider.Slider
import com.bridabex.goops.utilities.percentageFormatWithSign

/**
 * Acts as the row listener for DetailsSettingsAdapter and as the selection listener for the
 * printer and scale pick-lists it opens. Callbacks from those adapters therefore land back in this
 * fragment, and the pick-list callbacks end in a switchValueChanged call.
 */
class SettingsDetailsFragment : Fragment(), DetailsSettingsAdapter.DetailsSettingsAdapterListener,
    SelectPrinterAdapter.SelectedPrinterInterface, SelectScaleAdapter.SelectedScaleInterface {
    /**
     * Media download actions that the host activity carries out. onAttach casts the activity to
     * this interface and throws when the activity doesn't implement it, so the activity must
     * implement it before this fragment is attached.
     */
    interface SettingsDetailsFragmentListener {
        fun downloadMediaFiles()
        fun stopDownloadMediaFiles()
        fun deleteDownloadedMediaFiles()
    }

    companion object {

        /**
         * Stores the row list and listener straight into fields rather than the arguments bundle,
         * so they exist only on this instance. isMediaSettingClicked defaults to false and decides
         * whether initEventBus posts the first media progress message.
         */
        fun newInstance(
            settingsList: ArrayList<Any>,
            listener: SettingsListener,
            isMediaSettingClicked: Boolean = false
        ): SettingsDetailsFragment {
            val fragment = SettingsDetailsFragment()
            fragment.mSettingsList = settingsList
            fragment.mListener = listener
            fragment.isMediaSettingClicked = isMediaSettingClicked
            return fragment
        }
    }

    /**
     * Built in onViewCreated only when the fragment has an activity. Every handler calls it with
     * ?., so those calls do nothing until then.
     */
    var mAdapter: DetailsSettingsAdapter? = null

    /**
     * Rows shown on screen, which may hold SettingsItem, SettingPrinter, SettingScale,
     * SettingLabelingPrinter and SettingsRemotePrinting objects. Adapter positions index straight
     * into it, and bus handlers find rows in it by key and change their names in place.
     */
    private var mSettingsList: ArrayList<Any>? = null
    var mListener: SettingsListener? = null
    private var floatingViewManager: FloatingViewManager? = null
    /**
     * Floating stepper view used by showStepPercentageDialog. It is created on first use and
     * rebuilt each time the stepper opens. Tapping the background layout hides it together with
     * the tooltip.
     */
    private var dialogChangePercentage: FloatingViewManager? = null
    private var logoutListener: SignOutDialogFragment.LogoutListener? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    /**
     * Kept as fields so onPrinterSelected and onScaleSelected can dismiss the dialog that started
     * the pick.
     */
    private var selectPrinterDialog: Dialog? = null
    private var selectScaleDialog: Dialog? = null

    /**
     * Reset to false just before a cloud sync is started from the sync row.
     */
    var isUpdateConfigurationFired: Boolean = false
    /**
     * Scoped to this fragment. Its itemsLiveData is observed in onViewCreated and receives the
     * result of isServerALive, which checkInternetConnection starts.
     */
    private val troubleShootViewModel: TroubleShootViewModel by viewModels()
    /**
     * Scoped to the activity, so fragments of the same activity share one instance built by
     * ScaleViewModelFactory from the application. It supplies the scale list and saves a picked
     * scale.
     */
    private val scaleViewModel: ScaleViewModel by activityViewModels {
        ScaleViewModelFactory(
            this.getApp()
        )
    }
    /**
     * Holds only the clear-app-data subscription and is disposed in onDestroy. busDisposable below
     * has the shorter lifetime of the view.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var busDisposable: Disposable? = null
    /**
     * Read once when the fragment object is built. countLocalMedia and initEventBus use it for
     * media lookups.
     */
    private val storeNumber: String = UserDefaultManager.getStoreNumber()
    /**
     * Amount added or subtracted per tap in the percentage stepper; for example, 20.0 becomes 25.0
     * after one increment.
     */
    private val percentageStep = 5.0
    private var settingsDetailsFragmentListener: SettingsDetailsFragmentListener? = null
    private var isMediaSettingClicked: Boolean = false
    private var customLabelViewModel: CustomLabelViewModel? = null
    private var printerConnectionListener: PrinterConnectionListener? = null
    /**
     * Options for the label size dialog: sizes from the repository plus the predefined ones. The
     * list stays empty until the LiveData in getLabelSizes first emits.
     */
    private var customLabelTemplateSizes: ArrayList<LabelSizeModel> = ArrayList()
    /**
     * Options for the GO label size dialog. getLabelSizes fills it with the predefined sizes only.
     */
    private var goLabelTemplateSizes: ArrayList<LabelSizeModel> = ArrayList()
    private var userSessionListener: UserSessionListener? = null

    /**
     * The permissions manager is built here, before the view exists, because itemClicked and
     * onRequestPermissionsResult both go through it. onDestroy sets it back to null.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        runtimePermissionsManager =
            RuntimePermissionsManager(context, this, null, DeviceIdHelper.isBohaTerminal())
        return inflater.inflate(R.layout.fragment_settings_details_list, container, false)
    }

    /**
     * Order matters here. The bus subscription is made before initEventBus, because initEventBus
     * posts a MediaProgressEvent that reaches this fragment only through that subscription.
     * getLabelSizes observes with viewLifecycleOwner, which exists from this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerToBus()

        // onAttach assigns printerConnectionListener only when a user is logged in, so otherwise
        // nothing is subscribed. onDestroy unsubscribes it.
        printerConnectionListener?.subscribePrinterListener()

        // Without an activity, no adapter, tooltip manager or label sizes are set up, and row taps
        // never arrive.
        activity?.let {
            view.findViewById<RecyclerView>(R.id.recyclerViewDetailsList).layoutManager =
                LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            mAdapter =
                DetailsSettingsAdapter(
                    it,
                    mSettingsList,
                    this
                )
            view.findViewById<RecyclerView>(R.id.recyclerViewDetailsList).adapter = mAdapter
            floatingViewManager =
                FloatingViewManager(it, R.layout.view_tooltip, view.findViewById(R.id.layoutSettingsDetails))

            // Tapping the empty background closes both floating views, the percentage stepper and
            // the tooltip.
            view.findViewById<RelativeLayout>(R.id.layoutSettingsDetails).setOnClickListener {
                dialogChangePercentage?.hideWithAnimation()
                floatingViewManager?.hideWithAnimation()
            }
            getLabelSizes()
        }

        initEventBus()

        // Receives the connection list produced after checkInternetConnection. It always hides the
        // spinner that method showed. It then either continues the clear-data chain or tells the
        // user that clearing needs a connection.
        troubleShootViewModel.itemsLiveData.observe(viewLifecycleOwner) { connectionList ->
            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            progressBar?.visibility = View.GONE
            // True only when a SERVER_ALIVE entry exists and its isActive is UP. A missing entry
            // gives null, which is not equal to UP, so it counts as no connection.
            val hasConnection =
                connectionList.find { it.type == ConnectionStatusType.SERVER_ALIVE }?.isActive ==
                        ConnectionStatusValue.UP
            if (hasConnection) {
                ZYLog.logLine("Server is alive", SettingsDetailsFragment::class.java.simpleName, "")
                showClearAppDataConfirmationDialog()
            } else {
                ZYLog.logLine(
                    "Server is NOT alive",
                    SettingsDetailsFragment::class.java.simpleName,
                    ""
                )
                displayNoInternetMessage()
            }
        }

    }

    /**
     * Dispatches a row tap by the object at position. For SettingsItem the integer type picks the
     * branch: 0 opens a nested screen, 1 runs developer data actions, 2 opens text, contrast or
     * session dialogs, 3 runs one-shot actions, 4 toggles a switch, 6 opens a choice dialog, 8 an
     * integer dialog, 9 a percentage dialog and 11 the stepper. Other types do nothing. Other row
     * classes are handled afterwards, and every tap that doesn't return early ends in
     * notifyDataSetChanged.
     */
    override fun itemClicked(position: Int, key: String, name: String, view: View) {
        if (mSettingsList != null) {
            // The position indexes mSettingsList directly, so the adapter and the list must keep
            // the same order.
            val `object` = mSettingsList!![position]
            if (`object` is SettingsItem) {
                when (`object`.type) {
                    1 -> {
                        // Developer rows. One clears the inventory module's data; the other calls
                        // the offline purge with the current time in milliseconds.
                        if (key == "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_CLEAR_DATA") {
                            InventoryModule.getInstance()?.clearModuleData()
                        } else if (key == "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_RUN_DATA_PURGE") {
                            OfflineDataPurgeManager.purgeOldData(Date().time, null)
                        }
                    }

                    0 -> {
                        mListener?.openNestedScreen(key)
                    }
                    2 -> {
                        if (key == "OPERATING_USER_SESSION_TIMEOUT_OPS") {
                            showUserSessionDialog()
                        } else if (key == "SETTINGS_TRANSACT_PRINTING_CONTRAST") {
                            showContrastDialog(key, name)
                        } else {
                            showEditTextDialog(key, name)
                        }
                    }
                    4 -> {
                        // Switches tied to runtime permissions. When the stored value is already
                        // true, the user is sent to the app's system settings page. Otherwise the
                        // mapped permission is requested, and only a grant refreshes the rows and
                        // notifies the listener. Execution then carries on below, so the stored
                        // value is still toggled in this same tap.
                        if (UserDefaultManager.settingsPermissionsArray.contains(key)) {
                            val hasSettings = UserDefaultManager.getSyncUserDefault(key, context)
                            if (hasSettings == true)
                                RuntimePermissionsManager.goToAppSettings(this, null, RuntimePermissions.LOCATION_PRINTING.permission)
                            else {
                                if (UserDefaultManager.settingsPermissionsMap.map { it.first }.contains(key)) {
                                    runtimePermissionsManager?.requestPermission(UserDefaultManager.settingsPermissionsMap.first { it.first == key }.second, object : RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
                                        override fun onPermissionGranted() {
                                            mAdapter?.notifyDataSetChanged()
                                            mListener?.switchValueChanged(key)
                                        }
                                    })
                                } else if (key == "SETTINGS_TIMERS_DISPLAY_ON_TOP_PERMISSION") {
                                    // Started from the activity with request code 9988, so the
                                    // result goes to the activity's onActivityResult rather than
                                    // this fragment.
                                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireActivity().packageName))
                                    activity?.startActivityForResult(intent, 9988)
                                }
                            }
                        }
                        // These two switches need the advanced permission checked with "2".
                        // Without it a toast is shown, and the method returns before toggling and
                        // before the final refresh.
                        if (key == "SETTING_USER_ENFORCE_PIN"
                                || key == "SETTINGS_END_USER_SESSION_SWITCHING_MODULE") {
                            if (!PermissionsManager.doesCurrentUserHavePermission(this.context, PermissionsManager.fetchAdvancedPermissions(), "2")) {
                                Toast.makeText(context, com.bridabex.accuops.debug.R.string.you_do_not_have_permission, Toast.LENGTH_LONG).show()
                                return
                            }
                        }
                        // Boolean values are flipped and saved, and an OptionSetFromPortalStatus
                        // is saved as the negation of its isEnabled. For example, a stored true
                        // becomes false; the rows then redraw and switchValueChanged(key) lets the
                        // host react. The old-checklist switch lives in AppSharedPreferences
                        // instead and only redraws, with no listener call.
                        val hasSettings = UserDefaultManager.getSyncUserDefault(key)
                        if (hasSettings is Boolean) {
                            UserDefaultManager.setSyncUserDefault(key, !hasSettings)
                            ZYLog.logLine("Switched value to " + !hasSettings, SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                            mAdapter?.notifyDataSetChanged()
                            mListener?.switchValueChanged(key)
                        } else if (hasSettings is OptionSetFromPortalStatus) {
                            UserDefaultManager.setSyncUserDefault(key, !hasSettings.isEnabled)
                            ZYLog.logLine("Switched value to " + !hasSettings.isEnabled, SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                            mAdapter?.notifyDataSetChanged()
                            mListener?.switchValueChanged(key)
                        } else if (key == "USER_DEFAULTS_CHECKLIST_USING_OLD") {
                            val isUsingOldVersion: Boolean = AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).useOldChecklistVersion()
                            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).setOldChecklistVersion(!isUsingOldVersion)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                    // Choice rows. Each key opens its own dialog, and for most keys the current
                    // stored value is read here and passed in so the dialog can pre-check it.
                    6 -> {
                        when (key) {
                            "SETTING_MEDIA_FILES_LOCATION" -> {
                                showStorageLocationDialog(key, getString(com.bridabex.accuops.debug.R.string.storage_management_save_media_to),
                                        UserDefaultManager.mediaFilesLocation)
                            }
                            "SETTINGS_LOG_FILES_LOCATION" -> {
                                showStorageLocationDialog(key, getString(com.bridabex.accuops.debug.R.string.storage_management_save_logs_to),
                                        UserDefaultManager.logFilesLocation)
                            }
                            "USER_DEFAULTS_LOCALE" -> {
                                showLanguagesDialog(key)
                            }
                            "SETTINGS_PRINTERS_PREPPING_LABELS", "SETTINGS_PRINTERS_TIMER_LABELS" -> {
                                // Prepping and timer label positions share one dialog. The stored
                                // value is passed on as Any? and cast to String there to pick the
                                // checked button.
                                var hasSettings: Any? = UserDefaultManager.getSyncUserDefault(key)
                                showAccuLabelLocationListDialog(key, getString(com.bridabex.accuops.debug.R.string.selection_location), hasSettings)
                            }
                            "SETTINGS_USER_UNIT_MEASURE" -> {
                                var hasSettings: Any? = UserDefaultManager.getSyncUserDefault(key)
                                showUnitOfMeasureDialog(key, getString(com.bridabex.accuops.debug.R.string.selection_location), hasSettings)
                            }
                            "SETTINGS_UNIT_OF_MEASURE_LABEL_SIZE" -> {
                                showUnitOfMeasureLabelSizeDialog()
                            }
                            "SETTINGS_SEVEN_ELEVEN_FONT" -> {
                                showFontDialog(key)
                            }
                            "SETTINGS_CHANGE_LABEL_SIZES" -> {
                                mListener?.openNestedScreen(key)
                            }
                            "SETTINGS_PRINTERS_LABEL_SIZE_WIRELESS", "SETTINGS_PRINTERS_LABEL_SIZE_RIGHT" -> {
                                showLabelSizeDialog(key, name)
                            }
                            "SETTINGS_INVENTORY_MANAGEMENT_NAVIGATION_DIRECTION" -> {
                                var hasSettings: Any? = UserDefaultManager.getInventoryManagementNavigationDirection()
                                showInventoryManagementNavigationDirectionDialog(key, hasSettings)
                            }
                            "SETTINGS_INVENTORY_MANAGEMENT_FILL_MANUALLY" -> {
                                val hasSettings = UserDefaultManager.getInventoryManagementFillFieldManually()
                                showInventoryManagementFillManuallyDialog(key, hasSettings)
                            }
                            "SETTINGS_PRINTER_GO_LABEL_SIZES" -> {
                                showGoLabelSizeDialog(key, name)
                            }
                            "DEV_CONSUME_ADVANCED_CHECKLIST" -> {
                                val consumeChecklistDialog = ConsumeNewChecklistDialog()
                                consumeChecklistDialog.showSerialNumberDialog(activity)
                            }
                            "SERIAL_NUMBER_SETTINGS" -> {
                                val consumeChecklistDialog = ServerSerialDialog()
                                consumeChecklistDialog.showSerialNumberDialog(activity)
                            }
                        }
                    }
                    // One-shot actions. The logout row does nothing when logoutListener is null,
                    // and onAttach leaves it null while no user is logged in.
                    3 -> if (key == "LOGOUT") {
                        logoutListener?.onLogoutClicked()
                    } else if (key == "SETTINGS_DOWNLOAD_MEDIA") {
                        ZYLog.logLine("Downloading media...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        // The spinner shown here is hidden again by media progress events with
                        // status 1 or 2, or by the stop row below.
                        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                        settingsDetailsFragmentListener?.downloadMediaFiles()
                    } else if (key == "SETTINGS_MEDIA_STOP_DOWNLOAD") {
                        ZYLog.logLine("Stop downloading media...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        settingsDetailsFragmentListener?.stopDownloadMediaFiles()
                        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

                    } else if (key == "SETTINGS_CLEAR_APP_DATA") {
                        ZYLog.logLine("Clear App data clicked...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        // Starts the clear-app-data chain. The answer arrives later through the
                        // itemsLiveData observer set up in onViewCreated.
                        checkInternetConnection()

                    } else if (key == "SETTINGS_CHECKLIST_ID_CONFIGURE ") {
                        ZYLog.logLine("Configure Checklist", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        mListener?.openConfigureDialog()
                    } else if (key == "SETTINGS_CHECKLIST_ID_FILTER ") {
                        ZYLog.logLine("Opening checklist filters...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        mListener?.openFilterSwitchDialog()
                    } else if (key == "SETTINGS_SYNC_DATA_CLOUD_ID") {
                        ZYLog.logLine("Syncing...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        // Cleared before each sync from this row. openSyncDataCloud also reaches
                        // this branch when the missing-labels dialog asks for another sync.
                        isUpdateConfigurationFired = false
                        ProgressDialogManager.getInstance().show(fragmentManager, getString(com.bridabex.accuops.debug.R.string.syncing_data))
                        activity?.let { applicationContext ->
                            OfflineDataManager.sync(applicationContext, null, false, false, false, false, false, true, false) { success, message ->
                                // The sync callback may run off the main thread, so the dialog and
                                // the adapter are touched only through runOnUiThread; the
                                // configuration callback then refreshes the rows or shows the
                                // sync error.
                                applicationContext.runOnUiThread {
                                    ProgressDialogManager.getInstance().dismiss()
                                    mAdapter?.notifyDataSetChanged()
                                    ConfigurationSyncCallback(applicationContext, this).invoke(success, message)
                                }
                            }
                        }
                    } else if (key == "SETTINGS_VIEW_REMOTE_PRINTING_LOGS") {
                        showViewRemotePrintingLogsDialog()
                    } else if (key == "SETTINGS_INSTALL_NEW_SOFTWARE_VERSION") {
                        val context = context
                        if (context != null) {
                            // Reads the pending update as JSON stored under UPDATE_AVAILABLE and
                            // parses it with Gson into AppUpdate. Its apkPath is then handed to
                            // the install dialog.
                            val appUpdateJson = TerminalSharedPreferences.getInstance(context).getString("UPDATE_AVAILABLE")
                            var appUpdate: AppUpdate = Gson().fromJson(appUpdateJson, object : TypeToken<AppUpdate>() {}.type)
                            ZYLog.log("App update settings", appUpdate.toString())
                            ZYLog.log("App update settings", "User Clicked on install")
                            showUpdateDialog(context, appUpdate.apkPath)
                        }
                    } else if (key == "SETTINGS_STOP_KIOSK_MODE") {
                        val context = context
                        if (context != null) {
                            // Leaving kiosk mode depends on the session. With a logged-in session
                            // and manager accounts present, a missing operator ID asks for a
                            // session first, a manager leaves at once, and anyone else gets the
                            // switch-user warning. In every other case a password dialog is shown.
                            if (AppSharedPreferences.getInstance(context).isLoggedIn() && Utilities.isManagersForLoginExist(context)) {
                                if (AppSharedPreferences.getInstance(context).operatorPublicID.isEmpty()) {
                                    showSessionDialogAndStopKioskMode()
                                } else {
                                    if (Utilities.isManager(context)) {
                                        LockTaskHelper.stopKioskModeAndMinimize(activity)
                                    } else {
                                        showKioskModeWarningDialog()
                                    }
                                }
                            } else {
                                showKioskModePasswordDialog()
                            }
                        }
                    } else if (key == "SETTINGS_CONFIGURE_USERS") {
                        val switchUsersDialog = SwitchUsersDialog.newInstance(SwitchUsersDialog.MODE.USER_MANAGEMENT)
                        switchUsersDialog?.show(childFragmentManager, SwitchUsersDialog::class.simpleName)
                    } else if (key == "DEV_VIEW_DATABASE") {
                        // Developer rows open a database explorer on the app database and, below,
                        // on the checklist database, each by its database name.
                        RoomExplorer.show(context, AppDatabase::class.java, "SUBOPS_DATABASE_V1")
                    } else if (key == "DEV_USER_DEFAULTS_DATA_INSPECTOR") {
                        val inspectorFragment = DataInspectorFragment()
                        inspectorFragment.show(childFragmentManager, DataInspectorFragment::class.java.simpleName)
                    } else if (key == "DEV_VIEW_CHECKLIST_DATABASE") {
                        RoomExplorer.show(context, ChecklistDatabase::class.java, "checklist.db")
                    } else if (key == "SETTINGS_FONT_DOWNLOAD_DATA") {
                        val context = context
                        if (context != null) {
                            // Lists fonts that are still not downloaded. The dialog opens only
                            // when at least one is found, so a tap with none missing does nothing
                            // beyond the final refresh.
                            val nomeFontsDao = AppDatabase.getAppDatabase(context).nomeFontsDao()
                            val todosList = nomeFontsDao.getAllFontsNotDownloaded()
                            if (todosList != null && todosList.isNotEmpty()) {
                                showFailedFontsDialog(todosList)
                            }
                        }
                    } else if (key == "SETTINGS_LABEL_DOWNLOAD_DATA") {
                        val context = context
                        if (context != null) {
                            // As with fonts, the missing-labels dialog opens only when the list is
                            // not empty. That dialog is given openSyncDataCloud for a new sync.
                            val dao = AppDatabase.getAppDatabase(context).nomeLabelTemplateDao()
                            val todosList = dao.getAllLabelsNotDownloaded()
                            if (todosList != null && todosList.isNotEmpty()) {
                                showFailedLabelsDialog(todosList)
                            }
                        }
                    } else if (key == "SETTINGS_CHANGE_MY_PIN_CODE ") {
                        // Needs the host's session listener. An expired session first shows the
                        // session dialog and changes the PIN only through its callback; otherwise
                        // the PIN dialog opens straight away.
                        val userSession = userSessionListener
                        if (userSession != null) {
                            if (userSession.isExpiredSession()) {
                                userSession.showSessionDialog {
                                    changeUserPin()
                                }
                            } else {
                                changeUserPin()
                            }
                        }
                    } else if (key == "SETTINGS_CALIBRATE_FIRST_HEAD") {
                        // Calibration looks up the tray whose id is "0" on the first stored
                        // printer device and passes that id as text to the printer SDK's resync.
                        // The second-head row below does the same with id "1".
                        if (context != null) {
                            val listDevices = OpsPrinterDevice.getAll()
                            val hasSettings: Any?
                            hasSettings = listDevices?.firstOrNull()?.trays?.find { it.id == "0" }?.id
                            PrinterSDKFactory().getADPrinterSDK().resync(hasSettings.toString())
                        }
                    } else if (key == "SETTINGS_CALIBRATE_SECOND_HEAD") {
                        val listDevices = OpsPrinterDevice.getAll()
                        val hasSettings: Any?
                        hasSettings = listDevices?.firstOrNull()?.trays?.find { it.id == "1" }?.id
                        PrinterSDKFactory().getADPrinterSDK().resync(hasSettings.toString())
                    } else if (key == "HELP_TOOLS") {
                        // Only the send-logs action does anything. It opens the nested settings
                        // activity on the send-logs screen through EXTRA_NESTED_SETTING;
                        // dismissing the dialog is ignored.
                        val troubleshootDialog = TroubleshootDialog(object : TroubleshootDialogListener {
                            override fun onTroubleshootDialogDismiss() {}
                            override fun onSendLogsToSupportClicked() {
                                val intent = Intent(context, SettingsNestedActivity::class.java)
                                intent.putExtra("EXTRA_NESTED_SETTING", "USER_DEFAULTS_SEND_LOGS_SUPPORT")
                                startActivity(intent)
                            }
                        })
                        troubleshootDialog.show(childFragmentManager, "TroubleshootDialog")
                    }
                    // The tapped row view is the anchor the floating stepper is shown against.
                    11 -> {
                        if (view != null) {
                            showStepPercentageDialog(key, view)
                        }
                    }
                    9 -> {
                        val title = getString(com.bridabex.accuops.debug.R.string.storage_management_storage_medium_usage_limit)
                        // The row name becomes the dialog title and the usage-limit text becomes
                        // its hint. The storage-threshold keys get their own range and warning
                        // inside showPercentageDialog.
                        showPercentageDialog(key, name, title)
                        if (key == "SETTINGS_SD_CARD_THRESHOLD" || key == "SETTINGS_INTERNAL_STORAGE_THRESHOLD") {
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                    // Integer rows. By default they allow 0 to Int.MAX_VALUE with an empty
                    // message, and the log-files limit needs at least 7. The TCP/IP port allows
                    // 1025 to 65535, since Math.min(65535, Int.MAX_VALUE) is 65535. The row name
                    // goes in as the dialog title, and the local title goes in as the message
                    // shown under the field.
                    8 -> {
                        var title = ""
                        var minValue = 0
                        var maxValue = Int.MAX_VALUE
                        if (key == "SETTING_LOG_FILES_LIMIT") {
                            minValue = 7
                            maxValue = Int.MAX_VALUE
                            title = String.format(getString(com.bridabex.accuops.debug.R.string.storage_management_log_limit_description), "7")
                            showIntegerDialog(key, name, minValue, maxValue, title)
                        } else if (key == "SETTINGS_PORT_TCPIP_SERVER") {
                            minValue = 1025
                            maxValue = Math.min(65535, maxValue)
                            title = getString(com.bridabex.accuops.debug.R.string.remote_printing_port_limit_description,
                                    minValue.toString(), maxValue.toString())
                            // The port can't be edited while the print server is running
                            val flag = PrintServerHelper.isStarted(SubWayApplication.getAppContext())
                            if (!flag) {
                                showIntegerDialog(key, name, minValue, maxValue, title)
                            }
                        } else {
                            showIntegerDialog(key, name, minValue, maxValue, title)
                        }

                    }
                }
            } else if (`object` is SettingsRemotePrinting) {
                // A remote printing row hands the start or stop decision to
                // PrintServerHelper.startStopRemotePrinting.
                PrintServerHelper.startStopRemotePrinting(SubWayApplication.getAppContext())
            }

            // A labeling printer row starts the print flow with request type SelectALabelSize in
            // SETTINGS dialog mode. The flow gets a fresh PrintableBox with a random UUID, the
            // row's device, that device's first tray and the Labeling module.
            if (`object` is SettingLabelingPrinter) {
                val printerDevice = `object`.opsPrinterDevice
                val printableBox = PrintableBox(
                        UUID.randomUUID(),
                        false,
                        false,
                        Date(),
                        null,
                        true,
                        null,
                        1,
                        null,
                        LabelCustomData(),
                        printerDevice,
                        printerDevice?.trays?.firstOrNull(),
                        printableModule = OpsPrinterDevice.PrintableModule.Labeling
                )
                val request = PrintRequest(printableBox, printFlowRequestType = PrintFlowRequestType.SelectALabelSize).also { it.labelSizeDialogMode = LabelSizeDialogFragment.MODE.SETTINGS }
                PrintActivity.triggerPrintRequest(SubWayApplication.getAppContext(), request, ItemClickedPrintCallback())

            } else if (`object` is SettingPrinter) {
                // Printer and scale rows open pick-lists, and the selection comes back through
                // onPrinterSelected and onScaleSelected.
                showSelectPrinterDialog(`object`.key, `object`.opsPrinterDevice)
            } else if (`object` is SettingScale) {
                showSelectScaleDialog(`object`.key, `object`.scale)
            }
            // Runs after every branch, so even taps that only open a dialog redraw the list once
            // before the dialog's own refresh.
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each event is tested with separate ifs, so one event can trigger several reactions.
     * UpdatePrinterSetting both redraws and reports "1" to the listener, and UpdateScales redraws
     * and reports "19". Events are observed on the main thread, which the view and dialog calls in
     * the handlers need.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun registerToBus() {
        // When MainBus.instance is null, no subscription is made and this fragment gets no
        // updates. The subscription is held until the view is destroyed.
        MainBus.instance?.let { uiBus ->
            busDisposable =
                uiBus.busObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { event ->
                        if (event is UpdateStorage || event is UpdatePrinterSetting || event is UpdateScales || event is UpdateGeneralSetting){
                            mAdapter?.notifyDataSetChanged()
                        }

                        if (event is MediaProgressEvent){
                            onDownloadProgressEvent(event)
                        }
                        if (event is DownloadLabelsEvent){
                            changeTheDownloadLabelsMessage()
                        }

                        // Part of the clear-data chain: the loss-of-data dialog is raised through
                        // the bus rather than called directly.
                        if (event is DataLossConfirmation){
                            showLossOfDataConfirmationDialog()
                        }

                        if (event is FontDownloadProgressEvent) {
                            // Font progress updates only the row keyed
                            // SETTINGS_FONT_DOWNLOAD_PROGRESS; with no such row the event is
                            // ignored.
                            mSettingsList?.firstOrNull {
                                (it as? SettingsItem)?.key == "SETTINGS_FONT_DOWNLOAD_PROGRESS"
                            }?.let { item ->
                                val tempItem = item as? SettingsItem

                                updateDownloadProgress(tempItem, event)
                            }
                        }

                        if (event is LabelDownloadProgressEvent) {

                            // Label progress works the same way, but on the row keyed
                            // SETTINGS_LABEL_DOWNLOAD_PROGRESS.
                            mSettingsList?.firstOrNull {
                                (it as? SettingsItem)?.key == "SETTINGS_LABEL_DOWNLOAD_PROGRESS"
                            }?.let { item ->
                                val tempItem = item as? SettingsItem
                                updateDownloadProgress(tempItem, event)
                            }
                        }

                        if (event is ShowProgressDialogWithMessage){
                            // Show and hide requests from other code, such as the update dialog,
                            // go through the bus. They then run here on the main thread with this
                            // fragment's fragmentManager.
                            ProgressDialogManager.getInstance().show(fragmentManager , event.message , false, false, true )
                        }

                        if (event is HideProgressDialog){
                            ProgressDialogManager.getInstance().hide()
                        }

                        if (event is UpdatePrinterList || event is UpdatePrinterSetting){
                            mListener?.switchValueChanged("1")
                        }

                        if (event is UpdateScales){
                            mListener?.switchValueChanged("19")
                        }
                    }
        }

    }

    /**
     * A row's name is its displayed text, so the event message replaces it until the next event
     * arrives.
     */
    private fun updateDownloadProgress(item: SettingsItem? , event: DownloadProgressEvent) {

        item?.name = event.message
        // The progress bar is only shown while the download status is 0 (in progress)
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = if (event.downloadStatus == 0) View.VISIBLE else View.GONE
        mAdapter?.notifyDataSetChanged()

    }

    /**
     * Counts media files on disk that match a database media entry for the store. Files are first
     * made unique by name, so two files with the same name count once. A file matches when its
     * name without extension equals a media id and its extension is not empty. For example, files
     * a.mp4, a.mp4 and b, with ids a and b in the database, give 1. Returns 0 when there is no
     * context.
     */
    private fun countLocalMedia() : Int {
        context?.let {
            val downloadedMediaFiles : List<File> = MediaUtilities.getAllMediaFiles(it)
                .distinctBy { file -> file.name }

            var nbDownloaded = 0
            val allDbMedias = storeNumber.let { tempstoreNumber -> AppDatabase.getAppDatabase(it).nomeMediaDao().getAllMedia(tempstoreNumber)}

            for (file in downloadedMediaFiles) {
                val currentNomeMedia = allDbMedias?.find { media -> media.id == file.name.getFileNameWithoutExtension() && file.name.getExtensionFromFile() != ""}
                if (currentNomeMedia != null){
                    nbDownloaded++
                }
            }
            return nbDownloaded
        }
        return 0
    }

    /**
     * Recomputes the label and font download summary rows from Utilities after a
     * DownloadLabelsEvent, then redraws. Rows that aren't SettingsItem give null from the as? cast
     * and are skipped.
     */
    private fun changeTheDownloadLabelsMessage(){
        ZYLog.log("change the download labels message" , "SettingsDetailsFragment")
        mSettingsList?.let {
            it.forEach { item ->
                val tempItem = item as? SettingsItem

                if (tempItem?.key.equals("SETTINGS_LABEL_DOWNLOAD_DATA" , ignoreCase = false)) {
                    tempItem?.name = Utilities.getLabelDownloadData(context)
                }

                if(tempItem?.key.equals("SETTINGS_FONT_DOWNLOAD_DATA" , ignoreCase = false)) {
                    tempItem?.name = Utilities.getFontDownloadData(context)
                }
            }

            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs only when the screen was opened from the media setting. It builds the first progress
     * text from the service status and the counts; for example, 12 files on disk and 30 in the
     * database give the files_downloaded text followed by 12 / 30. The text is posted as a
     * MediaProgressEvent, and the bus subscription hands it to onDownloadProgressEvent, which
     * writes it into the media row.
     */
    private fun initEventBus(){
        if (isMediaSettingClicked){
            var tempMessage = ""
            val localFileCount = countLocalMedia()

            val totalNbOfMedia = storeNumber.let { storeNumber -> AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeMediaDao().getTotalNumberOfMedia(storeNumber) }
            val status = SubWayApplication.downloadMediaFilesService?.status
            // Status 0 means a download is running; 1, 2 or no service show the downloaded count
            when(status){
                0 -> {
                    tempMessage = getString(R.string.download_in_progress)
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                }
                1 -> {
                    tempMessage = context?.getString(R.string.files_downloaded) + localFileCount + " / "+ totalNbOfMedia
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                }
                2, null -> {
                    tempMessage = context?.getString(R.string.files_downloaded) + localFileCount + " / "+ totalNbOfMedia
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                }
            }
            MainBus.instance?.send(
                MediaProgressEvent(
                    tempMessage,
                    null,
                    null,
                    SubWayApplication.downloadMediaFilesService?.status
                )
            )
        }
    }

    /**
     * Only SettingsItem rows whose stored value is an OptionSetFromPortalStatus are restored.
     * restoreSetting(key) does the work; then the rows redraw and the listener is told the key
     * changed. Any other stored type is ignored.
     */
    override fun restoreSettingClicked(position: Int, key: String , name : String , view : View) {
        mSettingsList?.let {
            val item = it[position] as? SettingsItem
            if(item !is SettingsItem) return

            val portalStatus = UserDefaultManager.getSyncUserDefault(key)
            if (portalStatus is OptionSetFromPortalStatus) {
                portalStatus.restoreSetting(key)
                ZYLog.logLine("Switched value to ${!portalStatus.isEnabled}",
                    SettingsDetailsFragment::class.java.simpleName, "[${key}]")
                mAdapter?.notifyDataSetChanged()

                mListener?.switchValueChanged(key)
            }
        }
    }

    /**
     * Forwarding first lets the manager run the callback registered in itemClicked, which redraws
     * and notifies when the permission is granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        runtimePermissionsManager?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Called by the adapter. It shows a message-only dialog whose OK button just closes it.
     */
    override fun liteVersionSettingsClicked() {
        context?.let { showLiteVersionMessage(it) }
    }

    private fun showLiteVersionMessage(context: Context) {
        val alertDialog: Dialog = AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
            .setTitle(context.getString(R.string.premium_feature))
            .setMessage(
                context.getString(R.string.prep_lite_message, context.getString(R.string.app_name))
            )
            .setPositiveButton(context.getString(R.string.ok)) { _, _ ->

            }
            .create()
        alertDialog.show()

    }

    /**
     * Builds one radio button per language at runtime in the font dialog layout, with ids from
     * 2000. The system default option, inserted at index 0 after sorting, gets 2000, and the
     * sorted language names get 2001 upward. The button whose name matches the stored locale is
     * pre-checked.
     */
    private fun showLanguagesDialog(key: String) {
        ZYLog.logLine(
            "Displaying language select dialog...",
            SettingsDetailsFragment::class.java.simpleName,
            "[${key}]"
        )
        // Displays a dialog that allows the user to set the app's language
        context?.let {
            // Set the necessary properties
            val dialog = Dialog(it, R.style.MaterialAlertDialogStyle)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_change_label_font)

            // Initialize title TextView and display the title
            dialog.window?.findViewById<TextView?>(R.id.selectLocation)?.apply {
                text = getString(R.string.select_app_language)
            }

            // Create a list of languages
            val langList = mutableListOf<String>()

            val langRadioButtonsList = arrayListOf<RadioButton>()
            langList.add(getFullLanguageName("en-US"))
            langList.add(getFullLanguageName("es-MX"))
            langList.add(getFullLanguageName("fr-CA"))
            langList.add(getFullLanguageName("zh-HANT"))

            // Sort the list and add the system default option
            langList.sortBy { it }

            context?.getString(R.string.system_default)?.let { systemDefault ->
                langList.add(0, systemDefault)
            }

            // Dynamically create RadioButtons for the language list
            var startId = 2000
            langList.forEach { lang ->

                // Create a RadioButton for each language, styled similarly to the RadioButtons used for binary settings
                val ctw = ContextThemeWrapper(it, R.style.EdittextStyle)
                RadioButton(ctw).apply {
                    id = startId
                    textSize = 16F
                    text = lang
                    dialog.findViewById<RadioGroup?>(R.id.fontRadioGroup)?.addView(this)
                    langRadioButtonsList.add(this)

                    // The stored locale code is turned into a full name and compared, ignoring
                    // case, with each button's text.
                    if (lang.equals(getFullLanguageName(
                            UserDefaultManager.getSyncUserDefault("USER_DEFAULTS_LOCALE").toString()),
                            ignoreCase = true)) {
                        isChecked = true
                    }
                    startId++
                }
            }

            context?.let { context ->
                if (AppSharedPreferences.getInstance(context).getUseSystemDefaultLanguage(!Flavor.isConnectedToPortal())) {
                    // Checking index 0 after the language match moves the check to system default,
                    // since a RadioGroup keeps only one button checked.
                    langRadioButtonsList.get(0).isChecked = true
                }
            }
            // Change the selected language when the user clicks on it
            dialog.findViewById<RadioGroup?>(R.id.fontRadioGroup)?.apply {
                // The listener is attached after the pre-checks, so setting the initial state
                // saves nothing and doesn't close the dialog. A user tap then stores the choice
                // and dismisses the dialog.
                setOnCheckedChangeListener { radioGroup, _ ->
                    val checkedRadioButton: RadioButton? = radioGroup?.findViewById(radioGroup.checkedRadioButtonId)
                    val langSelectedString: String? = langList.firstOrNull {
                        it.equals(checkedRadioButton?.text?.toString(), ignoreCase = true)
                    }

                    val systemLanguageCode = LocaleManager.systemLocale.language
                    val appLanguageCode = LocaleManager.getLocale().language
                    var langSelectedCode: String? = null
                    // Id 2000 is the system default button, which has no code of its own, so the
                    // comparison below uses the system language for it.
                    if (radioGroup.checkedRadioButtonId != 2000) {
                        langSelectedString?.let { nonNullString ->
                            langSelectedCode = get2LetterLanguageCode(nonNullString)
                        }
                    }
                    val langSelectedToCompare = if (radioGroup.checkedRadioButtonId != 2000) {
                            langSelectedCode
                        } else {
                            systemLanguageCode
                        }

                    // A restart is offered only when the chosen language differs from the one the
                    // app uses now. For example, choosing system default while both the app and
                    // the system use en gives no dialog. Choosing another language gives one,
                    // carrying its code, or null for system default.
                    if (!appLanguageCode.equals(langSelectedToCompare, ignoreCase = true)) {
                        showLangChangeDialog(if (radioGroup.checkedRadioButtonId != 2000) langSelectedCode else null, key)
                    }

                    checkedRadioButton?.text?.let { radioButtonText ->
                        ZYLog.logLine(
                            "Language selected $radioButtonText",
                            SettingsDetailsFragment::class.java.simpleName,
                            ""
                        )
                    }
                    // For system default the stored locale is LocaleManager's current language,
                    // and the flag saved below records that system default is in use.
                    langSelectedString?.let { langSelected ->
                        UserDefaultManager.setSyncUserDefault("USER_DEFAULTS_LOCALE",
                            if (radioGroup.checkedRadioButtonId == 2000) {
                                LocaleManager.getLocale().language.toString()
                            } else {
                                get2LetterLanguageCode(langSelected)
                            }
                            )
                    }
                    this@SettingsDetailsFragment.context?.let {
                        AppSharedPreferences.getInstance(it).setUseSystemDefaultLanguage(radioGroup.checkedRadioButtonId == 2000)
                    }
                    mAdapter?.notifyDataSetChanged()

                    dialog.dismiss()
                }
            }

            dialog.show()
        }
    }

    /**
     * Starts a sync, then installs the apk at pathToApk.
     */
    private fun showUpdateDialog(context: Context, pathToApk: String?) {
        val builder = AlertDialog.Builder(context)

        builder.setTitle(getString(R.string.app_update))
        builder.setMessage(getString(R.string.update_apk_to))
            .setPositiveButton(getString(R.string.install)) { dialog, id ->
                ZYLog.log("App update dialog", "User Clicked on install")
                // The progress dialog is requested through the bus, and registerToBus then shows
                // it through ProgressDialogManager.
                MainBus.getInstance()?.send(
                    ShowProgressDialogWithMessage(
                        "${getString(R.string.preparing_to_update)} ${getString(
                            R.string.app_name
                        )}"
                    )
                )
                // The update is installed once the sync has finished; the progress dialog shown
                // above is hidden only when the install fails.
                OfflineDataManager.sync(
                    context,
                    callback = UpdateInstallCallback(context, pathToApk, dialog, this)
                )
            }.setNegativeButton(getString(R.string.cancel)) { dialog, id ->
                ZYLog.log("App update dialog", "User Clicked on cancel")
                dialog.dismiss()
            }.show()
    }

    /**
     * Internal so other classes in the module can call it. It shows nothing once the fragment has
     * no context.
     */
    internal fun showSyncErrorDialog() {
        context?.let { context ->
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(context?.getString(R.string.str_error))
            alertDialog.setMessage(context?.getString(R.string.sync_db_error_message))

            alertDialog.setPositiveButton(android.R.string.ok, null)
            alertDialog.show()
        }
    }

    /**
     * Looks up the current operator by public id. Only a user whose type is 1 may change the PIN
     * here; a null or other type gets a toast, and an unknown id does nothing.
     */
    private fun changeUserPin() {
        context?.let { context ->
            val currentUserId = AppSharedPreferences.getInstance(context).operatorPublicID
            val mUser = AppDatabase.getAppDatabase(context).nomeUsersDao().getUserById(currentUserId)
            if (mUser != null) {
                if (mUser.type == null || mUser.type != 1) {
                    Toast.makeText(
                        getContext(),
                        R.string.you_cannot_change_pin_for_portal_users,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                val dialog = ChangeUserPinDialog.newInstance(mUser)

                fragmentManager?.let {
                    dialog.show(it, ChangeUserPinDialog::class.simpleName)
                }
            }
        }
    }

    /**
     * A long press matters only on the media progress row when its type is 1, where it offers to
     * delete downloaded media.
     */
    override fun itemLongClick(position: Int, key: String, name: String) {
        mSettingsList?.get(position)?.let {
            if (it is SettingsItem) {
                if (it.type == 1
                    && key == "SETTINGS_MEDIA_DOWNLOAD_PROGRESS") {
                    displayDeleteMediaDialog()
                }
            }
        }
    }

    /**
     * Yes hands deletion to the host activity through deleteDownloadedMediaFiles; no, or a tap
     * outside, just closes the dialog.
     */
    private fun displayDeleteMediaDialog() {
        val builder = context?.let { AlertDialog.Builder(it, R.style.MaterialAlertDialogStyle) }

        builder?.setMessage(getString(R.string.settings_delete_media_files))?.setCancelable(true)
        builder?.setPositiveButton(context?.getString(R.string.yes)) { _, _ ->
            settingsDetailsFragmentListener?.deleteDownloadedMediaFiles()
        }
        builder?.setNegativeButton(context?.getString(R.string.no), null)

        val dialog: Dialog? = builder?.create()

        dialog?.show()
    }

    /**
     * Writes a media progress event into the first row keyed SETTINGS_MEDIA_DOWNLOAD_PROGRESS and
     * sets the spinner. A null event leaves the row text as it is but hides the spinner. A status
     * outside 0, 1, 2 or null changes only the text. The view? lookups leave the spinner alone
     * when there is no view.
     */
    @Throws(IOException::class)
    fun onDownloadProgressEvent(mediaProgressEvent: MediaProgressEvent?) {

        val it = mSettingsList?.iterator() ?: return
        var settingsItem: SettingsItem? = null
        while (it.hasNext()) {
            val tempItem = it.next() as? SettingsItem
            if (tempItem?.key.equals("SETTINGS_MEDIA_DOWNLOAD_PROGRESS")) {
                settingsItem = tempItem
                break
            }
        }
        // Nothing to update when the media download item isn't in the list
        if (settingsItem == null) return

        mediaProgressEvent?.let {
            it.getMessage().let { message ->
                settingsItem?.name = message
            }
            // Status 0 shows the progress bar; 1, 2 or no status hide it
            when (it.downloadStatus) {
                1, 2, null -> {
                    view?.findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.GONE
                }
                0 -> {
                    view?.findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        } ?: kotlin.run {
            view?.findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.GONE
        }

        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Releases what outlives the view: the printer listener subscribed in onViewCreated and the
     * clear-data subscription in compositeDisposable.
     */
    override fun onDestroy() {
        super.onDestroy()
        printerConnectionListener?.unSubscribePrinterListener()
        view?.findViewById<RecyclerView?>(R.id.recyclerViewDetailsList)?.adapter = null
        runtimePermissionsManager = null
        compositeDisposable.dispose()
    }

    /**
     * The bus subscription is tied to the view, so it is dropped here before super. A new view
     * gets a fresh subscription in onViewCreated, so there is never more than one.
     */
    override fun onDestroyView() {
        busDisposable?.dispose()
        busDisposable = null
        super.onDestroyView()
    }

    /**
     * Saves the English text of left, right or external through getStringEnglish, so the stored
     * value stays the same whatever language the UI uses. The pre-check compares against the same
     * English texts, and any stored text other than left or right pre-checks external.
     */
    private fun showAccuLabelLocationListDialog(key: String, title: String, value: Any?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing AccuLabel position dialog...", TAG, "[$key]"
        )

        activity?.let {
            val dialog = Dialog(it, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.left_right_printer)
            dialog.setTitle(title)

            val leftRadio = dialog.findViewById<RadioButton>(R.id.leftRadio)
            val rightRadio = dialog.findViewById<RadioButton>(R.id.rightRadio)
            val externalRadio = dialog.findViewById<RadioButton>(R.id.externalRadio)
            if(Flavor.isConnectedToPortal()) {
                externalRadio?.visibility = View.VISIBLE
            }

            leftRadio.setOnClickListener {
                UserDefaultManager.setSyncUserDefault(
                    key,
                    Utilities.getStringEnglish(context, R.string.left)
                )

                ZYLog.logLine(
                    "Selected Left value",
                    TAG,
                    "[$key]"
                )

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            rightRadio.setOnClickListener {
                UserDefaultManager.setSyncUserDefault(
                    key,
                    Utilities.getStringEnglish(context, R.string.right)
                )

                ZYLog.logLine(
                    "Selected Right value",
                    TAG,
                    "[$key]"
                )

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }
            externalRadio.setOnClickListener {
                UserDefaultManager.setSyncUserDefault(
                    key,
                    Utilities.getStringEnglish(context, R.string.external)
                )

                ZYLog.logLine(
                    "Selected External value",
                    TAG,
                    "[$key]"
                )

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            dialog.show()

            if (value as String == Utilities.getStringEnglish(context, R.string.left)) {
                leftRadio.isChecked = true
            } else if (value == Utilities.getStringEnglish(context, R.string.right))  {
                rightRadio.isChecked = true
            } else {
                externalRadio.isChecked = true
            }
        }

    }

    private fun showFailedLabelsDialog(labels: List<NomeLabelTemplate>?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing Failed LabelsDialog...", TAG, ""
        )

        // The missing-labels dialog receives openSyncDataCloud so it can start the same sync as
        // the sync row.
        activity?.let {
            val missingLabelTemplatesDialogFragment = MissingLabelTemplatesDialogFragment.newInstance(
                labels ?: listOf(), ::openSyncDataCloud
            )
            missingLabelTemplatesDialogFragment.show(childFragmentManager, missingLabelTemplatesDialogFragment.tag)
        }
    }

    /** Opens the cloud sync data setting, as the failed labels dialog's sync-again asks. */
    fun openSyncDataCloud() {
        // Reuses itemClicked with the row's position, so the sync runs as a tap would, with the
        // progress dialog and the refresh.
        val index = mSettingsList?.indexOfFirst { it is SettingsItem && it.key == "SETTINGS_SYNC_DATA_CLOUD_ID" }
        index?.let { itemClicked(it, "SETTINGS_SYNC_DATA_CLOUD_ID", "", requireView()) }
    }

    private fun showViewRemotePrintingLogsDialog() {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing RemotePrintingLogs...", TAG, ""
        )

        activity?.let {
            // Hosted on the activity's supportFragmentManager, while the missing fonts and labels
            // dialogs use childFragmentManager.
            val dialog = RemotePrintingLogDialog()
            dialog.show(
                it.supportFragmentManager,
                RemotePrintingLogDialog::class.java.simpleName
            )
        }
    }

    private fun showUnitOfMeasureLabelSizeDialog() {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing showUnitOfMeasureLabelSizeDialog...", TAG, ""
        )

        activity?.let {
            val dialog = UnitOfMeasureLabelSizeDialog()
            dialog.show(
                it.supportFragmentManager,
                UnitOfMeasureLabelSizeDialog::class.java.simpleName
            )
        }
    }

    private fun showFailedFontsDialog(fonts: List<NomeFonts>?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing Failed FontsDialog...", TAG, ""
        )

        activity?.let {
            val missingFontsDialogFragment = MissingFontsDialogFragment.newInstance(
                fonts ?: listOf()
            )
            missingFontsDialogFragment.show(childFragmentManager, missingFontsDialogFragment.tag)
        }
    }

    /**
     * The buttons show the Celsius and Fahrenheit degree signs, while the stored values are the
     * words metric and imperial. The pre-check compares value with the Celsius sign: equal checks
     * metric, and anything else checks imperial.
     */
    private fun showUnitOfMeasureDialog(key: String, title: String, value: Any?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing unit of measure dialog...", TAG, "[$key]"
        )

        activity?.let {
            val dialog = Dialog(it, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_unit_measure)
            dialog.setTitle(title)

            val metric = dialog.findViewById<RadioButton>(R.id.metric)
            val imperial = dialog.findViewById<RadioButton>(R.id.imperial)
            metric.text = "\u2103"
            imperial.text = "\u2109"

            metric.setOnClickListener {
                ZYLog.logLine(
                    "Selected metric value", TAG, "[$key]"
                )

                UserDefaultManager.setSyncUserDefault(key, "metric")
                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            imperial.setOnClickListener {
                ZYLog.logLine(
                    "Selected imperial value", TAG, "[$key]"
                )
                UserDefaultManager.setSyncUserDefault(key, "imperial")
                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

             dialog.show()

            if (value as String == "\u2103") {
                metric.isChecked = true
            } else {
                imperial.isChecked = true
            }
        }

    }

    /**
     * Stores 1 for SD card and 0 for internal storage. The SD option is hidden when no SD card is
     * available. The stored value, cast to Int, pre-checks SD only when it is 1.
     */
    private fun showStorageLocationDialog(key: String, title: String, value: Any?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing Storage Location dialog...", TAG, "[$key]"
        )

        activity?.let {
            val dialog = Dialog(it, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_storage_location)
            val txtTtile = dialog.findViewById<TextView>(R.id.txt_storage_location_title)
            val sdCard = dialog.findViewById<RadioButton>(R.id.radio_sd_card)
            val internalStorage = dialog.findViewById<RadioButton>(R.id.radio_internal_storage)
            txtTtile.text = title
            sdCard.setOnClickListener {
                ZYLog.logLine(
                    "Selected SD Card value", TAG, "[$key]"
                )

                UserDefaultManager.setSyncUserDefault(key, 1)
                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
                // Restart media downloads in the new location
                if (key == "SETTING_MEDIA_FILES_LOCATION") {
                    settingsDetailsFragmentListener?.stopDownloadMediaFiles()
                    if (UserDefaultManager.mediaAutoDownload) {
                        settingsDetailsFragmentListener?.downloadMediaFiles()
                    }
                }
            }
            internalStorage.setOnClickListener {
                ZYLog.logLine("Selected Internal Storage value", TAG, "[$key]")
                UserDefaultManager.setSyncUserDefault(key, 0)
                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
                // Same as the SD branch: downloads are stopped, then started again only when auto
                // download is on.
                if (key == "SETTING_MEDIA_FILES_LOCATION") {
                    settingsDetailsFragmentListener?.stopDownloadMediaFiles()
                    if (UserDefaultManager.mediaAutoDownload) {
                        settingsDetailsFragmentListener?.downloadMediaFiles()
                    }
                }
            }
            if (context?.let { com.bridabex.media.utilities.Utilities.isSdCardAvailable(it) } == false) {
                sdCard.visibility = View.GONE
            }
            dialog.show()

            if (value as Int == 1) {
                sdCard.isChecked = true
            } else {
                internalStorage.isChecked = true
            }
        }

    }

    /**
     * Stores one of three strings: Carry-Over, Throw-Away, or Carry-Over and Throw-Away. Any other
     * stored text pre-checks the combined option.
     */
    private fun showInventoryManagementFillManuallyDialog(setting: String, selectedValue: Any?) {
        ZYLog.logLine("Showing Inventory Management Fill Manually dialog...", SettingsDetailsFragment::class.java.simpleName, "[$setting]")

        activity?.let { act ->
            val dialog = Dialog(act, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_inventory_management_fill_manually)

            val rbCarryOverAndThrowAwayIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_both)
            val rbCarryOverIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_carry_over)
            val rbThrowAwayIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_throw_away)

            rbCarryOverAndThrowAwayIcon.setOnClickListener {
                ZYLog.logLine("Selected Carry-Over and Throw-Away value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Carry-Over and Throw-Away")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            rbCarryOverIcon.setOnClickListener {
                ZYLog.logLine("Selected Carry-Over value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Carry-Over")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            rbThrowAwayIcon.setOnClickListener {
                ZYLog.logLine("Selected Throw-Away value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Throw-Away")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            dialog.show()

            val value = selectedValue as String

            when (value) {
                "Carry-Over" -> {
                    rbCarryOverIcon.isChecked = true
                }

                "Throw-Away" -> {
                    rbThrowAwayIcon.isChecked = true
                }

                else -> {
                    rbCarryOverAndThrowAwayIcon.isChecked = true
                }
            }
        }
    }

    /**
     * Stores Automatic, Horizontal or Vertical. Anything other than Horizontal or Vertical
     * pre-checks Automatic.
     */
    private fun showInventoryManagementNavigationDirectionDialog(setting: String, selectedValue: Any?) {
        ZYLog.logLine("Showing Inventory Management Navigation Direction dialog...", SettingsDetailsFragment::class.java.simpleName, "[$setting]")

        activity?.let { act ->
            val dialog = Dialog(act, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_inventory_management_navigation_direction)

            val rbAutomaticIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_direction_automatic)
            val rbHorizontalIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_direction_horizontal)
            val rbVerticalIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_direction_vertical)

            rbAutomaticIcon.setOnClickListener {
                ZYLog.logLine("Selected Automatic value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Automatic")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            rbHorizontalIcon.setOnClickListener {
                ZYLog.logLine("Selected Horizontal value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Horizontal")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            rbVerticalIcon.setOnClickListener {
                ZYLog.logLine("Selected Vertical value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Vertical")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            dialog.show()

            val value = selectedValue as String

            when (value) {
                "Horizontal" -> {
                    rbHorizontalIcon.isChecked = true
                }

                "Vertical" -> {
                    rbVerticalIcon.isChecked = true
                }

                else -> {
                    rbAutomaticIcon.isChecked = true
                }
            }
        }
    }

    /**
     * Lists five fonts, each rendered in its own typeface loaded from assets as
     * fonts/<name>Regular.ttf, for example fonts/LatoRegular.ttf, with button ids starting at
     * 1000. The stored font name pre-checks its button before the listener is attached, so the
     * pre-check saves nothing. A tap saves the button text, redraws and closes the dialog.
     */
    private fun showFontDialog(setting: String) {
        ZYLog.logLine("Showing font dialog...", SettingsDetailsFragment::class.java.simpleName, "[$setting]")

        activity?.let { act ->
            val dialog = Dialog(act, R.style.MaterialAlertDialogStyle)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_change_label_font)
            dialog.setTitle(getString(R.string.nutritional_label_font))

            val fontList = arrayListOf<String>()
            fontList.add("Helvetica")
            fontList.add("Lato")
            fontList.add("Montserrat")
            fontList.add("OpenSans")
            fontList.add("Roboto")

            var id = 1000
            // loop the font list to add all fonts to radio button
            for (font in fontList) {
                val inflatedFont = "fonts/" + font + "Regular.ttf"
                val customFontTypeface = Typeface.createFromAsset(act.assets, inflatedFont)
                val rb = RadioButton(ContextThemeWrapper(getContext(), R.style.EdittextStyle))
                rb.id = id
                rb.setTextSize(16f)
                rb.text = font
                rb.setTypeface(customFontTypeface)
                dialog.findViewById<ViewGroup>(R.id.fontRadioGroup)?.addView(rb)
                if (font == UserDefaultManager.getSyncUserDefault("SETTINGS_SEVEN_ELEVEN_FONT")) {
                    rb.isChecked = true
                }
                id++
            }

            dialog.findViewById<RadioGroup>(R.id.fontRadioGroup)?.setOnCheckedChangeListener { radioGroup, i ->
                val rb: RadioButton? = radioGroup?.findViewById(radioGroup.checkedRadioButtonId)
                rb?.text?.let { UserDefaultManager.setSyncUserDefault("SETTINGS_SEVEN_ELEVEN_FONT", it) }
                ZYLog.logLine("Selected font is ${rb?.text}", SettingsDetailsFragment::class.java.simpleName, "[$setting]")

                //Notify the selected font
                mAdapter?.notifyDataSetChanged()

                dialog.dismiss()
            }

            dialog.show()
        }
    }

    /**
     * function to handle language settings change
     */
    private fun showLangChangeDialog(code: String?, setting: String) {
        ZYLog.logLine("Language changed to ${code?.let { getFullLanguageName(it) } ?: "System Default"}", javaClass.simpleName, "[$setting]")

        // The dialog can't be cancelled and has only an OK button, so once it is shown the way out
        // is changeLanguage. A null code is logged as System Default.
        var alertDialog: AlertDialog? = null
        val alertDialogBuilder = context?.let { AlertDialog.Builder(it, R.style.MaterialAlertDialogStyle) }

        alertDialogBuilder?.setMessage(getString(R.string.application_restart_new_language))
        alertDialogBuilder?.setCancelable(false)

        alertDialogBuilder?.setNeutralButton(
            context?.getString(R.string.ok)
        ) { dialog, i -> changeLanguage(code) }

        alertDialog = alertDialogBuilder?.create()

        alertDialog?.show()
    }

    /**
     * function to change language when recreate the activity
     */
    private fun changeLanguage(code: String?) {
        // A null code comes from the system default button; it skips setting a new locale and only
        // restarts the activity.
        if (code != null) {
            context?.let {
                val localeManager = LocaleManager(it)
                localeManager.setNewLocale(code)
            }
        }

        // Restarts by finishing the activity and starting its own intent again, with transitions
        // set to 0 and FLAG_ACTIVITY_NO_ANIMATION.
        val intent = activity?.intent
        activity?.overridePendingTransition(0, 0)
        intent?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
        startActivity(intent)
    }

    /**
     * Rebuilds the custom list each time the store's label sizes emit. A null width or height
     * becomes 0, a null unit becomes in, and each predefined size not already equal to an entry is
     * appended, so a predefined size equal to a repository one appears once. With no store number
     * the custom list stays empty.
     */
    private fun getLabelSizes() {
        val factory = CustomLabelViewModelFactory(SubWayApplication.injectCustomLabelRepository())
        customLabelViewModel = ViewModelProviders.of(this, factory).get(CustomLabelViewModel::class.java)
        UserDefaultsHelper.getInstance(context).storeNumber()?.let { mStoreNumber ->
            customLabelViewModel?.getCustomLabelSizes(mStoreNumber)?.observe(viewLifecycleOwner) {
                val templateSizesModel = ArrayList<LabelSizeModel>(it?.size ?: 0)
                it?.forEach { labelSize ->
                    templateSizesModel.add(LabelSizeModel(
                        labelSize.width?.let { BigDecimal(it) } ?: BigDecimal(0.0.toString()),
                        labelSize.height?.let { BigDecimal(it) } ?: BigDecimal(0.0.toString()),
                        null,
                        labelSize.unit ?: "in"
                    ))
                }
                customLabelTemplateSizes = templateSizesModel
                UserDefaultManager.preDefinedLabelSizeModels.forEach { item ->
                    if (!customLabelTemplateSizes.contains(item))
                        customLabelTemplateSizes.add(item)
                }
            }
        }
        goLabelTemplateSizes = ArrayList()
        goLabelTemplateSizes.addAll(UserDefaultManager.preDefinedLabelSizeModels)
    }

    /**
     * Shows the spinner and asks the view model whether the server is alive; the result comes back
     * through the observer set in onViewCreated.
     */
    private fun checkInternetConnection() {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.VISIBLE)
        ZYLog.logLine("Checking internet connection", SettingsDetailsFragment::class.java.simpleName, "")
        troubleShootViewModel.isServerALive()
    }

    private fun displayNoInternetMessage() {
        ZYLog.logLine("Displaying not internet message", SettingsDetailsFragment::class.java.simpleName, "")

        requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.clearing_app_data_allowed_when_online)
                .setPositiveButton(getString(R.string.dismiss)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create().show()
        }
    }

    /**
     * Cancel ends the chain and hides the spinner, while yes continues to checkReportingsAndSync.
     * This uses the framework AlertDialog, not the AppCompat one used by most dialogs here.
     */
    private fun showClearAppDataConfirmationDialog() {
        ZYLog.logLine("Showing clear app data confirmation", SettingsDetailsFragment::class.java.simpleName, "")

        context?.let {
            android.app.AlertDialog.Builder(it, R.style.MaterialAlertDialogStyle)
                .setMessage(R.string.clear_app_data_confirmation)
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                    ZYLog.logLine("User clicked cancel", SettingsDetailsFragment::class.java.simpleName, "")
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
                }
                .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                    dialog.dismiss()
                    ZYLog.logLine("User clicked yes", SettingsDetailsFragment::class.java.simpleName, "")
                    checkReportingsAndSync()
                }
                .create().show()
        }
    }

    private fun checkReportingsAndSync() {
        context?.let { mContext ->
            val printReportDao = AppDatabase.getAppDatabase(mContext).printReportDao()
            // Only unsynced print reports (sync state 0) block clearing; with none (null or empty)
            // the data is cleared at once.
            val reportingRecords = printReportDao.fetchAllNotSynced(0)
            ZYLog.logLine("Reporting records: ${reportingRecords?.toString()}", SettingsDetailsFragment::class.java.simpleName, "")

            if (reportingRecords.isNullOrEmpty()){
                ZYLog.logLine("Reporting empty so clearing app data", SettingsDetailsFragment::class.java.simpleName, "")
                clearAppData(mContext)
            } else {
                // With unsynced reports, the spinner is replaced by a modal progress dialog and
                // the sync runs with postDataOnly set. What follows is left to
                // SyncCompletionCallback, which receives the DAO, this fragment and the context.
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
                ProgressDialogManager.getInstance().show(fragmentManager, getString(R.string.syncing_data))
                ZYLog.logLine("Reporting not empty so triggering sync", SettingsDetailsFragment::class.java.simpleName, "")

                OfflineDataManager.sync(
                    context = mContext,
                    showLoading = false,
                    postDataOnly = true,
                    callback = SyncCompletionCallback(printReportDao, this, mContext)
                )
            }
        }
    }

    /**
     * The stored size pre-checks the matching button before the listener is attached, so opening
     * the dialog saves nothing. For example, picking the third button stores
     * goLabelTemplateSizes[2], redraws and closes the dialog.
     */
    private fun showGoLabelSizeDialog(key: String, title: String) {
        ZYLog.logLine("Displaying GoLabel sizes dialog...", SettingsDetailsFragment::class.java.simpleName, "[$key]")

        activity?.let {
            val dialog = Dialog(it, R.style.MaterialAlertDialogStyle)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_change_label_size)

            dialog.findViewById<TextView>(R.id.selectSize)?.text = title
            // Each button's id is its index in the list, so the checked id picks the size
            for ((mID, size) in goLabelTemplateSizes.withIndex()) {
                val rdbtn = RadioButton(ContextThemeWrapper(context, R.style.EdittextStyle))
                rdbtn.id = mID
                rdbtn.textSize = 16f
                rdbtn.text = "$size"
                rdbtn.gravity = Gravity.CENTER_VERTICAL
                rdbtn.height = 44.toPx()
                dialog.findViewById<ViewGroup>(R.id.sizeRadioGroup)?.addView(rdbtn)
                if (size == UserDefaultManager.getSyncUserDefault(key)) rdbtn.isChecked = true
            }

            dialog.findViewById<RadioGroup>(R.id.sizeRadioGroup)?.setOnCheckedChangeListener { _, checkedId ->
                UserDefaultManager.setSyncUserDefault(key, goLabelTemplateSizes[checkedId])
                ZYLog.logLine("Selected printer label size is ${goLabelTemplateSizes[checkedId]}", SettingsDetailsFragment::class.java.simpleName, "[$key]")

                mAdapter?.notifyDataSetChanged()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Same layout and flow as the GO dialog, but over the custom list. Until the repository's
     * sizes first arrive, that list is empty and the dialog shows no options.
     */
    private fun showLabelSizeDialog(key: String, title: String){
        ZYLog.logLine("Displaying label sizes dialog...", SettingsDetailsFragment::class.java.simpleName, "[$key]")

        activity?.let {
            val dialog = Dialog(it, R.style.MaterialAlertDialogStyle)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_change_label_size)

            dialog.findViewById<TextView>(R.id.selectSize)?.text = title
            // Each button's id is its index in the list, so the checked id picks the size
            for ((mID, size) in customLabelTemplateSizes.withIndex()) {
                val rdbtn = RadioButton(ContextThemeWrapper(context, R.style.EdittextStyle))
                rdbtn.id = mID
                rdbtn.textSize = 16f
                rdbtn.text = size.toString()
                rdbtn.gravity = Gravity.CENTER_VERTICAL
                rdbtn.height = 44.toPx()
                dialog.findViewById<ViewGroup>(R.id.sizeRadioGroup)?.addView(rdbtn)
                if (size == UserDefaultManager.getSyncUserDefault(key)) rdbtn.isChecked = true
            }

            dialog.findViewById<RadioGroup>(R.id.sizeRadioGroup)?.setOnCheckedChangeListener { _, checkedId ->
                UserDefaultManager.setSyncUserDefault(key, customLabelTemplateSizes[checkedId])
                ZYLog.logLine("Selected size is ${customLabelTemplateSizes[checkedId]}", SettingsDetailsFragment::class.java.simpleName, "[$key]")

                mAdapter?.notifyDataSetChanged()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Shown when a DataLossConfirmation arrives on the bus. Continue goes on to clearAppData;
     * cancel leaves the data as it is.
     */
    private fun showLossOfDataConfirmationDialog() {
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
        ZYLog.logLine("Showing data loss dialog", SettingsDetailsFragment::class.java.simpleName, "")

        context?.let {
            android.app.AlertDialog.Builder(it)
                .setMessage(R.string.some_report_data_has_not_stored)
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    ZYLog.logLine("User clicked cancel", SettingsDetailsFragment::class.java.simpleName, "")
                    dialog.dismiss()
                }
                .setPositiveButton(getString(R.string.Continue)) { dialog, _ ->
                    dialog.dismiss()
                    ZYLog.logLine("User clicked continue", SettingsDetailsFragment::class.java.simpleName, "")
                    clearAppData(it)
                }
                .create().show()
        }
    }

    /**
     * Clears the stored app data on a background thread.
     */
    internal fun clearAppData(context: Context) {
        view!!.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        // The work runs on a new thread, and the emitter is never signalled, so neither handler in
        // subscribe runs when it succeeds. An error is printed from doOnError. onDestroy disposes
        // the subscription through compositeDisposable.
        compositeDisposable.add(Observable.create { emitter: ObservableEmitter<Any> ->
            Utilities.clearAppData(context)
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).doOnError { it.printStackTrace() }
            .subscribe({ }, { }))
    }

    /**
     * Copies the scales from the shared view model and shows a toast when there are none. The list
     * reuses the printer pick-list layout, and the adapter gets the key and this fragment for
     * onScaleSelected and getAllScales.
     */
    private fun showSelectScaleDialog(key: String, selectedScale: Scale?) {
        ZYLog.logLine(
            "Displaying select scale dialog...",
            SettingsDetailsFragment::class.java.simpleName,
            "[$key]"
        )
        activity?.let {
            val allScales: ArrayList<Scale>? = ArrayList<Scale>( scaleViewModel.getAllScales())
            if (!allScales.isNullOrEmpty()) {
                selectScaleDialog = Dialog(it, R.style.MaterialAlertDialogStyle).apply {
                    setCancelable(true)
                }
                selectScaleDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                selectScaleDialog?.setContentView(R.layout.dialog_select_printer)
                val rvPrinters = selectScaleDialog?.findViewById(R.id.recyclerView) as RecyclerView?
                rvPrinters?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)

                val adapter = SelectScaleAdapter(allScales, key, this)
                rvPrinters?.setAdapter(adapter)
                selectScaleDialog?.show()
            } else {
                Toast.makeText(context, getString(R.string.no_scales_defined), Toast.LENGTH_LONG).show()
            }
        }

    }

    /**
     * The picked scale is marked default and saved through the view model. The listener is told
     * "19" even when no scale came back.
     */
    override fun onScaleSelected(scale: Scale?, key: String) {
        selectScaleDialog?.dismiss()
        context?.let {
            scale?.isDefault = true
            if (scale != null) {
                scaleViewModel.insertOrUpdateScale(scale)
            }
        }
        mListener?.switchValueChanged("19")
    }

    /**
     * Entries come from OpsPrinterDevice.splitTrays; an empty result shows a toast instead of the
     * dialog.
     */
    private fun showSelectPrinterDialog(key: String, selectedPrinter: OpsPrinterDevice?) {
        ZYLog.logLine("Displaying select Printer Dialog dialog...", SettingsDetailsFragment::class.java.simpleName, "[$key]")
        activity?.let {
            val allPrinters: ArrayList<PrinterDeviceAdapter.PrinterTray> = OpsPrinterDevice.splitTrays()
            if (!allPrinters.isNullOrEmpty()) {
                selectPrinterDialog = Dialog(it, R.style.MaterialAlertDialogStyle).apply {
                    setCancelable(true)
                }
                selectPrinterDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                selectPrinterDialog?.setContentView(R.layout.dialog_select_printer)
                val rvPrinters = selectPrinterDialog?.findViewById(R.id.recyclerView) as RecyclerView?
                rvPrinters?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
                val adapter = SelectPrinterAdapter(allPrinters, key, this)
                rvPrinters?.setAdapter(adapter)
                selectPrinterDialog?.show()
            } else {
                Toast.makeText(context, getString(R.string.no_printer_defined), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showUserSessionDialog() {
        // show the session duration dialog; its callback refreshes the settings list
        val frag: UserSessionDurationDialog = UserSessionDurationDialog { mAdapter?.notifyDataSetChanged() }
        childFragmentManager?.let {
            frag.show(it, null)
        }

    }

    /**
     * Pre-fills String or Int values; any other type starts empty. OK passes the typed text to
     * setSyncUserDefault as a String, and cancel only hides the keyboard.
     */
    private fun showEditTextDialog(key: String, title: String) {
        activity?.let { activity ->
            val alert = AlertDialog.Builder(activity, R.style.MaterialAlertDialogStyle)
            alert.setTitle(title)
            // Set an EditText view to get user input
            val input = EditText(ContextThemeWrapper(activity, R.style.EdittextStyle))
            when (val preValue = UserDefaultManager.getSyncUserDefault(key)) {
                is String -> {
                    input.setText(preValue)
                }
                is Int -> {
                    input.setText(preValue.toString())
                }
            }
            input.setSingleLine()
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            if(Flavor.isConnectedToPortal()){
                context?.let { input.background.setColorFilter(ContextCompat.getColor(it, R.color.greenAccent), PorterDuff.Mode.SRC_ATOP) }
            }
            val container = FrameLayout(activity)
            val params =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.leftMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            params.rightMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            input.layoutParams = params
            container.addView(input)
            alert.setView(container)
            alert.setPositiveButton(getString(R.string.ok)) { dialog, whichButton ->
                val mValue = input.text.toString()
                ZYLog.logLine("Typed value $mValue", SettingsDetailsFragment::class.java.simpleName, "[$key]")
                UserDefaultManager.setSyncUserDefault(key, mValue)
                mAdapter?.notifyDataSetChanged()
            }
            alert.setNegativeButton(getString(R.string.cancel)) { dialog, whichButton -> Utilities.hideKeyboard(activity, input) }
            alert.show()
        }

    }

    /**
     * Number entry with a live range check. The title parameter becomes the dialog title, and
     * errorMessage becomes a fixed line of text under the field.
     */
    private fun showIntegerDialog(
        key: String,
        title: String,
        min: Int,
        max: Int,
        errorMessage: String,
    ) {
        activity?.let { activity ->
            val alert = AlertDialog.Builder(activity, R.style.MaterialAlertDialogStyle)
            alert.setTitle(title)
            // Set an EditText view to get user input
            val input = EditText(activity)
            val preValue: Any? = UserDefaultManager.getSyncUserDefault(key)
            when (preValue) {
                is Int -> {
                    input.setText(preValue.toString())
                }
            }
            input.setSingleLine()
            input.inputType = InputType.TYPE_CLASS_NUMBER
            if(Flavor.isConnectedToPortal()){
                context?.let { input.background.setColorFilter(ContextCompat.getColor(it, R.color.greenAccent), PorterDuff.Mode.SRC_ATOP) }
            }
            val container = RelativeLayout(activity)
            container.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val lhint = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(
                resources.getDimensionPixelSize(R.dimen.unit_16),
                resources.getDimensionPixelSize(R.dimen.unit_5),
                resources.getDimensionPixelSize(R.dimen.unit_16),
                0
            )
            lhint.setMargins(
                resources.getDimensionPixelSize(R.dimen.unit_19),
                0,
                resources.getDimensionPixelSize(R.dimen.unit_16),
                0
            )
            // RelativeLayout.BELOW refers to the input by id, so a fixed id is set before the rule
            // is added.
            val tempIdForInput = 101010
            input.id = tempIdForInput
            val errorView = TextView(activity)
            errorView.text = errorMessage
            lhint.addRule(RelativeLayout.BELOW, input.id)
            container.addView(input, lp)
            container.addView(errorView, lhint)
            alert.setView(container)
            // OK saves only a parsed Int; an empty or non-numeric field closes the dialog without
            // saving.
            alert.setPositiveButton(getString(R.string.ok)) { dialog, whichButton ->
                val mValue = input.text.toString().toIntOrNull() ?: return@setPositiveButton
                ZYLog.logLine("Typed value $mValue", SettingsDetailsFragment::class.java.simpleName, "[$key]")
                UserDefaultManager.setSyncUserDefault(key, mValue)
                mAdapter?.notifyDataSetChanged()
            }
            alert.setNegativeButton(getString(R.string.cancel)) { dialog, whichButton -> Utilities.hideKeyboard(activity, input) }
            val dialog = alert.show()
            // The button state is re-evaluated only after an edit, so the button starts enabled.
            // With the port range, 80 shows Can't be less than 1025 and disables OK, and 8080
            // enables it again. A number too long for Int parses to null, counts as 0 and is
            // rejected as below the minimum.
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(userInput: Editable?) {
                    var errorMessage: String? = null
                    // An empty field counts as 0, which is under the minimum
                    val typed = input.text.toString().toIntOrNull() ?: 0
                    if (typed < min) {
                        errorMessage = "Can't be less than $min"
                    } else if (typed > max) {
                        errorMessage = "Can't be greater than $max"
                    }
                    if (errorMessage != null) {
                        input.error = errorMessage
                        input.requestFocus()
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                    } else {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
                    }
                }
            })
        }

    }

    /**
     * A builder click listener would close the dialog on any click, a wrong password included. The
     * positive button is therefore created with a null listener, and bindKioskPasswordCheck later
     * sets the button's own click listener, which closes the dialog only on a match. A show
     * listener built from the same dialog, field and prompt is set before show.
     */
    private fun showKioskModePasswordDialog() {
        activity?.let { activity ->
            val etPassword: EditText
            val errorPrompt: TextView
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.MaterialAlertDialogStyle)
            builder.setTitle(
                activity.applicationContext.getString(
                    R.string.kiosk_mode_stop, getString(
                        R.string.app_name
                    )
                )
            )
            val inflater = layoutInflater
            val dialogView: View? = inflater.inflate(R.layout.alert_settings_exit_kiosk_mode, null)
            builder.setView(dialogView)
            errorPrompt = dialogView!!.findViewById<View>(R.id.errorPrompt) as TextView
            errorPrompt.setText(getString(R.string.kiosk_mode_enter_password))
            etPassword = dialogView.findViewById<View>(R.id.editText_password) as EditText
            etPassword.addTextChangedListener(KioskPasswordTextWatcher(errorPrompt, this@SettingsDetailsFragment))
            builder.setPositiveButton(this.getString(R.string.ok), null)
            builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> Utilities.hideKeyboard(activity, etPassword) }
            val dialog = builder.create()
            dialog.setOnShowListener(
                SettingsDetailsFragmentOnShowListener(
                    dialog, etPassword,
                    activity, errorPrompt, this@SettingsDetailsFragment
                )
            )
            dialog.show()
        }

    }

    /**
     * Must run once the dialog is shown, because getButton returns the button only then. Text
     * equal to the expected string closes the dialog and leaves kiosk mode. Anything else clears
     * the field and turns the prompt into a red invalid-password message, keeping the dialog open.
     */
    internal fun bindKioskPasswordCheck(dialog : AlertDialog, input: EditText, activity : FragmentActivity, errorPrompt: TextView, fragment: SettingsDetailsFragment, di: DialogInterface?) {

            // Set up positive button click listener for validation
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {

                val enteredUserPassword = input.text.toString()

                if (enteredUserPassword == "<KIOSK_PASSWORD>") {
                    dialog.dismiss()
                    LockTaskHelper.stopKioskModeAndMinimize(activity)
                } else {
                    input.text.clear()
                    errorPrompt.text = fragment.getString(R.string.kiosk_mode_password_is_not_valid)
                    errorPrompt.setTextColor(Color.RED)
                }
            }

    }

    /**
     * Needs both a context and the host's session listener. The session dialog is given a
     * KioskModeStopAction as its callback.
     */
    private fun showSessionDialogAndStopKioskMode() {
        val mContext = context
        if (mContext != null) {

            userSessionListener?.let {
                val callback = KioskModeStopAction(mContext, this)
                it.showSessionDialog(callback)
            }
        }
    }

    /**
     * Cancel just closes the dialog; switch user goes through showSessionDialogAndStopKioskMode.
     */
    private fun showKioskModeWarningDialog() {
        val mContext = context
        if (mContext != null) {
            val alertDialog = AlertDialog.Builder(mContext)
            val title = mContext.getString(R.string.kiosk_mode_stop, getString(R.string.app_name))
            alertDialog.setTitle(title)
            alertDialog.setMessage(mContext.getString(R.string.kiosk_mode_stop_warning))

            alertDialog.setNegativeButton(android.R.string.cancel, null)
            alertDialog.setPositiveButton(mContext.getString(R.string.switch_user)) { _,_ ->
                showSessionDialogAndStopKioskMode()
            }


            alertDialog.show()
        }
    }

    /**
     * Only Double values open the stepper. Any open stepper is hidden first; when the hide
     * completes, a new floating view is built, bound to the row's value and shown against the
     * tapped view. Each tap re-reads the saved value, so taps compound: 10.0 becomes 15.0, then
     * 20.0. The text gets the value divided by 100, so 15.0 is passed as 0.15 to
     * percentageFormatWithSign.
     */
    private fun showStepPercentageDialog(key: String, view : View) {
        val percentage = UserDefaultManager.getSyncUserDefault(key)
        if (percentage != null && percentage is Double) {
            val activity =  activity

            if (activity != null) {

                // Created only when missing, so hideWithAnimation always has a view to run on; the
                // completion below then replaces it.
                if (dialogChangePercentage == null) {
                    dialogChangePercentage = FloatingViewManager(activity, R.layout.dialog_change_percentage_settings, requireView().findViewById(R.id.layoutSettingsDetails), false, 100)
                }
                dialogChangePercentage?.hideWithAnimation {
                    // Worked values for the clamp: 97.5 plus one step gives 100.0, -98.0 minus one
                    // step gives -100.0, and an incrementation of 0 returns the value unchanged.
                    fun calculatePercentage(original: Double, incrementation: Int): Double {

                        if (incrementation > 0) {
                            // Increment the original value by the step
                            val incrementedValue = original + percentageStep
                            // Ensure that the incremented value doesn't exceed 100%
                            return if (incrementedValue > 100.0) 100.0 else incrementedValue
                        } else if (incrementation == 0) {
                            // If incrementation is 0, just return the original value
                            return original
                        } else {
                            // Decrement the original value by the step
                            val decrementedValue = original - percentageStep
                            // Set the minimum threshold to -100.0
                            return if (decrementedValue < -100.0) -100.0 else decrementedValue
                        }
                    }

                    dialogChangePercentage = FloatingViewManager(activity, R.layout.dialog_change_percentage_settings, requireView().findViewById(R.id.layoutSettingsDetails), false, 100)
                    val incrementPercentage = dialogChangePercentage?.floatingView?.findViewById<ImageView>(R.id.incrementPercentage)
                    val decrementPercentage = dialogChangePercentage?.floatingView?.findViewById<ImageView>(R.id.decrementPercentage)
                    val textPercentage = dialogChangePercentage?.floatingView?.findViewById<TextView>(R.id.percentageTextView)
                    textPercentage?.text = (percentage / 100).percentageFormatWithSign()

                    incrementPercentage?.setOnClickListener {
                        val savedPercentage = UserDefaultManager.getSyncUserDefault(key)
                        if (savedPercentage != null && savedPercentage is Double) {
                            val newValue = calculatePercentage(savedPercentage, 1)
                            UserDefaultManager.setSyncUserDefault(key, newValue)
                            textPercentage?.text = (newValue / 100).percentageFormatWithSign()
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    decrementPercentage?.setOnClickListener {
                        val savedPercentage = UserDefaultManager.getSyncUserDefault(key)
                        if (savedPercentage != null && savedPercentage is Double) {
                            val newValue = calculatePercentage(savedPercentage, -1)
                            UserDefaultManager.setSyncUserDefault(key, newValue)
                            textPercentage?.text = (newValue / 100).percentageFormatWithSign()
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    dialogChangePercentage?.showWithAnimation(view, FloatingViewManager.ViewOptions(true))

                }
            }
        }
    }

    /**
     * The slider layout's root must be a Slider for the value to be set or read; if it isn't, OK
     * saves 0. OK stores the slider value as an Int, then disconnects from and reconnects to the
     * printer SDK service, in that order.
     */
    private fun showContrastDialog(key: String, title: String) {
        val activity =  activity

        if (activity != null) {
            val alertBuilder = AlertDialog.Builder(activity, R.style.MaterialAlertDialogStyle)

            alertBuilder.setTitle(title)

            val contrast = UserDefaultManager.getSyncUserDefault(key)

            val inflatedView = layoutInflater.inflate(R.layout.contrast_slider_view, null)
            val mSlider = inflatedView as? Slider
            if (contrast is Int && mSlider != null) {
                mSlider.value = contrast.toFloat()
            }

            val container = LinearLayout(activity)
            container.orientation = LinearLayout.VERTICAL
            container.addView(mSlider)

            alertBuilder.setView(container)

            alertBuilder.setPositiveButton(getString(R.string.ok)) { _,_ ->
                val newContrast = mSlider?.value?.toInt() ?: 0

                UserDefaultManager.setSyncUserDefault(key, newContrast)

                val printerSDKHelper = PrinterSDKFactory().getTBPrinterSDK()

                printerSDKHelper.disconnectFromService()
                printerSDKHelper.reconnectToService()

                mAdapter?.notifyDataSetChanged()
            }

            alertBuilder.setNegativeButton(getString(R.string.cancel)) { _,_ ->

            }

            alertBuilder.show()
        }
    }

    /**
     * Percent entry stored as a Float fraction; for example, a stored 0.85f shows as 85, and
     * typing 85 saves 0.85f. The range is 1 to 100 unless the key is one of the two storage
     * thresholds. OK is enabled only while the text parses into the range, and that state changes
     * only after an edit.
     */
    private fun showPercentageDialog(
        key: String,
        title: String,
        rangeDescription: String
    ) {
        activity?.let { activity ->
            val alertBuilder = AlertDialog.Builder(activity, R.style.MaterialAlertDialogStyle)
            alertBuilder.setTitle(title)
            val input = EditText(activity)
            val value = UserDefaultManager.getSyncUserDefault(key)
            // Only Float values pre-fill the field. 0.857f shows as 85 because toInt truncates.
            if (value is Float) {
                input.setText(
                    value.times(100).toInt().toString()
                )
            }
            input.setSingleLine()
            input.hint = rangeDescription
            input.inputType = InputType.TYPE_CLASS_NUMBER
            if (Flavor.isConnectedToPortal()) {
                val color = context?.let {
                    ContextCompat.getColor(
                        it,
                        R.color.greenAccent
                    )
                }
                color?.let {
                    input.background.setColorFilter(
                        it,
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
            val container = LinearLayout(activity)
            container.orientation = LinearLayout.VERTICAL
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            lp.leftMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            lp.rightMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            input.layoutParams = lp
            container.addView(input)
            alertBuilder.setView(container)

            var minValue = 1
            var maxValue = 100

            // Thresholds use a minimum of 10 and a maximum from MediaUtilities for the SD card
            // (true) or internal storage (false). Their hint is replaced with that range, and a
            // red warning is added under the field.
            if (key == "SETTINGS_SD_CARD_THRESHOLD" ||
                key == "SETTINGS_INTERNAL_STORAGE_THRESHOLD"
            ) {
                minValue = 10
                maxValue =
                    if (key == "SETTINGS_SD_CARD_THRESHOLD") MediaUtilities.getMaximumThresholdPercentage(
                        activity,
                        true
                    ) else MediaUtilities.getMaximumThresholdPercentage(
                        activity,
                        false
                    )
                // Add a textView with a warning about updating the threshold.
                val textWarning = TextView(context)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
                params.rightMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
                textWarning.layoutParams = params
                input.hint = getString(R.string.threshold_range, minValue.toString(), maxValue.toString())
                textWarning.text = getString(R.string.warning_update_threshold)
                textWarning.setTextColor(Color.RED)
                container.addView(textWarning)

            }

            alertBuilder.apply {
                setPositiveButton(getString(R.string.ok)) { dialog, which ->
                    val mValue: Float = if (input.text.toString().isEmpty())
                        0f else
                        (input.text.toString().toInt()) / 100f

                    ZYLog.logLine("Typed value $mValue", SettingsDetailsFragment::class.java.simpleName, "[$key]")

                    UserDefaultManager.setSyncUserDefault(
                        key,
                        mValue
                    )
                    // Update layout data
                    mAdapter?.notifyDataSetChanged()

                    // A threshold change stops media downloads only when it targets the current
                    // media location, 1 for SD card and 0 for internal. The application's
                    // free-space check then runs for either threshold.
                    if (key == "SETTINGS_SD_CARD_THRESHOLD" ||
                        key == "SETTINGS_INTERNAL_STORAGE_THRESHOLD"
                    ) {

                        // Stop media file download when the threshold of the current media files location changes
                        if ((key == "SETTINGS_SD_CARD_THRESHOLD" && UserDefaultManager.getMediaFilesLocation() == 1) ||
                            (key == "SETTINGS_INTERNAL_STORAGE_THRESHOLD" && UserDefaultManager.getMediaFilesLocation() == 0)
                        ) {
                            settingsDetailsFragmentListener?.stopDownloadMediaFiles()
                        }

                        SubWayApplication.checkFreeSpace()
                    }
                }

                setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                    Utilities.hideKeyboard(activity, input)
                }

                this.apply {

                    val dialog = this.show()

                    // The watcher reads minValue and maxValue as set above, so threshold keys are
                    // checked against their own range; typing 5 for a threshold disables OK
                    // because the minimum is 10.
                    input.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            // Only allow confirming a value inside the permitted range
                            val typed = input.text.toString().toIntOrNull()
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                                typed != null && typed in minValue..maxValue
                        }
                    })
                }
            }
        }
    }

    /**
     * Casts the host activity to each listener interface and rethrows ClassCastException with the
     * interface named. The media and session listeners are always required. The logout and
     * printer-connection listeners are required only while a user is logged in; otherwise those
     * fields stay null and their ?. calls do nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            settingsDetailsFragmentListener = activity as SettingsDetailsFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement SettingsDetailsFragmentListener")
        }

        try {
            userSessionListener = activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement UserSessionListener")
        }

        if (AppSharedPreferences.getInstance(context).isLoggedIn()) {
            try {
                logoutListener = activity as SignOutDialogFragment.LogoutListener
            } catch (e: ClassCastException) {
                throw ClassCastException(activity.toString() + " must implement LogoutListener")
            }
        }

        if (AppSharedPreferences.getInstance(context).isLoggedIn()) {
            // Interface to communicate with printer connection
            try {
                printerConnectionListener = activity as PrinterConnectionListener
            } catch (e: ClassCastException) {
                throw ClassCastException(activity.toString() + " must implement PrinterConnectionListener")
            }
        }
    }

    /**
     * For the prepping-timer and custom-label keys, the chosen device's first tray and its
     * assigned label size become the default for that module; other keys save nothing. In every
     * case the dialog is closed and the listener is told "1".
     */
    override fun onPrinterSelected(
        printer: PrinterDeviceAdapter.PrinterTray?,
        key: String
    ) {
        selectPrinterDialog?.dismiss()

        context?.let {
            if (key == "SETTINGS_PREPPING_TIMERS_PRINT_ON") {
                OpsPrinterDevice.updateLabelSize(
                    context = it,
                    printableModule = OpsPrinterDevice.PrintableModule.Prepping,
                    opsPrinterDevice = printer?.opsPrinterDevice,
                    tray = printer?.opsPrinterDevice?.trays?.firstOrNull(),
                    assignedLabelSize = printer?.opsPrinterDevice?.trays?.firstOrNull()?.assignedLabelSize,
                    isDefault = true
                )
            } else if (key == "SETTINGS_CUSTOM_LABELS_PRINT_ON") {
                OpsPrinterDevice.updateLabelSize(
                    context = it,
                    printableModule = OpsPrinterDevice.PrintableModule.CustomLabels,
                    opsPrinterDevice = printer?.opsPrinterDevice,
                    tray = printer?.opsPrinterDevice?.trays?.firstOrNull(),
                    assignedLabelSize = printer?.opsPrinterDevice?.trays?.firstOrNull()?.assignedLabelSize,
                    isDefault = true
                )
            }
        }

        mListener?.switchValueChanged("1")
    }

    /**
     * Part of the scale adapter's interface, answered straight from the shared view model.
     */
    override fun getAllScales(): List<Scale> {
        return scaleViewModel.getAllScales()
    }
}
