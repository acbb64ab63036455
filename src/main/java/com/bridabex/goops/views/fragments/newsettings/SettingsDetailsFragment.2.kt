package com.bridabex.goops.views.fragments.newsettings

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wajahatkarim3.roomexplorer.RoomExplorer
import com.bridabex.appupdate.model.AppUpdate
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.data.OptionSetFromPortalStatus
import com.bridabex.goops.data.SettingLabelingPrinter
import com.bridabex.goops.data.SettingPrinter
import com.bridabex.goops.data.SettingScale
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.data.SettingsRemotePrinting
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.labelling.DataInspectorFragment
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.OfflineDataPurgeManager
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.LabelSizeDialogFragment
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printserver.utilities.PrintServerHelper
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.LockTaskHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.SettingsNestedActivity
import com.bridabex.goops.views.fragments.SignOutDialogFragment
import com.bridabex.inventory.InventoryModule
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.ArrayList
import java.util.Date
import java.util.UUID

class SettingsDetailsFragment : Fragment(), DetailsSettingsAdapter.DetailsSettingsAdapterListener, SelectPrinterAdapter.SelectedPrinterInterface, SelectScaleAdapter.SelectedScaleInterface {
    var isUpdateConfigurationFired = false
    private var logoutListener: SignOutDialogFragment.LogoutListener? = null
    var mAdapter: DetailsSettingsAdapter? = null
    var mListener: SettingsListener? = null
    private var mSettingsList: ArrayList<Any>? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private var settingsDetailsFragmentListener: SettingsDetailsFragmentListener? = null
    private var userSessionListener: UserSessionListener? = null

    companion object {
        /**
         * The list and the listener are set on fields rather than in arguments, so they are lost
         * if the system recreates the fragment.
         */
        fun newInstance(settingsList: ArrayList<Any>, settingsListener: SettingsListener, isMediaSettingClicked: Boolean = false): SettingsDetailsFragment {
            val settingsDetailsFragment = SettingsDetailsFragment()
            settingsDetailsFragment.mSettingsList = settingsList
            settingsDetailsFragment.mListener = settingsListener
            settingsDetailsFragment.isMediaSettingClicked = isMediaSettingClicked
            return settingsDetailsFragment
        }

    }

    interface SettingsDetailsFragmentListener {
        fun deleteDownloadedMediaFiles()
        fun downloadMediaFiles()
        fun stopDownloadMediaFiles()
    }

