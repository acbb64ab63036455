/*
 * Shows the settings menu as a list and, when a row is picked, builds the matching detail screen
 * and puts it in the child container. On tablets the general screen opens at once, the picked row
 * stays highlighted and nothing goes on the back stack; on phones the first detail screen is
 * pushed onto the child back stack with a slide animation. Detail screens call back through
 * SettingsListener to open nested activities or connection flows, rebuild a screen after a switch
 * changes, open the checklist portal in a WebView dialog, or edit the stored checklist filter
 * string. The host activity must implement SettingsMobileListener and MvvmFragmentListener;
 * onAttach captures both, and onCreate uses the toolbar listener right after.
 * viewModel.currentSettingKey records which detail is showing, so the update-available observer,
 * switchValueChanged and updateUserSessionSettings rebuild only that screen.
 */
package com.bridabex.goops.settings.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.Toast
import android.annotation.SuppressLint
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.appupdate.UpdateAvailableEmitter
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.R
import com.bridabex.goops.data.BadgeType
import com.bridabex.goops.data.ScaleProvider
import com.bridabex.goops.data.SettingsData
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.TBPrinterSDKInterface
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.scale.ScaleViewModel
import com.bridabex.goops.scale.ScaleViewModelFactory
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.service.AuthenticationRequest
import com.bridabex.goops.service.AuthenticationResponse
import com.bridabex.goops.service.ChecklistPortalService
import com.bridabex.goops.settings.adapters.SettingsMainListAdapter
import com.bridabex.goops.settings.viewModels.SettingsViewModel
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.FirebaseCrashlyticsLogging
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.OpsBaseActivity
import com.bridabex.goops.views.activities.SettingsNestedActivity
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.goops.views.fragments.newsettings.SettingsDetailsFragment
import com.bridabex.goops.views.fragments.settings.StorageManagementFragment
import im.delight.android.webview.AdvancedWebView
import java.net.URLEncoder
import kotlinx.android.synthetic.main.fragment_settings.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.content.Intent

/**
 * Deprecation warnings are silenced for the whole class, which covers calls such as
 * onActivityCreated and window.statusBarColor.
 */