    override fun itemClicked(position: Int, key: String, name: String?, view: View?) {
        if (mSettingsList != null) {
            // The position indexes mSettingsList directly, so the adapter has to show the same
            // list in the same order.
            val `object` = mSettingsList!![position]
            if (`object` is SettingsItem) {
                // The item type selects the behaviour: 0 opens a nested screen, 1 runs a data
                // action, 2 edits text, 3 runs an action, 4 toggles a switch, 6 picks from a list,
                // 8 edits an integer, 9 edits a percentage, and 11 edits a stepped percentage.
                when (`object`.type) {
                    1 -> {
                        if (key == "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_CLEAR_DATA") {
                            InventoryModule.getInstance()?.clearModuleData()
                        } else if (key == "DEV_USER_DEFAULTS_INVENTORY_MANAGEMENT_RUN_DATA_PURGE") {
                            // Data older than the current time is purged, which is everything
                            // stored before this tap.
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
                        // For permission-linked switches, a stored true sends the user to the
                        // system app settings, because a granted runtime permission cannot be
                        // revoked from inside the app.
                        if (UserDefaultManager.settingsPermissionsArray.contains(key)) {
                            val hasSettings = UserDefaultManager.getSyncUserDefault(key, context)
                            if (hasSettings == true)
                                RuntimePermissionsManager.goToAppSettings(this, null, RuntimePermissions.LOCATION_PRINTING.permission)
                            else {
                                // The key is looked up in the permission pairs, and the first pair
                                // whose key matches supplies the permission to request.
                                if (UserDefaultManager.settingsPermissionsMap.map { it.first }.contains(key)) {
                                    runtimePermissionsManager?.requestPermission(UserDefaultManager.settingsPermissionsMap.first { it.first == key }.second, object : RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
                                        // The list and the listener are updated only when the
                                        // permission is granted; a denial leaves the switch
                                        // unchanged.
                                        override fun onPermissionGranted() {
                                            mAdapter?.notifyDataSetChanged()
                                            mListener?.switchValueChanged(key)
                                        }
                                    })
                                } else if (key == "SETTINGS_TIMERS_DISPLAY_ON_TOP_PERMISSION") {
                                    // The overlay permission has no runtime dialog, so the system
                                    // settings screen for this package is opened instead.
                                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireActivity().packageName))
                                    activity?.startActivityForResult(intent, 9988)
                                }
                            }
                        }
                        // These two keys need the current user to hold the advanced permission
                        // checked below. Without it the method returns before the toggle and
                        // before the final adapter refresh.
                        if (key == "SETTING_USER_ENFORCE_PIN"
                                || key == "SETTINGS_END_USER_SESSION_SWITCHING_MODULE") {
                            if (!PermissionsManager.doesCurrentUserHavePermission(this.context, PermissionsManager.fetchAdvancedPermissions(), "2")) {
                                Toast.makeText(context, com.bridabex.accuops.debug.R.string.you_do_not_have_permission, Toast.LENGTH_LONG).show()
                                return
                            }
                        }
                        // This second read happens after any permission request above, so a switch
                        // whose permission was just requested is still toggled here.
                        val hasSettings = UserDefaultManager.getSyncUserDefault(key)
                        if (hasSettings is Boolean) {
                            // The stored value is flipped, never set from the view, so a double
                            // tap returns the switch to its first state.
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
                            AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).oldChecklistVersion = !isUsingOldVersion
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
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
                    3 -> if (key == "LOGOUT") {
                        logoutListener?.onLogoutClicked()
                    } else if (key == "SETTINGS_DOWNLOAD_MEDIA") {
                        ZYLog.logLine("Downloading media...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        // The bar is shown before the download starts and is hidden again only
                        // through the stop action here.
                        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                        settingsDetailsFragmentListener?.downloadMediaFiles()
                    } else if (key == "SETTINGS_MEDIA_STOP_DOWNLOAD") {
                        ZYLog.logLine("Stop downloading media...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        settingsDetailsFragmentListener?.stopDownloadMediaFiles()
                        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

                    } else if (key == "SETTINGS_CLEAR_APP_DATA") {
                        ZYLog.logLine("Clear App data clicked...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        checkInternetConnection()

                    } else if (key == "SETTINGS_CHECKLIST_ID_CONFIGURE ") {
                        ZYLog.logLine("Configure Checklist", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        mListener?.openConfigureDialog()
                    } else if (key == "SETTINGS_CHECKLIST_ID_FILTER ") {
                        ZYLog.logLine("Opening checklist filters...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        mListener?.openFilterSwitchDialog()
                    } else if (key == "SETTINGS_SYNC_DATA_CLOUD_ID") {
                        ZYLog.logLine("Syncing...", SettingsDetailsFragment::class.java.simpleName, "[" + key + "]")
                        // The flag is cleared before each manual sync so that a configuration
                        // update fired during this sync can be detected.
                        isUpdateConfigurationFired = false
                        ProgressDialogManager.getInstance().show(fragmentManager, getString(com.bridabex.accuops.debug.R.string.syncing_data))
                        // The activity serves both as the sync context and as the way back to the
                        // UI thread. With no activity, the progress dialog stays shown because no
                        // sync runs.
                        activity?.let { applicationContext ->
                            OfflineDataManager.sync(applicationContext, null, false, false, false, false, false, true, false) {
                                // The sync callback may run off the main thread, so the dialog and
                                // the adapter are touched only through runOnUiThread.
                                applicationContext.runOnUiThread {
                                    ProgressDialogManager.getInstance().dismiss()
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    } else if (key == "SETTINGS_VIEW_REMOTE_PRINTING_LOGS") {
                        showViewRemotePrintingLogsDialog()
                    } else if (key == "SETTINGS_INSTALL_NEW_SOFTWARE_VERSION") {
                        val context = context
                        if (context != null) {
                            // The pending update is read as JSON from the terminal preferences and
                            // parsed with Gson. The install dialog gets only its apk path.
                            val appUpdateJson = TerminalSharedPreferences.getInstance(context).getString("UPDATE_AVAILABLE")
                            var appUpdate: AppUpdate = Gson().fromJson(appUpdateJson, object : TypeToken<AppUpdate>() {}.type)
                            ZYLog.log("App update settings", appUpdate.toString())
                            ZYLog.log("App update settings", "User Clicked on install")
                            showUpdateDialog(context, appUpdate.apkPath)
                        }
                    } else if (key == "SETTINGS_STOP_KIOSK_MODE") {
                        val context = context
                        if (context != null) {
                            // A logged-in terminal that has managers needs manager rights or a
                            // session check to leave kiosk mode. Otherwise a password dialog is
                            // shown.
                            if (AppSharedPreferences.getInstance(context).isLoggedIn && Utilities.isManagersForLoginExist(context)) {
                                // With no operator on the terminal, a session dialog is shown
                                // before kiosk mode stops.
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
                        RoomExplorer.show(context, AppDatabase::class.java, "SUBOPS_DATABASE_V1")
                    } else if (key == "DEV_USER_DEFAULTS_DATA_INSPECTOR") {
                        val inspectorFragment = DataInspectorFragment()
                        inspectorFragment.show(childFragmentManager, DataInspectorFragment::class.java.simpleName)
                    } else if (key == "DEV_VIEW_CHECKLIST_DATABASE") {
                        RoomExplorer.show(context, ChecklistDatabase::class.java, "checklist.db")
                    } else if (key == "SETTINGS_FONT_DOWNLOAD_DATA") {
                        val context = context
                        if (context != null) {
                            val nomeFontsDao = AppDatabase.getAppDatabase(context).nomeFontsDao()
                            val todosList = nomeFontsDao.allFontsNotDownloaded
                            // The dialog opens only when some fonts are still not downloaded; an
                            // empty or null list does nothing.
                            if (todosList != null && todosList.isNotEmpty()) {
                                showFailedFontsDialog(todosList)
                            }
                        }
                    } else if (key == "SETTINGS_LABEL_DOWNLOAD_DATA") {
                        val context = context
                        if (context != null) {
                            val dao = AppDatabase.getAppDatabase(context).nomeLabelTemplateDao()
                            val todosList = dao.allLabelsNotDownloaded
                            // The dialog opens only when some label templates are still not
                            // downloaded.
                            if (todosList != null && todosList.isNotEmpty()) {
                                showFailedLabelsDialog(todosList)
                            }
                        }
                    } else if (key == "SETTINGS_CHANGE_MY_PIN_CODE ") {
                        val userSession = userSessionListener
                        if (userSession != null) {
                            // An expired session must be renewed first; the PIN change then runs
                            // from the session dialog's callback.
                            if (userSession.isExpiredSession) {
                                userSession.showSessionDialog {
                                    changeUserPin()
                                }
                            } else {
                                changeUserPin()
                            }
                        }
                    } else if (key == "SETTINGS_CALIBRATE_FIRST_HEAD") {
                        if (context != null) {
                            val listDevices = OpsPrinterDevice.all
                            val hasSettings: String?
                            hasSettings = listDevices?.first()?.trays?.find { it.id == "0" }?.id
                            PrinterSDKFactory().getADPrinterSDK().resync(hasSettings.toString())
                        }
                    } else if (key == "SETTINGS_CALIBRATE_SECOND_HEAD") {
                        val listDevices = OpsPrinterDevice.all
                        val hasSettings: String?
                        hasSettings = listDevices?.first()?.trays?.find { it.id == "1" }?.id
                        PrinterSDKFactory().getADPrinterSDK().resync(hasSettings.toString())
                    } else if (key == "HELP_TOOLS") {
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
                    11 -> {
                        // The step dialog needs the tapped view, so a tap without one is ignored.
                        if (view != null) {
                            showStepPercentageDialog(key, view)
                        }
                    }
                    9 -> {
                        val title = getString(com.bridabex.accuops.debug.R.string.storage_management_storage_medium_usage_limit)
                        showPercentageDialog(key, name, title)
                        // Threshold keys refresh the list at once, and the method refreshes it
                        // again at the end.
                        if (key == "SETTINGS_SD_CARD_THRESHOLD" || key == "SETTINGS_INTERNAL_STORAGE_THRESHOLD") {
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                    8 -> {
                        var title = ""
                        var minValue = 0
                        // Keys with no rule of their own get an open range from 0 to Int.MAX_VALUE
                        // and an empty title.
                        var maxValue = Int.MAX_VALUE
                        if (key == "SETTING_LOG_FILES_LIMIT") {
                            // At least 7 is required, and the same 7 is shown in the description.
                            minValue = 7
                            maxValue = Int.MAX_VALUE
                            title = String.format(getString(com.bridabex.accuops.debug.R.string.storage_management_log_limit_description), "7")
                            showIntegerDialog(key, name, minValue, maxValue, title)
                        } else if (key == "SETTINGS_PORT_TCPIP_SERVER") {
                            // Ports 1025 to 65535 are allowed: 1025 is the lowest, and 65535 is
                            // the highest a TCP port can be.
                            minValue = 1025
                            maxValue = Math.min(65535, maxValue)
                            title = getString(com.bridabex.accuops.debug.R.string.remote_printing_port_limit_description,
                                    minValue.toString(), maxValue.toString())
                            // The port can't be edited while the print server is running
                            val flag = PrintServerHelper.isStarted(SubWayApplication.getAppContext())
                            // While the print server runs, the tap does nothing, so a port in use
                            // cannot be changed.
                            if (!flag) {
                                showIntegerDialog(key, name, minValue, maxValue, title)
                            }
                        } else {
                            showIntegerDialog(key, name, minValue, maxValue, title)
                        }

                    }
                }
            } else if (`object` is SettingsRemotePrinting) {
                // A remote printing row has no type switch; a tap flips the print server between
                // started and stopped.
                PrintServerHelper.startStopRemotePrinting(SubWayApplication.getAppContext())
            }

            // Printer and scale rows are checked apart from the SettingsItem branch, so they act
            // whatever that branch did.
            if (`object` is SettingLabelingPrinter) {
                val printerDevice = `object`.opsPrinterDevice
                // A throwaway box holds the chosen device and its first tray, if any, so the print
                // flow can open label size selection in settings mode.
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
                val request = PrintRequest(printableBox, null, PrintFlowRequestType.SelectALabelSize).also { it.labelSizeDialogMode = LabelSizeDialogFragment.MODE.SETTINGS }
                // The empty callback means nothing in this list waits for the chosen size.
                PrintActivity.triggerPrintRequest(SubWayApplication.getAppContext(), request) { }

            } else if (`object` is SettingPrinter) {
                showSelectPrinterDialog(`object`.key, `object`.opsPrinterDevice)
            } else if (`object` is SettingScale) {
                showSelectScaleDialog(`object`.key, `object`.scale)
            }
            // The list is redrawn after every handled tap, even when nothing changed.
            mAdapter?.notifyDataSetChanged()
        }
    }

}