@Suppress("DEPRECATION")
class SettingsFragment : LoadingFragment(), SettingsMainListAdapter.SettingsMainListAdapterListener, SettingsListener,
    ScaleProvider {

    /**
     * Scoped to this fragment. It holds the menu list, the tablet flag, the shown key and the
     * highlighted row position.
     */
    private val viewModel by viewModels<SettingsViewModel>()
    /**
     * Set in onAttach from the host activity. Only used to show or hide the toolbar user icon as
     * the phone back stack changes.
     */
    private var settingsMobileListener: SettingsMobileListener? = null
    /**
     * Scoped to the activity, so the scale settings screen and any other fragment of the same
     * activity share one default scale.
     */
    private val scaleViewModel: ScaleViewModel by activityViewModels {
        ScaleViewModelFactory(getApp())
    }
    /**
     * Read from the fragment arguments in onCreateView. When true, onActivityCreated opens the
     * printers screen without a tap.
     */
    private var goToPrinterSettings = false
    /**
     * Starts false and is only set by the tray status callback on supported terminals. It is read
     * each time the printers screen (key "1") is built, so a reply that comes after that build
     * only affects the next build.
     */
    private var isExternalPrinterEnabled = false
    /**
     * lateinit is safe for onCreate and later because onAttach always runs first and assigns it or
     * throws.
     */
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener

    /**
     * Lazy, so one adapter is created on first use, whether that is the update observer or
     * onViewCreated, and both see the same instance.
     */
    private val settingsMainListAdapter by lazy { SettingsMainListAdapter() }

    /**
     * Loading dialog shared by the portal login and the WebView page callbacks. Others can read
     * it, but only this class replaces it.
     */
    var loadingAlertDialog: AlertDialog? = null
        private set
    /**
     * The checklist filter dialog. Its reference is dropped in onDetach and onDestroy.
     */
    private var dialog: Dialog? = null

    /**
     * Lets the scale settings screen (key "19", which gets this fragment as its ScaleProvider)
     * read the default scale from the shared activity view model.
     */
    override fun getDefaultScale(): Scale? = scaleViewModel.getDefaultScale()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each cast is turned into a ClassCastException that names the activity, so a host missing
        // either interface fails as soon as it attaches.
        try {
            settingsMobileListener = activity as SettingsMobileListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement SettingsMobileListener")
        }

        try {
            parentListener = activity as MvvmFragment.MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model needs a context before its settings list is built. onViewCreated assigns
        // it again before the list is handed to the adapter.
        viewModel.context = context
        // read goToPrinterSettings from the arguments -- false if not present
        goToPrinterSettings = arguments?.getBoolean("goToPrinterSettingsKey") ?: false
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Everything here needs an activity. If there is none, neither the tray check nor the
        // first screen selection happens.
        activity?.let { it ->
            if (DeviceIdHelper.isBohaTerminal() && Flavor.isBohaOps() && Utilities.isBohaSdkServiceInstalled(it) != null) {
                // Asks the printer manager for the tray status of one stored device. Any status
                // except NOT_INSTALLED counts as an external printer, and an error counts as none.
                SubWayApplication.adPrinterManager.getTrayPrinterStatus(
                    it,
                    AppDatabase.getAppDatabase(it).opsPrinterDeviceDao().getDeviceById(994994),
                    2.0,
                    object : TBPrinterSDKInterface.PrinterTrayInterface {
                        override fun onSuccess(status: Parameters.TrayStatus?) {
                            isExternalPrinterEnabled = status != Parameters.TrayStatus.NOT_INSTALLED
                        }

                        override fun onError() {
                            isExternalPrinterEnabled = false
                        }
                    }
                )
            }
            // On tablets the detail pane is filled with General Settings right away, so it is
            // never blank.
            if (viewModel.isTablet)
                itemSelected("0", false)
            // Runs after the tablet default, so on a tablet a printer-settings request replaces
            // the General screen.
            if (goToPrinterSettings)
                goToPrinterSettings()
        }
    }

    private fun goToPrinterSettings() {
        // Finds the last SettingsItem whose key is "1" and clicks it through itemClicked, so the
        // tablet highlight moves as well. If no such row exists, the index is -1 and nothing
        // opens.
        val settingPositionIndex = viewModel.settingsList.indexOfLast {
            when (it) {
                is SettingsItem -> it.key == "1"
                else -> false
            }
        }

        if (settingPositionIndex != -1) {
            itemClicked(settingPositionIndex , "1")
        }
    }

    /**
     * Rebuilds the User session screen only when it is the one showing, so the rows pick up
     * changed session data. Any other screen is left alone.
     */
    fun updateUserSessionSettings() {
        if (viewModel.currentSettingKey == "13")
            itemSelected("13", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the window resize when the keyboard opens, so text fields in the detail screens
        // stay visible.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        context?.let { parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_settings_black)) }
        parentListener.hideLeftToolbarButton()
        parentListener.hideRightToolbarButton()
        parentListener.hideToolbarHomeButton()
        parentListener.hideBackButtonIcon()
        parentListener.showHideMenuButton(true)
        // Only tablets get the "Settings" title here. On phones the back stack listener in
        // onViewCreated sets the title.
        if (viewModel.isTablet) {
            val title = resources.getString(R.string.settings)
            parentListener.renameToolbar(title)
        }
        // Subscribed in onCreate with the fragment as lifecycle owner, so the observer lives until
        // the fragment is destroyed, not just its view.
        subscribeUI()

        // On tablets from API 23 up, the status bar turns white, and the light-appearance flag
        // switches its icons to dark so they stay readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SubWayApplication.isTablet) {
            val window = activity?.window
            val decorView = window?.decorView

            if (activity != null && window != null && decorView != null) {
                WindowInsetsControllerCompat(window, decorView).isAppearanceLightStatusBars = true
                window.statusBarColor = Color.WHITE
            }
        }
    }

    private fun subscribeUI() {
        // Without a context no observer is registered, so the update badge never shows for this
        // instance.
        context?.let { mContext ->
            UpdateAvailableEmitter.updateAvailable.observe(this, { appUpdateAvailable ->
                val currentVersion = mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName
                // Any difference in version name counts as an update, whether higher or lower.
                // Example: installed "2.3", emitted "2.4" → the row with key "17" gets an error
                // badge with count 1.
                if (appUpdateAvailable.versionName != currentVersion) {
                    viewModel.settingsList.forEach {
                        if (it is SettingsItem && it.key == "17")
                            it.badgeSettings = Pair(1, BadgeType.Error)
                    }
                    // If the Software Update screen is open, it is rebuilt so it shows the new
                    // state.
                    if (viewModel.currentSettingKey == "17")
                        itemSelected("17", false)
                    // The badge is written into the items themselves and the list object stays the
                    // same, so notifyDataSetChanged is what forces the rows to redraw.
                    with(settingsMainListAdapter) {
                        submitList(viewModel.settingsList)
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // settingsMainListRecyclerView and container come from the synthetic view binding, so they
        // can only be reached while the view exists.
        settingsMainListRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        settingsMainListRecyclerView.adapter = settingsMainListAdapter

        viewModel.context = context
        with(settingsMainListAdapter){
            submitList(viewModel.settingsList)
            // The adapter reports row taps to itemClicked through this listener.
            mListener = this@SettingsFragment
        }

        activity?.run {
            parentListener.onShowToolbar()
        }

        // Only phones use the child back stack for detail screens. At depth 0 (menu list) the
        // title is empty, the menu button shows and the user icon hides; at depth 1 or more the
        // title is "Settings", the menu button hides and the user icon shows.
        if (!viewModel.isTablet) {
            childFragmentManager.addOnBackStackChangedListener {
                val title =
                        if (childFragmentManager.backStackEntryCount >= 1)
                            resources.getString(R.string.settings)
                        else ""
                parentListener.renameToolbar(title)
                parentListener.showHideMenuButton(childFragmentManager.backStackEntryCount < 1)
                settingsMobileListener?.showToolbarUserIcon(childFragmentManager.backStackEntryCount >= 1)
            }
        }
    }

    /**
     * handle next screen show
     */
    fun itemSelected(key: String, addToBackStack: Boolean) {
        // The key is stored first, so anything that checks currentSettingKey later sees this
        // screen even if no transaction follows. Keys that have no branch, such as "8" or "15",
        // fall back to General Settings.
        if (activity != null) {
            val ft = childFragmentManager.beginTransaction()
            val settingString: String
            val fragment: Fragment
            viewModel.currentSettingKey = key
            when (key) {
                "0"  -> {
                    settingString = "General Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getGeneralSettings(context), this)
                }
                "1" -> {
                    settingString = "Printers Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getPrintersSettings(context, isExternalPrinterEnabled), this)
                }
                "2" -> {
                    settingString = "Kiosk Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getKioskSettings(context), this)
                }
                "3" -> {
                    settingString = "Prepping Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getPreppingSettings(context), this)
                }
                "4" -> {
                    settingString = "Bread Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getBreadSettings(context), this)
                }
                "5" -> {
                    settingString = "Sync Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getCloudSettings(context), this)
                }
                "6" -> {
                    settingString = "Suggestions Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getSuggestionsSettings(context), this)
                }
                "7" -> {
                    settingString = "Help Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getHelpSettings(context), this)
                }
                "9" -> {
                    settingString = "Dev Options"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getDevOptionSettings(context), this)
                }
                "10" -> {
                    settingString = "Media Manager"
                    // The extra true argument is passed only for the Media Manager screen.
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getMediaSettings(context), this, true)
                }
                "11" -> {
                    settingString = "Checklist Settings"
                    // Whether store-level checklist settings can be changed is passed in here as a
                    // permission flag.
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getChecklistSettings(PermissionsManager.canChangeStoreSettings(), context), this)
                }
                "12" -> {
                    settingString = "Timer Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getTimerSettings(context), this)
                }
                "13" -> {
                    settingString = "User session Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getUserSessionSettings(context), this)
                }
                "14" -> {
                    settingString = "Storage Management"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getStorageManagementSettings(context, PermissionsManager.canChangeStoreSettings(true)), this)
                }
                "16" -> {
                    settingString = "Daily Production"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getInventoryManagementSettings(context), this)
                }
                "17" -> {
                    settingString = "Software Update Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getSoftwareUpdateSettings(context), this)
                }
                "18" -> {
                    settingString = "Remote Printing"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getRemotePrintingSettings(context), this)
                }
                "19" -> {
                    settingString = "Scale Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getScaleSettings(context, this), this)
                }
                "SETTINGS_LOGS_MANAGEMENT" -> {
                    settingString = "Logs Files Storage Management"
                    fragment = StorageManagementFragment.newInstance(0)
                }
                "SETTINGS_MEDIA_MANAGEMENT" -> {
                    settingString = "Media Storage Management"
                    fragment = StorageManagementFragment.newInstance(1)
                }
                else -> {
                    settingString = "General Settings"
                    fragment = SettingsDetailsFragment.newInstance(SettingsData.getGeneralSettings(context), this)
                }
            }
            // The chosen screen name goes to the app log and to Crashlytics, so crash reports show
            // which settings screen was open.
            ZYLog.logLine("$settingString selected", SettingsFragment::class.java.simpleName, "")
            FirebaseCrashlyticsLogging.updateDisplayedSettings(settingString)

            if (fragment is SettingsDetailsFragment) {
                container?.visibility = View.VISIBLE
                // On phones, only the first detail screen goes on the back stack with slide
                // animations. Going from one detail screen straight to another just replaces it,
                // so Back still returns to the list in one step.
                if (!viewModel.isTablet && childFragmentManager.findFragmentById(R.id.container) !is SettingsDetailsFragment) {
                    ft.setCustomAnimations(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left,
                        R.anim.anim_enter_from_left, R.anim.anim_exit_to_right)
                    ft.addToBackStack(fragment.javaClass.simpleName)
                    if (activity is MainActivity) {
                        (activity as MainActivity?)!!.toShowBackButton(true)
                    }
                }
                ft.replace(R.id.container, fragment)
                // Allows the commit after state is saved, since this method is also called from
                // observers, dialogs and switch callbacks. The cost is that such a transaction can
                // be lost when the fragment is restored.
                ft.commitAllowingStateLoss()
            }
        }
    }

    /**
     * The action depends on the host activity. In SubOpsMainActivity, scale connection opens the
     * Bluetooth popup, label sizes and printer connection start the ConnectToPrinter print flow,
     * and any other key opens SettingsNestedActivity. In MainActivity every key except the two
     * connection keys opens SettingsNestedActivity, and those two do nothing. Any other host
     * ignores the call.
     */
    override fun openNestedScreen(key: String) {
        if (activity != null) {
            if (activity is SubOpsMainActivity) {
                when (key) {
                    "SETTINGS_SCALE_CONNECTION" -> {
                        ZYLog.logLine("Opening scale connection settings...", SettingsFragment::class.java.simpleName, "")
                        (activity as OpsBaseActivity).popupConnectToBluetoothScale()
                    }
                    "SETTINGS_CHANGE_LABEL_SIZES", "SETTINGS_OPEN_PRINTER_CONNECTION_ID" -> {
                        ZYLog.logLine("Opening printer connection settings...", SettingsFragment::class.java.simpleName, "")
                        // Uses the application context and an empty callback, so the print flow
                        // does not depend on this fragment staying alive and reports nothing back
                        // to it.
                        PrintActivity.triggerPrintRequest(
                            SubWayApplication.getAppContext(), PrintRequest(printFlowRequestType = PrintFlowRequestType.ConnectToPrinter),
                            object : PrintCallback {}
                        )
                    }
                    else -> {
                        val intent = Intent(activity, SettingsNestedActivity::class.java)
                        // The nested activity reads "EXTRA_NESTED_SETTING" to know which setting
                        // to show.
                        intent.putExtra("EXTRA_NESTED_SETTING", key)
                        activity!!.startActivity(intent)
                    }
                }
            } else if (activity is MainActivity && key != "SETTINGS_OPEN_PRINTER_CONNECTION_ID" && key != "SETTINGS_SCALE_CONNECTION"){
                val intent = Intent(activity, SettingsNestedActivity::class.java)
                intent.putExtra("EXTRA_NESTED_SETTING", key)
                activity!!.startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the dialog references and puts the menu button back. Crashlytics is told that no
        // settings screen is showing any more.
        loadingAlertDialog = null
        dialog = null
        parentListener.showHideMenuButton(true)
        FirebaseCrashlyticsLogging.updateDisplayedSettings("")
    }

    /**
     * Boha builds, and GoOps builds connected to the portal, open the portal base URL directly.
     * Every other case first gets a short-lived portal token through an authentication call and
     * opens the login URL built from it.
     */
    override fun openConfigureDialog() {
        val isConnectedToPortal = Flavor.isConnectedToPortal()

        if (Flavor.isBohaOps() || (Flavor.isGoOps() && isConnectedToPortal)) {
            val mUrl = EnvironmentManager.getCurrentEnvironment().getChecklistPortalBaseUrl()
            openPortal(mUrl)
        } else {
            val inflater = layoutInflater
            val alertLayout = inflater.inflate(R.layout.loading_portal_layout, null)
            // The loading dialog is not cancelable, so it stays up until the call answers and the
            // response or failure callback dismisses it.
            var alert = AlertDialog.Builder(requireActivity()).setCancelable(false)
            val storeId = UserDefaultsHelper.getInstance(context).storeNumber()
            val authToken = TokenCredentials.tokenCredentials(context)?.token()
            val tenantId = context?.let { TenantManagerGoOps.currentTenant(it)?.key }
            val appInstanceId = UserDefaultsHelper.getInstance(context).appInstanceId(context)
            val networkHeaderType = CommonHeaderIdentifier.HeaderType.DEFAULT
            // The service carries the auth token, tenant key, app instance id and default header
            // type. Without a context it stays null and no request is sent.
            val portalService: ChecklistPortalService? = context?.let {
                ChecklistPortalService.create(it, authToken, tenantId, appInstanceId, networkHeaderType)
            }
            var call: Call<AuthenticationResponse>? = null

            alert.setView(alertLayout)
            loadingAlertDialog = alert.create()
            loadingAlertDialog?.show()

            if (portalService != null ) call = portalService.authenticate(
                AuthenticationRequest(
                    storeId,
                    TokenCredentials.tokenCredentials(context).token()
                )
            )

            call?.enqueue(object : Callback<AuthenticationResponse?> {
                override fun onResponse(call: Call<AuthenticationResponse?>, response: Response<AuthenticationResponse?>) {
                    // 200 and 304 both count as success. Any other code dismisses the loading
                    // dialog and shows the portal error toast.
                    if (response.code() == 304 || response.code() == 200) {
                        var mUrl = response.body()
                            ?.results?.st
                        // The token is form-encoded so it is safe in a query string, and a missing
                        // token becomes an empty value. Example: st "a b/c" → "a+b%2Fc" → base +
                        // "Checklist/login?st=a+b%2Fc".
                        mUrl = URLEncoder.encode(mUrl.orEmpty(), "UTF-8")
                        mUrl =
                            (EnvironmentManager.getCurrentEnvironment().getChecklistPortalBaseUrl()
                                    + "Checklist/login?st=" + mUrl)
                        // The loading dialog is dismissed before openPortal, which would otherwise
                        // show it again (now cancelable) until the first page finishes.
                        loadingAlertDialog?.dismiss()
                        openPortal(mUrl)
                        ZYLog.logLine("Opening Checklist portal...", SettingsFragment::class.java.simpleName, "")
                    } else {
                        loadingAlertDialog?.dismiss()
                        context?.let { Toast.makeText( it, it.getString(R.string.error_portal), Toast.LENGTH_SHORT ).show() }
                    }
                }
                override fun onFailure(call: Call<AuthenticationResponse?>, t: Throwable) {
                    context?.let { Toast.makeText( it, it.getString(R.string.error_portal), Toast.LENGTH_SHORT ).show() }
                    loadingAlertDialog?.dismiss()
                }
            })
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun openPortal(url: String) {
        val layout = View.inflate(context, R.layout.checklist_portal_dialog, null)

        val alert = Dialog(requireActivity(), R.style.DialogTheme)
        alert.setContentView(layout)
        alert.setCancelable(false)
        alert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        alert.show()

        // If a loading dialog already exists, it is shown again but can now be cancelled, so the
        // user can get past it if the page never finishes.
        loadingAlertDialog?.setCancelable(true)
        loadingAlertDialog?.show()
        layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.visibility = View.VISIBLE
        val mWebView = layout.findViewById<AdvancedWebView>(R.id.mainWebView)
        mWebView.setListener(activity, object : AdvancedWebView.Listener {
            // Each page start shows the loading dialog again. Only onPageFinished or the close
            // button dismisses it.
            override fun onPageStarted(url: String, favicon: Bitmap?) { loadingAlertDialog?.show() }
            override fun onPageFinished(url: String) {
                layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.visibility = View.INVISIBLE
                loadingAlertDialog?.dismiss()
            }
            // On a page error the progress bar is hidden and a toast is shown. The dialog stays
            // open so the user can refresh.
            override fun onPageError(errorCode: Int, description: String, failingUrl: String) {
                layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.visibility = View.INVISIBLE
                Toast.makeText(context, getString(R.string.checklist_portal_failed_load), Toast.LENGTH_LONG).show()
            }
            override fun onDownloadRequested(
                url: String,
                suggestedFilename: String,
                mimeType: String,
                contentLength: Long,
                contentDisposition: String,
                userAgent: String
            ) {
            }
            override fun onExternalPageRequest(url: String) {}
        })

        // The bar follows load progress and hides only when progress reaches 100.
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.visibility =
                    View.INVISIBLE else layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.visibility = View.VISIBLE
                layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.progress = newProgress
                super.onProgressChanged(view, newProgress)
            }
        }
        // With mixed content off, an HTTPS page cannot load HTTP sub-resources. With multiple
        // windows off, links that ask for a new window load in this same WebView.
        mWebView.setMixedContentAllowed(false)
        mWebView.settings.setSupportMultipleWindows(false)
        mWebView.loadUrl(url)

        // The progress bar is reset to 0 and shown before reloading, so each new load starts from
        // an empty bar.
        layout.findViewById<ImageView>(R.id.refresh)?.setOnClickListener {
            layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.visibility = View.VISIBLE
            layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.progress = 0
            mWebView.reload()
        }

        layout.findViewById<ImageView>(R.id.forwardNavigation)?.setOnClickListener {
            layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.progress = 0
            mWebView.goForward()
        }

        layout.findViewById<ImageView>(R.id.backNavigation)?.setOnClickListener {
            layout.findViewById<ProgressBar>(R.id.webViewProgressBar)?.progress = 0
            mWebView.goBack()
        }

        // Setting the loading dialog to null after dismissing it stops late page callbacks, and a
        // later openPortal, from showing it again.
        layout.findViewById<ImageView>(R.id.closeButton)?.setOnClickListener {
            alert.dismiss()
            loadingAlertDialog?.dismiss()
            loadingAlertDialog = null
        }
    }

    /**
     * Last loaded filter string. It is only read while the dialog is being set up.
     */
    private var filterOptions: String? = ""
    @SuppressLint("CheckResult")
    override fun openFilterSwitchDialog() {
        val inflater = layoutInflater
        val alertLayout = inflater.inflate(R.layout.checklist_filter_switch_dialog, null)

        val alert = context?.let { AlertDialog.Builder(it) }
        alert?.setView(alertLayout)
        alert?.setCancelable(false)

        dialog = alert?.create()
        dialog?.show()

        // Without a context this is null, so every contains check below fails and all switches
        // start off.
        filterOptions = getChecklistFilterSetting()
        // Each check ignores case and looks for the name anywhere in the string, so the order of
        // names in storage does not matter.
        if (filterOptions?.contains("MY_TASKS", true) == true) {
            alertLayout.findViewById<Switch>(R.id.taskSwitch)?.isChecked = true
            tasks = true
            activeFilters++
        }
        if (filterOptions?.contains("CHECKLIST", true) == true) {
            alertLayout.findViewById<Switch>(R.id.checklistSwitch)?.isChecked = true
            checklist = true
            activeFilters++
        }
        if (filterOptions?.contains("STATUS",true) == true) {
            alertLayout.findViewById<Switch>(R.id.statusSwitch)?.isChecked = true
            status = true
            activeFilters++
        }
        if (filterOptions?.contains("TIME",true) == true) {
            alertLayout.findViewById<Switch>(R.id.timeSwitch)?.isChecked = true
            time = true
            activeFilters++
        }
        if (filterOptions?.contains("TYPE",true) == true) {
            alertLayout.findViewById<Switch>(R.id.typeSwitch)?.isChecked = true
            type = true
            activeFilters++
        }
        if (filterOptions?.contains("LOCATION",true) == true) {
            alertLayout.findViewById<Switch>(R.id.locationSwitch)?.isChecked = true
            location = true
            activeFilters++
        }
        if (filterOptions?.contains("SEVERITY",true) == true) {
            alertLayout.findViewById<Switch>(R.id.severitySwitch)?.isChecked = true
            severity = true
            activeFilters++
        }
        if (filterOptions?.contains("COMPLEXITY",true) == true) {
            alertLayout.findViewById<Switch>(R.id.complexitySwitch)?.isChecked = true
            complexity = true
            activeFilters++
        }

        alertLayout.findViewById<Button>(R.id.doneButton)?.setOnClickListener {
            dialog?.dismiss()
            var newFilterOptions = ""
            // Example: tasks and time on → "MY_TASKS|TIME|" → stored "MY_TASKS|TIME". With nothing
            // on, the empty string is stored as it is.
            if (tasks) newFilterOptions += "MY_TASKS|"
            if (checklist) newFilterOptions += "CHECKLIST|"
            if (time) newFilterOptions += "TIME|"
            if (type) newFilterOptions += "TYPE|"
            if (severity) newFilterOptions += "SEVERITY|"
            if (complexity) newFilterOptions += "COMPLEXITY|"
            if (location) newFilterOptions += "LOCATION|"
            if (status) newFilterOptions += "STATUS|"

            // The flags and counter are reset here because the next opening rebuilds them from the
            // stored string. Without the reset they would be counted twice.
            activeFilters = 0
            tasks = false
            complexity = false
            time = false
            type = false
            severity = false
            location = false
            checklist = false
            status = false
            if (newFilterOptions.endsWith("|")) newFilterOptions = newFilterOptions.substring(0, newFilterOptions.length - 1)
            setChecklistFilterSetting(newFilterOptions)
        }

        // When a change is refused, the switch is set back, which fires this listener again with
        // the opposite value. Example: at the limit, turning on fails, the switch goes back off,
        // removeFilter finds the filter inactive and returns true, so there is only one toast.
        alertLayout.findViewById<Switch>(R.id.taskSwitch)?.setOnCheckedChangeListener { _, value ->
            val success: Boolean = if (value) addFilter("MY_TASKS") else removeFilter("MY_TASKS")
            if (!success) {
                alertLayout.findViewById<Switch>(R.id.taskSwitch)?.isChecked = !value
                Toast.makeText(context, getString(R.string.filter_warning_checklist), Toast.LENGTH_SHORT).show()
            }
        }
        alertLayout.findViewById<Switch>(R.id.checklistSwitch)?.setOnCheckedChangeListener { _, value ->
            val success: Boolean = if (value) addFilter("CHECKLIST") else removeFilter("CHECKLIST")
            if (!success) {
                alertLayout.findViewById<Switch>(R.id.checklistSwitch)?.isChecked = !value
                Toast.makeText(context, getString(R.string.filter_warning_checklist), Toast.LENGTH_SHORT).show()
            }
        }
        alertLayout.findViewById<Switch>(R.id.statusSwitch)?.setOnCheckedChangeListener { _, value ->
            val success: Boolean = if (value) addFilter("STATUS") else removeFilter("STATUS")
            if (!success) {
                alertLayout.findViewById<Switch>(R.id.statusSwitch)?.isChecked = !value
                Toast.makeText(context, getString(R.string.filter_warning_checklist), Toast.LENGTH_SHORT).show()
            }
        }
        alertLayout.findViewById<Switch>(R.id.timeSwitch)?.setOnCheckedChangeListener { _, value ->
            val success: Boolean = if (value) addFilter("TIME") else removeFilter("TIME")
            if (!success) {
                alertLayout.findViewById<Switch>(R.id.timeSwitch)?.isChecked = !value
                Toast.makeText(context, getString(R.string.filter_warning_checklist), Toast.LENGTH_SHORT).show()
            }
        }
        alertLayout.findViewById<Switch>(R.id.typeSwitch)?.setOnCheckedChangeListener { _, value ->
            val success: Boolean = if (value) addFilter("TYPE") else removeFilter("TYPE")
            if (!success) {
                alertLayout.findViewById<Switch>(R.id.typeSwitch)?.isChecked = !value
                Toast.makeText(context, getString(R.string.filter_warning_checklist), Toast.LENGTH_SHORT).show()
            }
        }
        alertLayout.findViewById<Switch>(R.id.locationSwitch)?.setOnCheckedChangeListener { _, value ->
            val success: Boolean = if (value) addFilter("LOCATION") else removeFilter("LOCATION")
            if (!success) {
                alertLayout.findViewById<Switch>(R.id.locationSwitch)?.isChecked = !value
                Toast.makeText(context, getString(R.string.filter_warning_checklist), Toast.LENGTH_SHORT).show()
            }
        }
        alertLayout.findViewById<Switch>(R.id.severitySwitch)?.setOnCheckedChangeListener { _, value ->
            val success: Boolean = if (value) addFilter("SEVERITY") else removeFilter("SEVERITY")
            if (!success) {
                alertLayout.findViewById<Switch>(R.id.severitySwitch)?.isChecked = !value
                Toast.makeText(context, getString(R.string.filter_warning_checklist), Toast.LENGTH_SHORT).show()
            }
        }
        alertLayout.findViewById<Switch>(R.id.complexitySwitch)?.setOnCheckedChangeListener { _, value ->
            val success: Boolean = if (value) addFilter("COMPLEXITY") else removeFilter("COMPLEXITY")
            if (!success) {
                alertLayout.findViewById<Switch>(R.id.complexitySwitch)?.isChecked = !value
                Toast.makeText(context, getString(R.string.filter_warning_checklist), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Number of filters that are on. Each change that succeeds keeps it equal to the number of
     * true flags below.
     */
    private var activeFilters = 0
    private var tasks = false
    private var complexity = false
    private var time = false
    private var type = false
    private var severity = false
    private var status = false
    private var location = false
    private var checklist = false
    /**
     * At most 7 filters can be on. Example: with 7 on, turning on an eighth returns false and
     * changes nothing. Unknown names still raise the counter when below the limit.
     */
    private fun addFilter(value: String): Boolean {
        if (activeFilters < 7) {
            activeFilters++
            when (value) {
                "MY_TASKS" -> tasks = true
                "TYPE" -> type = true
                "TIME" -> time = true
                "SEVERITY" -> severity = true
                "STATUS" -> status = true
                "LOCATION" -> location = true
                "CHECKLIST" -> checklist = true
                "COMPLEXITY" -> complexity = true
            }
            return true
        }
        return false
    }
    private fun removeFilter(value: String): Boolean {
        // The guard keeps the counter from going below zero. A filter that is not active is left
        // as it is and counts as removed, so the counter only drops for a filter that was on.
        if (!isFilterActive(value)) return true
        if (activeFilters != 0) {
            activeFilters--
            when (value) {
                "MY_TASKS" -> tasks = false
                "TYPE" -> type = false
                "TIME" -> time = false
                "SEVERITY" -> severity = false
                "STATUS" -> status = false
                "LOCATION" -> location = false
                "CHECKLIST" -> checklist = false
                "COMPLEXITY" -> complexity = false
            }
            return true
        }
        return false
    }

    /**
     * Used by removeFilter so that turning off a filter that was never on leaves the counter
     * unchanged. Unknown names count as inactive.
     */
    private fun isFilterActive(value: String): Boolean = when (value) {
        "MY_TASKS" -> tasks
        "TYPE" -> type
        "TIME" -> time
        "SEVERITY" -> severity
        "STATUS" -> status
        "LOCATION" -> location
        "CHECKLIST" -> checklist
        "COMPLEXITY" -> complexity
        else -> false
    }

    /**
     * The filter string is kept in the checklist module's shared preferences, so the checklist
     * screens read the same value.
     */
    private fun getChecklistFilterSetting(): String? {
        return context?.let { ChecklistSharedPreferences.getInstance(it).checklistFilterSetting }
    }
    private fun setChecklistFilterSetting(value: String) {
        context?.let { ChecklistSharedPreferences.getInstance(it).checklistFilterSetting = value }
    }

    /**
     * switch value changed callback
     * @param key
     */
    override fun switchValueChanged(key: String) {
        when (key) {
            "USER_DEFAULTS_USE_MANUAL_SALES_DATA" -> itemSelected("6", false)
            "SETTING_USER_ENFORCE_PIN" -> {
                // If enforcing the PIN is now on, default PINs are assigned first and an alert
                // explains it; the User session screen is rebuilt when the user taps OK. If it is
                // now off, the screen is rebuilt at once.
                if (UserDefaultManager.getUserEnforcePin())
                showPinDefaultAlertDialog()
                else itemSelected("13", false)
            }
            "1" -> itemSelected("1", false)
            "19" -> itemSelected("19", false)
            "USER_DEFAULTS_PREPPING_DISABLE_SUGGESTIONS" -> itemSelected("3", false)
        }
    }

    private fun showPinDefaultAlertDialog() {
        context?.let { mContext ->
            Utilities.setDefaultPinForTerminalUsers(mContext)
            val alertDialogBuilder = AlertDialog.Builder(mContext)
            alertDialogBuilder.setPositiveButton(R.string.ok) { _, _ ->
                itemSelected("13", false)
            }
            alertDialogBuilder.setMessage(getString(R.string.user_info_user_pin_add_default_password))
            alertDialogBuilder.show()
        }
    }

    override fun onDetach() {
        super.onDetach()
        dialog = null
    }

    /**
     * item clicked from first list view
     */
    override fun itemClicked(position: Int, key: String) {
        if (position != RecyclerView.NO_POSITION) {
            if (viewModel.isTablet && position < viewModel.settingsList.size && viewModel.settingsList[position] is SettingsItem) {
                (viewModel.settingsList[viewModel.lastSelectedPosition] as SettingsItem).isSelected = false
                (viewModel.settingsList[position] as SettingsItem).isSelected = true
                viewModel.lastSelectedPosition = position
                settingsMainListAdapter.notifyDataSetChanged()
            }
            itemSelected(key, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
