/*
 * Runs the sign-in screen. The brand or account-code field, together with the build flavor and the
 * tenant list loaded in onStart, decides which of three ways the user signs in: an access code, a
 * partner ID with a password, or an account code with a location number and location code. Panel
 * visibility doubles as the record of which way is active, and signInAction, readyForSignIn and
 * verifyLastSavedLoginData all read it back. A successful sign-in passes through an optional
 * biometric offer, handleSignInResponseWithHUD and verifyLicenseAgreement, then ends in either
 * licensing info plus brand configuration (the Nome flow) or pickStore. compositeDisposable is
 * created in onViewCreated and disposed in onDestroyView, and currentLocationId and
 * MainActivity.loginAttemptsCount gate the repeated terminal checks.
 */
package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.bridabex.appupdate.UpdateAvailableEmitter
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.R
import com.bridabex.goops.SupportActivity
import com.bridabex.goops.adapters.AutoCompleteTextViewStringArrayAdapter
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.entity.AccountLoginCredentials
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.interfaces.AccountInfoListener
import com.bridabex.goops.interfaces.AccountRegistrationListener
import com.bridabex.goops.manager.ConfigurationManager
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.nome.NomeManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.AccountInfo
import com.bridabex.goops.nome.models.NomeLoginRequestBody
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.repository.LicenseAgreementRepository
import com.bridabex.goops.repository.TenantRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.leftMenu.StoreActivity
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.manager.TenantManager
import com.bridabex.goops.subventory.realm.RealmManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.services.EmailService
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.services.RestServiceClient.CompletionHandlerDynamicParams
import com.bridabex.goops.subventory.services.SubventoryServiceClient
import com.bridabex.goops.subventory.signinviews.LicenseAgreementActivity
import com.bridabex.goops.subventory.signinviews.SignInInfo
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.Credentials
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.SVError
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UIAlertView
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Resource
import com.bridabex.goops.utilities.SignInHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.ShowProgressDialog
import com.bridabex.goops.viewmodel.BarcodeSharingViewModel
import com.bridabex.goops.viewmodel.LicenseAgreementViewModel
import com.bridabex.goops.viewmodel.TenantViewModel
import com.bridabex.goops.viewmodel.factories.LicenseAgreementViewModelFactory
import com.bridabex.goops.viewmodel.factories.TenantViewModelFactory
import com.bridabex.goops.views.activities.RegistrationActivity
import com.bridabex.goops.views.dialogs.AssignTerminalToLocationDialog
import com.bridabex.sharedcomponents.barcodescanner.BarcodeData
import com.bridabex.sharedcomponents.constants.UserManagement
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mcxiaoke.koi.ext.KoiTextWatcher
import com.mcxiaoke.koi.ext.onClick
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.Lazy
import kotlin.Pair
import kotlin.Unit
import org.json.JSONArray
import org.json.JSONObject

/**
 * A single fragment serves as the sign-in screen, as the listener for the troubleshoot dialog and
 * the user-switching dialog, and as the click handler for the toolbar menu views. onAttach
 * requires the host activity to be a MainActivity that also implements SignInFragmentListener and
 * MvvmFragment.MvvmFragmentListener.
 */
@SuppressLint("InflateParams")
open class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback,
    View.OnClickListener {

    /**
     * The host activity must implement this interface, and onAttach throws ClassCastException if
     * it does not. onClick forwards taps on the menu views here.
     */
    interface SignInFragmentListener {
        fun onMenuButtonClicked()
    }

    /**
     * Set in onAttach and never cleared. onResume, refreshTenants, showAccountCodeInput and
     * onDestroyView call it without a check, so reaching any of them before onAttach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener
    /**
     * Scoped to the activity, so barcode events posted by any other fragment of the same activity
     * reach this flow. onViewCreated collects them.
     */
    private val sharedViewModel: BarcodeSharingViewModel by activityViewModels()
    /**
     * The host MainActivity, or null once onDetach runs. The sign-in path uses it for
     * runOnUiThread and for the fragment manager of the progress dialog, so a completion that
     * arrives after detach skips those steps.
     */
    var callback: MainActivity? = null
    private var listener: SignInFragmentListener? = null
    /**
     * Replaced as a whole by displayTenants, and empty until the first tenant list arrives. While
     * it is empty, every six-character entry counts as an account code, and brand lookups by exact
     * name find nothing.
     */
    private var tenantArrayList = ArrayList<Tenant>()
    /**
     * Set at sign-in to the last tenant whose name equals the brand field text.
     * attemptNomeSignInWithStore falls back to a fixed default tenant when it is null.
     */
    private var selectedItem: Tenant? = null
    private var mSignInInfo: SignInInfo? = null


    /**
     * Read once, when the fragment is constructed. On tablets the fingerprint button lives in this
     * layout; on phones its visibility goes through parentListener.toShowFingerPrintIcon.
     */
    val isTablet: Boolean = SubWayApplication.isTablet

    lateinit var terminalSharedPrefs: TerminalSharedPreferences
    var loadingStores: Boolean? = false
    var loadedStores: Boolean? = false
    /**
     * Created anew in each onViewCreated and disposed in onDestroyView. checkAccountCode,
     * checkTerminal and signInNomeDirectly add their requests to it. In RxJava, a disposable added
     * to an already disposed CompositeDisposable is disposed at once.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    var changeStore: Boolean? = false

    /**
     * Filled from the SHOW_LICENSE_MESSAGE argument in onViewCreated. When true, onStart shows the
     * renew-license dialog and loads tenants only after that dialog's button is pressed.
     */
    var showLicenseMessage: Boolean? = false

    private lateinit var licenseAgreementViewModel: LicenseAgreementViewModel

    private var tenantViewModel: TenantViewModel? = null

    private var troubleshootDialog: TroubleshootDialog? = null

    /**
     * Holds the latest dialog built by showAlertDialogWithHelpTools or
     * showBiometricAuthenticationRequestDialog. onTroubleshootDialogDismiss shows it again, and
     * onDestroyView dismisses and clears it.
     */
    private var errorAlertDialog: AlertDialog? = null
    private var registerButton: Button? = null
    /**
     * Both watchers are kept in fields so they can be detached later. processBarcode detaches
     * textChangeListener while it writes the field itself, and the login-type-1 branch removes the
     * previous accountCodeRequiredWatcher before adding a new one.
     */
    private var textChangeListener: KoiTextWatcher? = null
    private var accountCodeRequiredWatcher: KoiTextWatcher? = null

    private var accessCodeSignInButton: Button? = null
    private var partnerSignInButton: Button? = null
    private var nomeSignInButton: Button? = null

    private var signInHelper: SignInHelper? = null

    /**
     * Set by checkTerminal on status 1 and read by handleTerminalSuccessStatus to build the
     * no-login request. While it is null, no sign-in attempt is made there.
     */
    private var serialNumber: String? = null
    /**
     * Set on every attemptNomeSignInWithStore call, null for the no-login path. startNomeSession
     * reads it to name the session.
     */
    private var user: NomeUser? = null
    private var alreadyCreated = false
    /**
     * The location id from the last terminal-info response that was acted on. checkTerminal
     * ignores a response carrying the same id, so paths that must act on the next response reset
     * this to null first.
     */
    private var currentLocationId: Int? = null
    /**
     * Set from the store number of each sign-in attempt and passed to the license agreement
     * screen.
     */
    private var signedInStoreNumber: String? = null

    private var toolbarBadge: TextView? = null

    // APP UPDATE
    var appUpdateBadge: Int = 0

    // LICENSE
    // keep track of whether or not license was accepted or not
    var licenseRejected: Boolean = false

    // this is for demo mode only
    private var demoModeLayout: LinearLayout? = null
    private var demoModeButton: Button? = null

    /**
     * Created in onCreate and cleared in onDestroyView. The barcode button and
     * onRequestPermissionsResult go through it, and both tolerate null.
     */
    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    private var mainActivity: MainActivity? = null

    /**
     * Internal, so other classes in this module can hold the open scan dialog here. processBarcode
     * dismisses it once a scan yields complete data or fails to parse.
     */
    internal var barcodeScanDialogFragment: BarcodeScanDialogFragment? = null

    companion object {
        private const val pageName = "Sign In Screen"

        /**
         * attemptNomeSignInWithStore compares the first argument of the signInNome completion
         * against these values, and each one selects a branch there.
         */
        val CHECK_TERMINAL_INFO = 3
        val HELP_TOOLS = 89
        val NO_LOGIN_SIGN_IN_FAILED = 93
    }

    var signInTypeSegControl: View? = null
    var signInTypePartnerIdButton: RadioButton? = null
    private var signInTypeAccesCodeButton: RadioButton? = null
    var signInTypePartnerIdButtonPartner: RadioButton? = null
    private var signInTypeAccesCodeButtonPartner: RadioButton? = null
    private var accountCodeFieldsLayout: View? = null
    var partnerPanel: View? = null
    var partnerStoreTextField: EditText? = null
    var partnerIdTextField: EditText? = null
    var partnerPasswordTextField: EditText? = null
    private var accessCodeLookup: AuthorizationService.AccessCodeLookup? = null
    var accessCodeStoreTextField: EditText? = null
    var accessCodeTextField: EditText? = null
    var accessCodePanel: View? = null
    private var nomeLocationCodeTextField: EditText? = null
    private var nomeLocationNumberTextField: EditText? = null
    private var nomeAccountName: TextView? = null
    private var tenantLoadingProgressBar: ProgressBar? = null

    /**
     * The access-code button is enabled only when both fields hold text after trimming; "  " in
     * either one keeps it disabled. If a field reference is null, text.toString() gives the
     * four-letter text "null", which counts as non-empty.
     */
    private fun checkAccessCodeSignInButton() {
        accessCodeSignInButton?.isEnabled =
            accessCodeTextField?.text.toString().trim().isNotEmpty() &&
                    accessCodeStoreTextField?.text.toString().trim().isNotEmpty()
    }

    /**
     * The account code can come from two places. When accountCodeRequiredLayout is GONE, the brand
     * field supplies it; when that layout is VISIBLE, the required edit text does. When the layout
     * is INVISIBLE, neither source counts and the button stays disabled.
     */
    private fun checkNomeAccountSignInButton() {
        var enableButton = false

        // Check tenantAutoCompleteTextView for non-empty text when the account code layout is hidden
        val tenantAutoCompleteLayout = view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)
        // Example: the layout is GONE and the brand field holds "X7K2P9", so enableButton becomes
        // true. The location checks below still decide the final state.
        if (tenantAutoCompleteLayout?.visibility == View.GONE) {
            val tenantAutoCompleteTextView = view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)
            enableButton = tenantAutoCompleteTextView?.text.toString().trim().isNotEmpty()
        }

        // Check if accountCodeRequiredEditText is visible and has non-empty text
        if (!enableButton) {
            val accountCodeRequiredLayout = view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)
            if (accountCodeRequiredLayout?.visibility == View.VISIBLE) {
                val accountCodeRequiredEditText = view?.findViewById<EditText>(R.id.accountCodeRequiredEditText)
                enableButton = accountCodeRequiredEditText?.text.toString().trim().isNotEmpty()
            }
        }

        // Enable the button only if either tenantAutoCompleteTextView or accountCodeRequiredEditText has non-empty text
        if (enableButton) {
            // Check if nomeLocationCodeTextField and nomeLocationNumberTextField both have non-empty text
            enableButton = nomeLocationCodeTextField?.text.toString().trim().isNotEmpty() &&
                    nomeLocationNumberTextField?.text.toString().trim().isNotEmpty()
        }

        // Set the enabled state of the sign-in button
        nomeSignInButton?.isEnabled = enableButton
    }

    /**
     * The password is not trimmed, unlike the store number and partner ID, so a password of only
     * spaces still enables the button.
     */
    private fun checkPartnerSignInButton() {
        partnerSignInButton?.isEnabled =
            partnerStoreTextField?.text.toString().trim().isNotEmpty() &&
                    partnerIdTextField?.text.toString().trim().isNotEmpty() &&
                    partnerPasswordTextField?.text.toString().isNotEmpty()
    }

    /**
     * Looks up the tenant by exact name, taking the last match, and branches on its loginType. Any
     * other value, or no matching tenant, only shows loginSection. The optional callback runs
     * after the tenant info arrives for type 0, and after each edit of the required field for type
     * 1.
     */
    private fun showLoginPanelsForBrandLogin(automaticLoginCallback: (() -> Unit)? = null) {
        ZYLog.logLine("Showing login panel", SISignInFragment::class.java.simpleName, "")
        view?.findViewById<View>(R.id.loginSection)?.visibility = View.VISIBLE
        val tenantId = view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text
        val selectedTenant = tenantArrayList.lastOrNull { it.name == tenantId.toString() }
        when (selectedTenant?.loginType) {

            // && binds tighter than ||, so demo mode is offered for (GoOps and the
            // zippy_grill_tenant_id tenant) or (SubOps and the subway_tenant_id tenant). Every
            // other case hides the demo layout.
            0 -> {
                if (Flavor.isGoOps() &&
                    selectedTenant?.tenantId == this.getString(R.string.zippy_grill_tenant_id) ||
                    Flavor.isSubOps() &&
                    selectedTenant?.tenantId == this.getString(R.string.subway_tenant_id))

                    {
                        demoModeLayout?.visibility = View.VISIBLE
                        demoModeButton?.setOnClickListener {
                            this.signInDemoMode()
                        }
                } else {
                    demoModeLayout?.visibility = View.GONE
                }
                // This id is the same view as tenantLoadingProgressBar, which both callbacks below
                // hide again.
                view?.findViewById<ProgressBar>(R.id.tenantListLoadingProgressBar)?.visibility = View.VISIBLE
                // selectedTenant is non-null inside this branch, because its loginType matched 0.
                val disposable =
                    tenantViewModel
                        ?.getTenantInfo(selectedTenant?.tenantId!!)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(
                            {
                                tenantLoadingProgressBar?.visibility = View.GONE

                                // The first block picks the panel: with accessCode allowed, the
                                // access-code panel wins even if partnerId is also allowed; with
                                // partnerId only, the partner panel is shown.
                                var tenantLoginMethods = it.loginSettings.tenantLoginMethods
                                // Nome stuff
                                if (tenantLoginMethods.accessCode) {
                                    showPanelForSignInTypePartner()
                                    signInTypeSegControl?.visibility = View.GONE

                                } else if (tenantLoginMethods.partnerId) {
                                    showPanelForSignInType()
                                    requireView().findViewById<RadioGroup>(R.id.signInTypeSegControlPartner).visibility = View.GONE
                                }

                                // The second block sets the switchers: both radio groups are shown
                                // only when both methods are allowed. Example: accessCode true and
                                // partnerId false gives the access-code panel with both groups
                                // hidden.
                                if (tenantLoginMethods.accessCode && tenantLoginMethods.partnerId) {
                                    view?.findViewById<RadioGroup>(R.id.signInTypeSegControlPartner)?.visibility = View.VISIBLE
                                    signInTypeSegControl?.visibility = View.VISIBLE

                                } else if (tenantLoginMethods.partnerId) {
                                    view?.findViewById<RadioGroup>(R.id.signInTypeSegControlPartner)?.visibility = View.GONE
                                    signInTypeSegControl?.visibility = View.GONE

                                } else {
                                    view?.findViewById<RadioGroup>(R.id.signInTypeSegControlPartner)?.visibility = View.GONE
                                    signInTypeSegControl?.visibility = View.GONE

                                }
                                // Runs only after the panels are set, so the callback can fill and
                                // submit fields that are now visible.
                                automaticLoginCallback?.invoke()

                            },
                            {
                                tenantLoadingProgressBar?.visibility = View.GONE

                                // On a failed tenant-info request the panels stay as they were,
                                // and the brand-list error path decides between a retry dialog and
                                // the account-code input.
                                showRetrievingBrandListErrorMessage()
                            }
                        )
                subscribe(disposable)

            }
            // Login type 1 needs a separate account code, so the required field is shown, the
            // account-code panel is hidden until the code is verified, and the field is cleared.
            1 -> {
                nomeAccountName?.visibility = View.GONE
                accountCodeFieldsLayout?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.accountCodePanel)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.accountCodeRequiredText)?.visibility = View.VISIBLE
                // Removing the old watcher before clearing the text keeps the clear from starting
                // a lookup or running an earlier callback.
                view?.findViewById<EditText>(R.id.accountCodeRequiredEditText)?.removeTextChangedListener(accountCodeRequiredWatcher)
                view?.findViewById<EditText>(R.id.accountCodeRequiredEditText)?.setText("")

                // The watcher added here replaces the one from any earlier run of this branch.
                view?.findViewById<EditText>(R.id.accountCodeRequiredEditText)?.addTextChangedListener(
                    object : KoiTextWatcher() {
                        init { accountCodeRequiredWatcher = this }
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            // Example outside BohaOps: with no tenant name starting with "x7k2p9"
                            // (case ignored), the entry "X7K2P9" is looked up as an account code,
                            // while "X7K2" clears the location fields instead.
                            var str = s.toString().trim()
                            // A six-character entry is treated as an account code, unless (outside Nome) it starts a tenant name
                            val shouldCheckForAccountCode =
                                (!Flavor.isBohaOps() && tenantArrayList.firstOrNull { it.name.startsWith(str, true) } == null && str.length == 6) ||
                                    (Flavor.isBohaOps() && str.length == 6)
                            // Cleared before each check, so the name of an earlier code never
                            // stays next to a different entry.
                            nomeAccountName?.text = ""
                            if (shouldCheckForAccountCode) {
                                checkAccountCode(str)
                            } else {
                                // Leaving account-code mode hides the verified panel and empties
                                // both location fields, so stale values cannot be submitted with a
                                // new code.
                                view?.findViewById<LinearLayout>(R.id.accountCodePanel)?.visibility = View.GONE
                                view?.findViewById<TextView>(R.id.accountCodeRequiredText)?.visibility = View.VISIBLE
                                nomeLocationNumberTextField?.setText("")
                                nomeLocationCodeTextField?.setText("")
                            }
                            // Runs on every edit, before the button state is worked out, even when
                            // no lookup started.
                            automaticLoginCallback?.invoke()
                            checkNomeAccountSignInButton()
                        }
                    }
                )

            }
        }

    }

    /**
     * Sets up objects that live for the whole fragment: the permission manager, the tenant view
     * model, the shared preferences and the sign-in helper. It also marks the app as logged out
     * whenever this screen is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this fragment object, with its fields, across activity recreation.
        // onConfigurationChanged rebuilds the view in place.
        retainInstance = true

        runtimePermissionsManager = RuntimePermissionsManager(
            context,
            this,
            null,
            DeviceIdHelper.isBohaTerminal()
        )

        Utilities.resetEpochDate(context)

        // Setting isAppearanceLightStatusBars to false asks for light status bar icons over the
        // toolbar-colored status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val window = activity?.window
            val decor = window?.decorView
            if (context != null && activity != null && window != null && decor != null) {
                WindowCompat.getInsetsController(window, decor)?.isAppearanceLightStatusBars = false
                window.statusBarColor = ContextCompat.getColor(context!!, R.color.mobile_toolbar_background_color)
            }
        }
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the scroll view can bring
        // the lower fields into view.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        if (Flavor.isBohaOps()) {
            switchToNomeUrl()
        }

        val tenantRepository : TenantRepository = SubWayApplication.injectTenantRepository()
        val viewModelFactory = TenantViewModelFactory(tenantRepository)
        // Scoped to this fragment, so the same TenantViewModel instance survives as long as the
        // fragment does.
        tenantViewModel = ViewModelProviders.of(this, viewModelFactory).get(TenantViewModel::class.java)

        context?.let { terminalSharedPrefs = TerminalSharedPreferences.getInstance(it) }

        context?.let {
            signInHelper = SignInHelper(it)

            // Each creation of the sign-in screen resets the stored logged-in flag to false.
            AppSharedPreferences.getInstance(it).setIsLoggedIn(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The layout is inflated without attaching, and initializeComponents binds every view
        // field to this tree before it is returned.
        val v = inflater.inflate(R.layout.signin_main_layout, container, false)
        UserDefaultsHelper.getInstance(activity).setRetardingSaved(activity, false)
        if (Flavor.isBohaOps() && isTablet) {
            v.findViewById<TextView>(R.id.copyrightInfoLabel).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.copyrightInfoLabel).text = getString(R.string.copyright_message, Calendar.getInstance().get(Calendar.YEAR))
        }
        bypassSave = true
        // Must run before onViewCreated, because several steps there read panels that
        // initializeComponents assigns.
        initializeComponents(v)

        return v
    }

    // This function does not do anything in the Android app
    private fun switchToZYUrls() {
    }

    // This function does not do anything in the Android app
    private fun switchToNomeUrl() {
    }

    /**
     * Uses the window token of the fragment view, so nothing happens once the view is gone.
     */
    private fun hideKeyboard() {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh container for each view lifetime, since onDestroyView disposed the previous one.
        compositeDisposable = CompositeDisposable()

        SyncAlarmManager.cancelSyncAlarm()

        //new toolbar setup
        view!!.findViewById<ImageButton>(R.id.btnMenu)?.run {
            this.setOnClickListener(this@SISignInFragment)
        }

        //back to si badge
        this.toolbarBadge = view.findViewById(R.id.toolbar_menu_badge)
        //back to si toolbar button
        view.findViewById<RelativeLayout>(R.id.homeBtnMenuLayout)?.run {
            visibility = if (isTablet) View.VISIBLE else View.GONE
        }
        //tenant loading progress bar
        this.tenantLoadingProgressBar = view.findViewById(R.id.tenantListLoadingProgressBar)

        subscribeUI()

        requireView().findViewById<RelativeLayout>(R.id.homeBtnMenuLayout)?.run {
            setOnClickListener(this@SISignInFragment)
        }

        //Hide keyboard when any touch happens outside of edit text
        requireView().findViewById<ScrollView>(R.id.parentView)?.run {
            // Returning false leaves the touch unconsumed, so the scroll view still scrolls and
            // fields still take focus after the keyboard closes.
            setOnTouchListener { v, event ->
                //Close the keyboard
                hideKeyboard()
                false
            }
        }

        // A missing argument bundle or key counts as false.
        this.showLicenseMessage = arguments?.getBoolean("SHOW_LICENSE_MESSAGE") ?: false


        requireView().findViewById<ImageView>(R.id.brandLogo)?.run {
                visibility = if (!Flavor.isBohaOps()) View.INVISIBLE else View.VISIBLE
            }

        if (Flavor.isGoOps()) {
            //hide these panels only for Go ops flavor
            partnerPanel?.visibility = View.INVISIBLE
            accountCodeFieldsLayout?.visibility = View.INVISIBLE
            accessCodePanel?.visibility = View.INVISIBLE
        }

        // Kept in a field so processBarcode can detach it while it writes an account code itself.
        textChangeListener = object : KoiTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this@SISignInFragment.tenantAutoCompleteTextChange(s.toString().trim())
            }
        }

        requireView().findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView).apply {
            addTextChangedListener(textChangeListener)
        }

        // launchWhenStarted suspends collection while the fragment is below STARTED, so barcode
        // events are handled only while the screen is visible.
        lifecycleScope.launchWhenStarted {
            sharedViewModel.eventFlow.collect(SISignInFragmentBarcodeEventCollector(this@SISignInFragment))
        }

    }

    /**
     * Restores the last saved brand or account code and applies the same six-character rule as
     * tenantAutoCompleteTextChange. An account code is verified through checkAccountCode; any
     * other text is treated as a brand name and shows the brand panels. With nothing saved, only
     * loginSection is shown.
     */
    private fun checkForPreviousSavedAccountorBrand() {
        //load previous brand or account code
        var lastBrandOrAccountCode = terminalSharedPrefs?.lastBrandAccountCodeFieldData ?: ""
        if (lastBrandOrAccountCode.isNotEmpty()) {
            //Show the login fields Section
            view?.findViewById<View>(R.id.loginSection)?.run {
                visibility = View.VISIBLE
            }
            //Found a previous value in the saved prefs field show it
            //try to verify whether it is a brand (obtained from api) else it can be account code
            this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.run {
                setText(lastBrandOrAccountCode)
            }
            // Example with a tenant named "Harbor Grill": the saved "HARBOR" is six characters but
            // starts that name, so it counts as a brand outside BohaOps, while "X7K2P9" counts as
            // an account code.
            val checkForAccountCode = if (Flavor.isBohaOps()) {
                //BoHa flavor treats any six-character entry as an account code
                lastBrandOrAccountCode.length == 6
            } else {
                tenantArrayList.none { tenant ->
                    tenant.name.startsWith(
                        lastBrandOrAccountCode,
                        ignoreCase = true
                    )
                } && lastBrandOrAccountCode.length == 6
            }

            if (checkForAccountCode) {
                //Check account code for brands
                this.checkAccountCode(lastBrandOrAccountCode)
            } else {
                //Means user entered a brand name. Let AutoComplete check for brand name
                showLoginPanelsForBrandLogin()
            }
        } else {
            //NO previous value present. Let's wait for the user to enter the text.
            //Show the login fields Section
            view?.findViewById<View>(R.id.loginSection)?.run {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * This function is used to check whether the user has entered a Tenant Name or Account Code
     * @param charSequence
     */
    private fun tenantAutoCompleteTextChange(charSequence: String, callback: ((isValidAccountCode: Boolean) -> Unit)? = null) {
        // Example: in BohaOps, any six-character entry, such as "X7K2P9", counts as an account
        // code. In other flavors, "HARBOR" with a tenant named "Harbor Grill" does not, because a
        // tenant name starts with it.
        var shouldCheckForAccountCode = if (Flavor.isBohaOps()) {
            //BoHa flavor treats any six-character entry as an account code
            charSequence.length == 6
        } else {
            tenantArrayList.none { tenant ->
                tenant.name.startsWith(prefix = charSequence, ignoreCase = true)
            } && charSequence.length == 6
        }
        nomeAccountName?.text = ""
        // Only the account-code path passes the callback on. The hideNomePanel path never invokes
        // it, so processBarcode signs in only after checkAccountCode reports success.
        if (shouldCheckForAccountCode) {
            this.checkAccountCode(charSequence, callback)
        } else {
            //stricktly make sure to hide nome panel
            this.hideNomePanel()
        }

        if (Flavor.isBohaOps()) {
            //check if we are feeding data to sign in button
            this.checkNomeAccountSignInButton()
        }
    }

    /**
     * Runs every time the screen starts, so the tenant list and sign-in routing are refreshed on
     * each return, unless the license message comes first. That message's button triggers the
     * refresh instead.
     */
    override fun onStart() {
        super.onStart()

        if (this.showLicenseMessage == true) {
            this.showLicenseMessage()
        } else {
            this.refreshTenants()
        }

    }

    /**
     * Observes with viewLifecycleOwner, so the observer is removed with the view. Any emission
     * sets the badge count to 1.
     */
    fun subscribeUI() {
        if (this.context != null) {
            UpdateAvailableEmitter.updateAvailable.observe(viewLifecycleOwner) {
                appUpdateBadge = 1
                updateToolbarBadge()
            }
        }
    }

    /**
     * A count of 0 hides the badge, and any other count is shown as its number.
     */
    private fun updateToolbarBadge() {
        if (appUpdateBadge == 0) {
            toolbarBadge?.visibility = View.GONE
        } else {
            toolbarBadge?.visibility = View.VISIBLE
            toolbarBadge?.text = appUpdateBadge.toString()
        }
    }

    /**
     * Asks the sign-in helper for biometric confirmation and uses the decrypted data it returns.
     * Complete account-code data fills the Nome fields and signs in at once. Otherwise the brand
     * field is filled from the saved tenant name, and the brand panels take over with a follow-up
     * callback.
     */
    fun handleFingerPrintClick() {
        ZYLog.log("Fingerprint button clicked", javaClass.name, "")
        this.signInHelper?.promptBiometricAuthentication(this, null) { success, failCounter, decryptedSignInData ->
            if (success != true) {
                return@promptBiometricAuthentication
            }

            // All three values must be non-empty; missing any one of them sends the flow to the
            // brand-login branch.
            if (decryptedSignInData?.accountCode.isNullOrEmpty()
                    .not() && decryptedSignInData?.location.isNullOrEmpty().not()
                && decryptedSignInData?.locationCode.isNullOrEmpty().not()
            ) {
                ZYLog.log("Decrypted data received with account code " + decryptedSignInData?.accountCode, javaClass.name, "")
                SubWayApplication.setIsNomeFlow(true)

                // Hiding accountCodeRequiredLayout makes checkNomeAccountSignInButton and
                // signInAction read the account code from the brand field filled below.
                accountCodeFieldsLayout?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)
                    ?.run {
                        visibility = View.GONE
                    }
                partnerPanel?.visibility = View.GONE
                accessCodePanel?.visibility = View.GONE
                nomeLocationNumberTextField?.visibility = View.VISIBLE
                nomeLocationCodeTextField?.visibility = View.VISIBLE

                view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)
                    ?.setText(decryptedSignInData?.accountCode)
                nomeLocationNumberTextField?.setText(decryptedSignInData?.location)
                nomeLocationCodeTextField?.setText(decryptedSignInData?.locationCode)
                //Automatically execute the sign in action
                context?.run {
                    // With accountCodeFieldsLayout now visible, signInAction takes the Nome path
                    // with the values just written.
                    signInAction(this)
                }
            } else {
                // The callback reference is handed to showLoginPanelsForBrandLogin, which invokes
                // it once the panels for the tenant's login type are in place.
                if (decryptedSignInData?.tenantName.isNullOrEmpty().not()) {
                    view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)
                        ?.setText(decryptedSignInData?.tenantName)
                }
                //Show the brand login panels
                showLoginPanelsForBrandLogin(
                    SISignInFragmentHandleFingerPrintCallback(
                        decryptedSignInData,
                        this
                    )::invoke
                )
            }
        }
    }

    /**
     * This method is used to check whether the accnt code is correct.
     * Also hide the accnt code required text view
     * @param accountCode
     */
    private fun checkAccountCode(accountCode: String, callback: ((isValidAccountCode: Boolean) -> Unit)? = null) {

        // Shows a progress dialog and verifies the code through NomeManager.getAccountName. When a
        // context exists, each path ends the callback with true on success or false on failure or
        // a missing context. The returned request is added to compositeDisposable.
        this.switchToNomeUrl()

        ProgressDialogManager.getInstance()
            .show(childFragmentManager, activity?.getString(R.string.loading_))

        val nomeManager = NomeManager(this.context)

        val mContext = this.context
        if (mContext != null) {
            // On success, the account name is shown. With the required layout visible (login type
            // 1), only the account-code panel appears; otherwise showNomePanel switches the screen
            // to account-code sign-in. Either way, the Nome flow flag is set.
            nomeManager.getAccountName(mContext, object : AccountInfoListener {
                override fun onAccountInfoSuccess(accountInfo: AccountInfo?) {
                    ProgressDialogManager.getInstance().hide()
                    view?.findViewById<TextView>(R.id.accountCodeRequiredText)
                        ?.run {
                            visibility = View.GONE
                        }
                    nomeAccountName?.text = accountInfo?.name
                    if (view?.findViewById<LinearLayout>(
                            R.id.accountCodeRequiredLayout
                        )?.visibility == View.VISIBLE
                    ) {
                        view?.findViewById<LinearLayout>(R.id.accountCodePanel)?.run {
                            visibility = View.VISIBLE
                        }
                        nomeAccountName?.visibility = View.GONE

                    } else {
                        this@SISignInFragment.showNomePanel()
                    }
                    //feed this data to checkNomeAccountSignInButton
                    this@SISignInFragment.checkNomeAccountSignInButton()
                    SubWayApplication.setIsNomeFlow(true)
                    callback?.invoke(true)
                }

                // An empty message from the server is replaced by the generic sign-in-failed text.
                // The dialog is not cancellable, so it has to be dismissed with its button.
                override fun onAccountInfoFailure(message: String) {
                    ProgressDialogManager.getInstance().hide()
                    nomeAccountName?.text = ""

                    showAlertDialogWithHelpTools(
                        getString(R.string.warning),
                        if(message.isNullOrEmpty()) {
                            getString(R.string.sign_in_failed)
                        } else {
                            message
                        }, false,
                        getString(R.string.dismiss), null
                    )
                    callback?.invoke(false)
                }
            }, accountCode)?.let { compositeDisposable.add(it) }
        } else {
            callback?.invoke(false)
        }
    }



    /**
     * Devices for which DeviceIdHelper.is9418() is false always get the retry dialog. Those
     * devices get it only while the network is reachable; with no network they fall back to the
     * account-code input. Retry closes any troubleshoot dialog and reloads tenants.
     */
    private fun showRetrievingBrandListErrorMessage() {
        val context: Context? = context
        val isTerminal: Boolean = DeviceIdHelper.is9418()
        if (!isTerminal || (isTerminal && Utilities.isNetworkAvailable(context))) {
            showAlertDialogWithHelpTools(message = getString(R.string.unable_to_connect_internet),
                    cancellable = false, positiveButtonText = getString(R.string.retry),
                    listener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> troubleshootDialog?.dismiss(); refreshTenants() })
        } else if (isTerminal && !Utilities.isNetworkAvailable(context)) {
            showAccountCodeInput()
        }
    }

    /**
     * Not cancellable. Its only button closes any troubleshoot dialog and then loads tenants,
     * which onStart skipped while this message was pending.
     */
    private fun showLicenseMessage() {
        if (context != null) {
            showAlertDialogWithHelpTools(message = getString(R.string.error_renew_license), cancellable = false, positiveButtonText = getString(R.string.dismiss)) { _, _ -> troubleshootDialog?.dismiss(); refreshTenants() }
        }
    }

    /**
     * Binds every view field to the given tree and attaches fresh listeners. It runs from
     * onCreateView and again from onConfigurationChanged on a newly inflated layout. The as casts
     * throw if the layout lacks one of these ids, so the layout and this code must stay in step.
     */
    private fun initializeComponents(v: View) {
        // Sign In Segmented Control
        signInTypeSegControl = v.findViewById(R.id.signInTypeSegControl)
        signInTypePartnerIdButton = v.findViewById<View>(R.id.signInTypePartnerIdButton) as RadioButton
        signInTypePartnerIdButtonPartner = v.findViewById<View>(R.id.signInTypePartnerIdButtonPartner) as RadioButton
        signInTypeAccesCodeButton = v.findViewById<View>(R.id.signInTypeAccesCodeButton) as RadioButton
        signInTypeAccesCodeButtonPartner = v.findViewById<View>(R.id.signInTypeAccesCodeButtonPartner) as RadioButton
        demoModeButton = v.findViewById<View>(R.id.demoModeButton) as Button
        demoModeLayout = v.findViewById<View>(R.id.demoModeLayout) as LinearLayout
        // The button that becomes checked shows its own panel: access code the access-code panel
        // (showPanelForSignInTypePartner), partner ID the partner panel (showPanelForSignInType).
        signInTypePartnerIdButton!!.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean -> if (b) showPanelForSignInType() }
        signInTypeAccesCodeButton!!.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean -> if (b) showPanelForSignInTypePartner() }
        signInTypeAccesCodeButtonPartner!!.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean -> if (b) showPanelForSignInTypePartner() }
        signInTypePartnerIdButtonPartner!!.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean -> if (b) showPanelForSignInType() }

        // Partner ID and Access Code Panels
        partnerPanel = v.findViewById(R.id.partner_layout)
        accountCodeFieldsLayout = v.findViewById(R.id.accountCodeFieldsLayout)
        accessCodePanel = v.findViewById(R.id.access_code_layout)

        // Sign In Button
        partnerSignInButton = v.findViewById<View>(R.id.partnerSignInButton) as Button

        // Partner ID & Access Code Text Fields
        partnerStoreTextField = v.findViewById<View>(R.id.partnerStoreTextField) as EditText
        // Each edit of any partner field re-evaluates the partner sign-in button.
        if (partnerStoreTextField != null) {
            partnerStoreTextField!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    checkPartnerSignInButton()
                }
            })
        }
        partnerIdTextField = v.findViewById<View>(R.id.partnerIdTextField) as EditText
        if (partnerIdTextField != null) {
            partnerIdTextField!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    checkPartnerSignInButton()
                }
            })
        }
        partnerPasswordTextField = v.findViewById<View>(R.id.partnerPasswordTextField) as EditText
        if (partnerPasswordTextField != null) {
            partnerPasswordTextField!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    checkPartnerSignInButton()
                }
            })
        }
        accessCodeSignInButton = v.findViewById<View>(R.id.accessCodeSignInButton) as Button
        accessCodeStoreTextField = v.findViewById<View>(R.id.accessCodeStoreTextField) as EditText
        if (accessCodeStoreTextField != null) {
            accessCodeStoreTextField!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    checkAccessCodeSignInButton()
                }
            })
        }
        accessCodeTextField = v.findViewById<View>(R.id.accessCodeTextField) as EditText
        if (accessCodeTextField != null) {
            accessCodeTextField!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    checkAccessCodeSignInButton()
                }
            })
        }

        nomeAccountName = v.findViewById<TextView>(R.id.nomeAccountName)
        nomeLocationNumberTextField = v.findViewById<EditText>(R.id.nomeLocationNumberTextField)
        if (nomeLocationNumberTextField != null) {
            nomeLocationNumberTextField!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    checkAccessCodeSignInButton()
                }
            })
        }

        nomeLocationCodeTextField = v.findViewById<EditText>(R.id.nomeLocationCodeTextField)
        if (nomeLocationNumberTextField != null) {
            nomeLocationNumberTextField!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    checkNomeAccountSignInButton()
                }
            })
        }
        if (nomeLocationCodeTextField != null) {
            nomeLocationCodeTextField!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    checkNomeAccountSignInButton()
                }
            })
        }
        // Sets the starting state of the Nome button from the current field contents before any
        // edit happens.
        checkNomeAccountSignInButton()

        nomeSignInButton = v.findViewById(R.id.nomeSignInButton)
        // Every sign-in button calls the same signInAction, which picks the path from panel
        // visibility rather than from the button pressed.
        nomeSignInButton?.setOnClickListener {
            context?.let {
                signInAction(it)
            }

        }

        registerButton = v.findViewById<View>(R.id.registerButton) as Button
        val mEditorActionListener = TextView.OnEditorActionListener { textField: TextView, actionId: Int, event: KeyEvent? ->
            // Check for enter key press
            if (event != null && (actionId != EditorInfo.IME_NULL || event.action != KeyEvent.ACTION_DOWN)) {
                return@OnEditorActionListener false
            }
            textFieldShouldReturn(textField)
            true
        }

        // Set each EditTexts next step
        if (partnerIdTextField != null) {
            partnerIdTextField!!.setOnEditorActionListener(mEditorActionListener)
            // Moving to the next field from the partner ID lands on the password field.
            partnerIdTextField!!.nextFocusDownId = R.id.partnerPasswordTextField
        }
        if (partnerPasswordTextField != null) partnerPasswordTextField!!.setOnEditorActionListener(mEditorActionListener)
        accessCodeTextField?.setOnEditorActionListener(mEditorActionListener)

        // Set Listener for Sign In Button
        partnerSignInButton!!.setOnClickListener {
            context?.let {
                signInAction(it)
            }

        }
        accessCodeSignInButton!!.setOnClickListener {
            context?.let {
                signInAction(it)
            }

        }
        registerButton!!.setOnClickListener { registerAction() }
        hideKeyboard()

        val barcodeRelativeLayout: RelativeLayout? = v.findViewById(R.id.barcodeRelativeLayout)
        // The scan button is hidden for SubOps and on terminal-registration devices. Elsewhere a
        // tap requests the camera permission, and the callback object continues once it is
        // granted.
        if (Flavor.isSubOps() || DeviceIdHelper.isTerminalRegistration()) {
            barcodeRelativeLayout?.visibility = RelativeLayout.GONE
        } else {
            barcodeRelativeLayout?.visibility = RelativeLayout.VISIBLE
            barcodeRelativeLayout?.setOnClickListener {
                runtimePermissionsManager?.requestPermission(RuntimePermissions.CAMERA_LOGIN.permission, SISignInFragmentPermissionGrantedCallback(this))
            }
        }
    }

    /**
     * Dismisses the keyboard, then routes by visible panel. Account-code fields go to
     * signInNomeDirectly. A missing required field shows an alert and focuses that field.
     * Otherwise the brand path signs in with the selected tenant using the access code or the
     * partner credentials. If no tenant name matches the field exactly, nothing is sent.
     */
    internal fun signInAction(ctx: Context) {
        com.bridabex.goops.subventory.utilities.Utilities.dismissKeyboard(activity, partnerIdTextField)

        // first required field that is still empty, if any
        val view = readyForSignIn()

        // The local view above shadows Fragment.view, so this.view is used below to reach the
        // fragment root.
        if (accountCodeFieldsLayout != null && accountCodeFieldsLayout!!.visibility == View.VISIBLE) {
            // we have an account code
            switchToNomeUrl()
            var accountCode: String
            // The account code comes from the required field when login type 1 shows it, and from
            // the brand field otherwise, matching checkNomeAccountSignInButton.
            if (this.view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout) != null &&
                this.view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)?.visibility == View.VISIBLE) {
                accountCode =
                    this.view?.findViewById<EditText>(R.id.accountCodeRequiredEditText)?.text.toString().trim()
            } else {
                accountCode = this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text.toString().trim()
            }
            val locationNumber = nomeLocationNumberTextField?.text?.trim().toString()
            val locationCode = nomeLocationCodeTextField?.text?.trim().toString()

            signInNomeDirectly(ctx, accountCode, locationNumber, locationCode)
        } else {
            if (view != null) {
                UIAlertView.showAlertWithTitle(
                    activity,
                    ctx.getString(com.bridabex.accuops.debug.R.string.required_entry_missing),
                    ctx.getString(com.bridabex.accuops.debug.R.string.a_required_entry_is_needed_for_sign_in_)
                )
                view.requestFocus()
            } else {
                // A brand sign-in clears the Nome flow flag, which later makes
                // verifyLicenceAgreementCompleted go to pickStore.
                SubWayApplication.setIsNomeFlow(false)

                switchToZYUrls()
                if (signInTypeSegControl != null) {
                    val signInInfo = SignInInfo()
                    // The tenant is recorded as current before the request starts, so the store
                    // and realm setup in the attempt methods see it.
                    selectedItem = tenantArrayList.findLast { it.name == this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text.toString() }
                    selectedItem?.let { tenant ->
                        tenant.tenantId?.let {
                            tenant.name?.let { itName ->
                                TenantManager.assignCurrentTenant(ctx,
                                    it, itName)
                            }
                        }
                        signInInfo.tenantId = tenant.tenantId
                        signInInfo.tenantName = tenant.name
                        if (accessCodePanel?.visibility == View.VISIBLE) {
                            // Store numbers are trimmed, stripped of inner spaces and upper-cased
                            // in the default locale. Example: " ab 12 " becomes "AB12".
                            signInInfo.storeNumber =
                                accessCodeStoreTextField?.text.toString().trim().replace(" ", "").uppercase(Locale.getDefault())
                            signInInfo.accessCode =
                                accessCodeTextField?.text.toString().trim()

                            signedInStoreNumber = signInInfo.storeNumber
                            // Records which sign-in type was used last, before the request starts.
                            terminalSharedPrefs?.saveString(
                                TerminalSharedPreferences.SIGN_IN_LAST_SIGNED_TYPE,
                                TerminalSharedPreferences.SIGN_IN_TYPE_ACCESS_CODE
                            )
                            attemptSignInWithStore(signInInfo)
                        } else {
                            signInInfo.storeNumber =
                                partnerStoreTextField?.text.toString().trim().replace(" ", "").uppercase(Locale.getDefault())
                            signInInfo.userId =
                                partnerIdTextField?.text.toString().trim()
                            signInInfo.password =
                                partnerPasswordTextField?.text.toString().trim()
                            signedInStoreNumber = signInInfo.storeNumber
                            terminalSharedPrefs?.saveString(
                                TerminalSharedPreferences.SIGN_IN_LAST_SIGNED_TYPE,
                                TerminalSharedPreferences.SIGN_IN_TYPE_USER_ID
                            )
                            attemptUserSignInWithStore(signInInfo)
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to the access-code panel and fills in a demo store number and code, then signs in
     * the same way as the access-code path. The branch order is GoOps with the
     * zippy_grill_tenant_id tenant, then any SubOps build, then GoOps with the subway_tenant_id
     * tenant. Any other case leaves both fields empty.
     */
    private fun signInDemoMode() {
        showPanelForSignInTypePartner()
        // obtain default store number and demo code for the tenant
        var demoStoreNumber = ""
        var demoAccessCode = ""
        val selectedTenant = tenantArrayList.findLast { it.name == view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text.toString() }
        if (Flavor.isGoOps() && selectedTenant?.tenantId == getString(com.bridabex.accuops.debug.R.string.zippy_grill_tenant_id)) {
            demoStoreNumber = StoreManagerGoOps.getDemoModeStoreZippyGrillNumber()
            demoAccessCode = StoreManagerGoOps.getDemoModeAccessCodeZippyGrillDefault()
        } else if (Flavor.isSubOps()) {
            demoStoreNumber = StoreManagerGoOps.getDemoModeStoreSubwayNumber()
            demoAccessCode = StoreManagerGoOps.getDemoModeAccessCodeSubwayDefault()
        } else if (Flavor.isGoOps() && selectedTenant?.tenantId == getString(com.bridabex.accuops.debug.R.string.subway_tenant_id)) {
            demoStoreNumber = StoreManagerGoOps.getDemoModeStoreSubwayNumber()
            demoAccessCode = StoreManagerGoOps.getDemoModeAccessCodeSubwayDefault()
        }
        accessCodeStoreTextField?.setText(demoStoreNumber)
        accessCodeTextField?.setText(demoAccessCode)
        switchToZYUrls()
        if (signInTypeSegControl != null) {
            val signInInfo = SignInInfo()
            selectedItem = tenantArrayList.findLast { it.name == view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text.toString() }
            val ctx = context
            // Needs both a tenant matching the field text and a context; without either, the demo
            // fields are filled but no request is sent.
            if (selectedItem != null && ctx != null) {
                selectedItem?.let { tenant ->
                    tenant.tenantId?.let {
                        tenant.name?.let { itName ->
                            TenantManager.assignCurrentTenant(ctx,
                                it, itName)
                        }
                    }
                    signInInfo.tenantId = tenant.tenantId
                    signInInfo.tenantName = tenant.name
                    signInInfo.storeNumber =
                        accessCodeStoreTextField?.text.toString().trim().replace(" ", "").uppercase(Locale.getDefault())
                    signInInfo.accessCode =
                        accessCodeTextField?.text.toString().trim()

                    signedInStoreNumber = signInInfo.storeNumber
                    terminalSharedPrefs?.saveString(
                        TerminalSharedPreferences.SIGN_IN_LAST_SIGNED_TYPE,
                        TerminalSharedPreferences.SIGN_IN_TYPE_ACCESS_CODE
                    )
                    attemptSignInWithStore(signInInfo)
                }
            }
        }
    }

    /**
     * Reloads the tenant list. Outside BohaOps the brand field stays disabled and a progress bar
     * shows while it loads. On success, SubOps preselects the subway_tenant_id tenant and restores
     * the saved entry. Other flavors either check the terminal right away or show the account-code
     * input. The fingerprint entry point is then shown only when a saved login exists and
     * fingerprint sign-in is SET.
     */
    private fun refreshTenants() {
        val brandLogo = this.view?.findViewById<ImageView>(R.id.brandLogo)
        if (brandLogo != null) {
            brandLogo.visibility = if (Flavor.isBohaOps()) View.VISIBLE else View.INVISIBLE
        }

        if (!Flavor.isBohaOps()) {
            tenantLoadingProgressBar?.visibility = View.VISIBLE
            this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.isEnabled =
                false
        }

        // doOnSubscribe runs when the request starts, so the BohaOps progress dialog appears
        // before any result. Both result paths hide it.
        val disposable =
            tenantViewModel?.getTenantList(Utilities.getActualHeaderAppName())?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.doOnSubscribe {
                if (Flavor.isBohaOps()) {
                    ProgressDialogManager.getInstance()
                        .show(childFragmentManager, getString(R.string.loading_))
                }
            }?.subscribe(
                {
                    // The cast assumes the view model returns an ArrayList.
                    displayTenants(it.tenantList as ArrayList<com.bridabex.goops.database.entity.Tenant>)

                    tenantLoadingProgressBar?.visibility = View.GONE
                    // Automatic login applies on terminal-registration devices or when the
                    // SETTINGS_SHOULD_LOGIN_AUTOMATICALLY preference is true. The == true
                    // comparison makes a null context count as false.
                    val shouldLoginAutomatically =
                        DeviceIdHelper.isTerminalRegistration()
                                || context?.let { context ->
                            TerminalSharedPreferences.getInstance(context)
                                .getBoolean("SETTINGS_SHOULD_LOGIN_AUTOMATICALLY", false)
                        } == true

                    if (Flavor.isSubOps()) {
                        this@SISignInFragment.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.isEnabled = true

                        this@SISignInFragment.view?.findViewById<View>(R.id.loginSection)?.visibility = View.GONE


                        accessCodePanel?.visibility = View.INVISIBLE
                        partnerPanel?.visibility = View.INVISIBLE
                        accountCodeFieldsLayout?.visibility = View.INVISIBLE

                        this@SISignInFragment.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.clearFocus()

                        val tempTenantName =
                            this.tenantArrayList.find { it.tenantId == getString(R.string.subway_tenant_id) }?.name
                        if (!tempTenantName.isNullOrEmpty()) {
                            this@SISignInFragment.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setText(tempTenantName)
                        }

                        this.showLoginPanelsForBrandLogin()
                        checkForPreviousSavedAccountorBrand()

                    } else {
                        // Automatic login hides the manual fields and lets checkTerminal decide
                        // the next screen from the server's status.
                        if (shouldLoginAutomatically) {
                            checkTerminal()
                            this@SISignInFragment.view?.findViewById<View>(R.id.loginSection)?.visibility = View.GONE
                        } else {
                            showAccountCodeInput()
                            this@SISignInFragment.view?.findViewById<View>(R.id.loginSection)?.visibility = View.VISIBLE
                        }
                        this@SISignInFragment.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.isEnabled =
                            true

                    }
                    if (signInHelper != null && signInHelper!!.deviceHasSavedLogin()) {
                        if (terminalSharedPrefs?.getFingerPrintLoginSetting() == "SET") {
                            if (isTablet) {
                                this.view?.findViewById<ImageView>(R.id.fingerPrintButton)
                                    ?.visibility = View.VISIBLE
                                this.view?.findViewById<ImageView>(R.id.fingerPrintButton)?.onClick(
                                    FingerPrintClickListener(this)
                                )
                            } else {
                                parentListener.toShowFingerPrintIcon(true)
                            }
                            ProgressDialogManager.getInstance().hide()
                            // Ends the success handler early, so the code below does not hide the
                            // fingerprint entry just shown. Both exits hide the progress dialog.
                            return@subscribe
                        }
                    }
                    if (isTablet) {
                        this.view?.findViewById<ImageView>(R.id.fingerPrintButton)?.visibility =
                            View.GONE
                    } else {
                        parentListener.toShowFingerPrintIcon(false)
                    }
                    ProgressDialogManager.getInstance().hide()

                }, {

                    tenantLoadingProgressBar?.visibility = View.GONE
                    ProgressDialogManager.getInstance().hide()
                    showRetrievingBrandListErrorMessage()
                }
            )
        subscribe(disposable)
    }

    /**
     * Stores the list and wires the brand field. BohaOps returns early with only a NEXT-key
     * handler that verifies a six-character code, with no suggestions. Other flavors get a name
     * adapter, the previously used tenant, and focus moves to the store field of whichever panel
     * is visible.
     */
    private fun displayTenants(tenantList: ArrayList<Tenant>) {
        tenantArrayList = tenantList
        if(Flavor.isBohaOps()) {
            this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    val accessCode =
                        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text?.trim()?.toString() ?: ""
                    if (accessCode.length == 6) {
                        checkAccountCode(accessCode)
                    }
                }
                true
            }
            return
        }
        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setAdapter(
            AutoCompleteTextViewStringArrayAdapter(
                this.requireContext(), tenantArrayList
                    .map { it.name }
            )
        )
        // A threshold of 1 shows suggestions after the first typed character.
        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.threshold =
            1
        this.view?.findViewById<View>(R.id.multiTenantBottomLayout)?.visibility = View.VISIBLE


        context?.let {
            val previousTenantId =
                AppSharedPreferences.getInstance(
                    it
                )
                    .previousTenantId
            if (!TextUtils.isEmpty(previousTenantId)) {
                // Every matching entry is written, so the last tenant with the saved id wins.
                // Passing false to setText skips filtering, so no dropdown opens.
                for (index in tenantArrayList.indices) {
                    if (tenantArrayList[index].tenantId == previousTenantId) {
                        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)
                            ?.setText(tenantArrayList[index].name, false)
                    }
                }
            }
        }


        // NEXT moves focus to the store field of the visible panel. Returning true consumes every
        // editor action on this field.
        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (accessCodePanel?.visibility != View.VISIBLE) { //if it is sign in with partner
                    partnerStoreTextField?.requestFocus()

                } else {
                    accessCodeStoreTextField?.requestFocus()
                }
            }
            true
        }

        // Picking a suggestion shows the brand panels only when neither the access-code nor the
        // partner panel is visible yet, so an already chosen method stays in place.
        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setOnItemClickListener { parent, view, position, id ->
            if (context != null) {
                if(!Flavor.isBohaOps()) {
                    if (accessCodePanel?.visibility != View.VISIBLE) { //if it is sign in with partner //if it is already sign in with partner, don't need to change ui
                        if (partnerPanel?.visibility != View.VISIBLE) {
                            showLoginPanelsForBrandLogin()
                        }
                    }
                }

                // Choosing a listed brand clears the Nome flow flag, which routes the later steps
                // to pickStore.
                SubWayApplication.setIsNomeFlow(false)
                 if (accessCodePanel?.visibility != View.VISIBLE) { //if it is sign in with partner
                    partnerStoreTextField?.requestFocus()
                } else {
                    accessCodeStoreTextField?.requestFocus()
                }

            }
        }
    }

    /**
     * Rebuilds the view in place instead of letting the activity recreate it. The five credential
     * fields are read first, because initializeComponents rebinds them to the new views, and their
     * values are written back afterwards. The account-code and location fields are not carried
     * over.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val partnerStoreNumber = partnerStoreTextField?.text.toString().trim()
        val partnerNumber = partnerIdTextField?.text.toString().trim()
        val partnerPassword = partnerPasswordTextField?.text.toString().trim()
        val accessCode = accessCodeTextField?.text.toString().trim()
        val storeCode = accessCodeStoreTextField?.text.toString().trim()

        // Inflated with a null parent and then added under the existing root, which is the
        // fragment view cast to ViewGroup.
        val rootView = View.inflate(activity, R.layout.signin_main_layout, null)

        val parentView = this.view as ViewGroup?
        parentView?.removeAllViews()
        parentView?.addView(rootView)
        initializeComponents(rootView)

        partnerStoreTextField?.setText(partnerStoreNumber)
        partnerIdTextField?.setText(partnerNumber)
        partnerPasswordTextField?.setText(partnerPassword)
        accessCodeTextField?.setText(accessCode)
        accessCodeStoreTextField?.setText(storeCode)
        super.onConfigurationChanged(newConfig)

    }

    private fun registerAction() {
        val intent = Intent(callback, RegistrationActivity::class.java)
        startActivity(intent)
    }

    /**
     * The sign-in screen hides every toolbar element, and shows the menu button on both phones and
     * tablets.
     */
    override fun onResume() {
        super.onResume()
        parentListener.hideLeftToolbarButton()
        parentListener.hideRightToolbarButton()
        parentListener.hidePrintToolbarButton()
        parentListener.hideEmailToolbarButton()
        parentListener.hideToolbarHomeButton()
        parentListener.hideToolbar()

        if (!isTablet) {
            parentListener.showHideMenuButton(true)
            parentListener.hideToolbarName()
        } else {
            parentListener.showHideMenuButton(true)
        }
        alreadyCreated = true
    }

    /**
     * Resolves the host three ways. The plain cast before the try blocks already throws
     * ClassCastException when the activity is not a MainActivity, ahead of the checks with custom
     * messages.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = activity as? MainActivity
        mainActivity = activity as? MainActivity
        (activity as MainActivity).toShowBackButton(false)
        try {
            listener = activity as SignInFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity!!.toString() + " must implement HomeFragmentListener")
        }

        try {
            parentListener = activity as MvvmFragment.MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity!!.toString() + " must implement MvvmFragmentListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        parentListener.toShowFingerPrintIcon(false)
        // Cancels every request still added to this container, such as account lookups, device
        // registration and terminal info, so their callbacks do not touch a destroyed view.
        compositeDisposable.dispose()
        runtimePermissionsManager = null
        barcodeScanDialogFragment = null
        // A dialog left showing is dismissed so it does not stay attached to the destroyed view.
        if (errorAlertDialog?.isShowing == true) {
            errorAlertDialog?.dismiss()
        }
        errorAlertDialog = null
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Handles the Enter or Done key. On the partner ID it moves focus to the password; debug
     * builds also accept ".1" or ".2" as shortcuts for preset IDs. On the access code or the
     * password, it signs in only if readyForSignIn finds no empty required field.
     */
    private fun textFieldShouldReturn(textField: TextView) {
        if (textField === partnerIdTextField) {
            if (SubWayApplication.isDebugMode) {
                var presetPartnerId: String? = null
                var presetPartnerPassword: String? = null
                // In debug builds, typing ".1" or ".2" fills in a preset partner ID.
                // presetPartnerPassword is never assigned, so the password field is set to null.
                if (textField.text.toString() == ".1") {
                    presetPartnerId = "partner.one@mail.example"
                } else if (textField.text.toString() == ".2") {
                    presetPartnerId = "partner.two@mail.example"
                }
                if (textField === partnerIdTextField) {
                    if (presetPartnerId != null) {
                        partnerIdTextField?.setText(presetPartnerId)
                        partnerPasswordTextField?.setText(presetPartnerPassword)
                    }
                    partnerPasswordTextField?.requestFocus()
                }
            } else {
                if (textField === partnerIdTextField) {
                    partnerPasswordTextField?.requestFocus()
                }
            }
        } else if (textField === accessCodeTextField) {
            // readyForSignIn also refreshes the button state, so a failed check leaves the button
            // disabled.
            if (readyForSignIn() == null) {
                context?.let { signInAction(it) }
            }
        } else if (textField === partnerPasswordTextField) {
            if (readyForSignIn() == null) {
                context?.let { signInAction(it) }
            }
        }
    }

    /**
     * The common end of the access-code, partner and Nome sign-ins. It hides the progress dialog,
     * then on the UI thread either focuses the given field and shows a failure alert, or keeps the
     * lookup and starts the license check. Nothing after hiding the dialog runs when callback is
     * null.
     */
    internal fun handleSignInResponseWithHUD(view: View?, accessCodeLookup: AuthorizationService.AccessCodeLookup?, error: SVError?) {
        ProgressDialogManager.getInstance().hide()
        callback?.runOnUiThread {
            if (error != null) {
                view?.requestFocus()
                UIAlertView.showAlertWithTitle(
                    callback,
                    activity?.getString(R.string.sign_in_failed),
                    getString(R.string.sign_in_failed_re_enter)
                )
            } else {
                holdAccessCodeLookup(accessCodeLookup)

                context?.let {
                    verifyLicenseAgreement(it)
                }
            }
        }
    }

    /**
     * The lookup is kept only for the partner ID sign-in type; pickStore passes it to
     * StoreActivity and then clears it.
     */
    private fun holdAccessCodeLookup(codeLookup: AuthorizationService.AccessCodeLookup?) {
        // accessCodeLookup is accessed at pickStore()
        accessCodeLookup =
            if (UserDefaultsHelper.getInstance(context).userSignInType() == UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId) codeLookup else null
    }

    /**
     * Returns the first empty required field of the visible method, or null when everything is
     * filled, and enables or disables that method's button to match. It returns null whenever
     * signInTypeSegControl is null.
     */
    private fun readyForSignIn(): View? {
        var nextResponder: View? = null //Initial Value
        if (signInTypeSegControl != null) {
            if (accessCodePanel != null && accessCodePanel!!.visibility == View.VISIBLE) {
                accessCodeStoreTextField?.let {
                    nextResponder = validateForSignInButton(accessCodeSignInButton, it, accessCodeTextField)
                }
            } else {
                partnerStoreTextField?.let {
                    nextResponder =
                        validateForSignInButton(partnerSignInButton, it, partnerIdTextField, partnerPasswordTextField)
                }
            }
        }
        return nextResponder
    }

    /**
     * The store field is trimmed but the access code is checked by raw length, so an access code
     * of only spaces passes. Example: store "" gives the store field; store "12" with code ""
     * gives the code field.
     */
    private fun validateForSignInButton(signInButton: Button?, emailTextField: TextView, passwordTextField: TextView?): View? {
        var nextResponder: View? = null
        val emailLength = emailTextField.text.toString().trim().length
        if (emailLength == 0) {
            nextResponder = emailTextField
        } else if (passwordTextField?.text?.length == 0) {
            nextResponder = passwordTextField
        }
        signInButton?.isEnabled = nextResponder == null
        return nextResponder
    }

    /**
     * Checked in order store, partner ID, password, all trimmed, so the first gap is the one
     * returned. Example: store "12", partner ID "" gives the partner ID field.
     */
    private fun validateForSignInButton(signInButton: Button?, storeTextField: TextView, partnerIdTextField: TextView?, passwordTextField: TextView?): View? {
        var nextResponder: View? = null
        val emailLength = storeTextField.text.toString().trim().length
        if (emailLength == 0) {
            nextResponder = storeTextField
        } else if (partnerIdTextField?.text.toString().trim().isEmpty()) {
            nextResponder = partnerIdTextField
        } else if (passwordTextField?.text.toString().trim().isEmpty()) {
            nextResponder = passwordTextField
        }
        signInButton?.isEnabled = nextResponder == null
        return nextResponder
    }

    /**
     * Shows the partner panel and checks the partner option. A CompoundButton reports only real
     * changes, so calling this from that option's own listener does not loop. The store text is
     * copied into the access-code panel, so switching methods keeps the store number.
     */
    private fun showPanelForSignInType() {
        switchToZYUrls()
        signInTypePartnerIdButtonPartner?.isChecked = true
        signInTypeAccesCodeButtonPartner?.isChecked = false

        partnerPanel?.visibility = View.VISIBLE
        accountCodeFieldsLayout?.visibility = View.GONE
        accessCodePanel?.visibility = View.GONE
        accessCodeStoreTextField?.text = partnerStoreTextField?.text

        if (Flavor.isSubOps()) {
            partnerStoreTextField?.requestFocus()
        }
    }

    /**
     * The mirror of showPanelForSignInType: it shows the access-code panel and copies its store
     * text into the partner panel.
     */
    private fun showPanelForSignInTypePartner() {
        signInTypeAccesCodeButton?.isChecked = true
        signInTypePartnerIdButton?.isChecked = false

        partnerPanel?.visibility = View.GONE
        accountCodeFieldsLayout?.visibility = View.GONE
        accessCodePanel?.visibility = View.VISIBLE
        partnerStoreTextField?.text = accessCodeStoreTextField?.text

        if (Flavor.isSubOps()) {
            accessCodeStoreTextField?.requestFocus()
        }
    }

    /**
     * Chooses the store after a brand sign-in. With no authorized stores, the device is
     * unregistered and an alert is shown. The first store by number is used directly when
     * connected to the portal without a master location code, or when not connected and exactly
     * one store exists. Otherwise StoreActivity lets the user choose.
     */
    private fun pickStore() {
        val Stores = StoreManager.authorizedStoresSortedByNumber()
        if (Stores.size == 0) {
            noStoresAlert()
            return
        }
        val store = Stores[0] // Get the first currentStore
        if (store != null) {
            context?.let { mContext ->
                if (Flavor.isConnectedToPortal() && !AppSharedPreferences.getInstance(mContext).getIsMasterLocationCode() ||
                    !Flavor.isConnectedToPortal() && Stores.size == 1
                ) {
                    // signInSync is set on the host in both branches before the store is switched
                    // or chosen.
                    callback?.signInSync = true
                    this.accessCodeLookup = null

                    callback?.let { callback ->
                        StoreManager.becomeCurrentStoreWithView(callback, store, object : CompletionHandlerDynamicParams() {
                            // This completion may arrive off the main thread, so only the UI work
                            // is posted with runOnUiThread. The first argument is a Boolean; false
                            // stops here without a message.
                            override fun callback(vararg args: Any) {
                                UserDefaultsHelper.getInstance(context).setUpdateConfigurationCompleted(true)

                                val appContext = SubWayApplication.getAppContext()
                                val alarmManagerHelper = InjectorUtils.provideAlarmManagerHelper(appContext)
                                alarmManagerHelper.resumeUnfinished()

                                callback.runOnUiThread {
                                    val successfulResponse = args[0] as Boolean
                                    if (successfulResponse) {
                                        context?.let {
                                            getLicensingInfo(it, SISignInFragmentPickStoreCallback(this@SISignInFragment, it, callback)::invoke)
                                        }
                                    }
                                }
                            }
                        })
                    }
                } else {
                    callback?.runOnUiThread {
                        callback?.signInSync = true
                        val intent = Intent(callback, StoreActivity::class.java)
                        intent.putExtra("fromSignIn", true)
                        intent.putExtra("AccessCodeLookup", accessCodeLookup)
                        // Started from the activity, so result 1012 goes to the activity's
                        // onActivityResult and not to this fragment's. The lookup is cleared right
                        // after it is handed over.
                        activity?.startActivityForResult(intent, 1012)
                        accessCodeLookup = null
                    }
                }
            }
        } else {
            noStoresAlert()
        }
    }

    /**
     * Ends any open session before starting a new one. A session starts only when the user has an
     * id, named "first last". The no-login path, with a null user, only logs.
     */
    private fun startNomeSession() {
        val nomeSessionManager = activity?.let { SessionManager(it) }
        nomeSessionManager?.endSession()

        user?.id?.let { publicID ->
            nomeSessionManager?.startSession(
                "${user?.firstName} ${user?.lastName}",
                publicID,
                user?.role,
                user?.employeeId
            )
        }

        if (user != null) ZYLog.logLine(
            "Starting nome session... ${user?.firstName} ${user?.lastName}",
            SISignInFragment::class.java.simpleName,
            "ID = ${user?.id} | Employee ID = ${user?.employeeId}"
        ) else ZYLog.logLine(
            "Starting nome session... ",
            SISignInFragment::class.java.simpleName,
            ""
        )
    }

    /**
     * Internal, so helper classes outside this file can fetch the JSON configuration through
     * ScheduleManager and receive the configuration or an error text.
     */
    internal fun updateConfigurationFile(
        context: Context,
        callback: (Pair<ConfigurationModel?, String?>) -> Unit
    ) {
        ScheduleManager(context).getJsonConfiguration { configuration ->
            callback(configuration)
        }
    }

    /**
     * Clears the pending lookup, unregisters the device through KioskDataManager, and only after
     * that completes shows the unauthorized-locations dialog.
     */
    private fun noStoresAlert() {
        context?.let { mContext ->
            accessCodeLookup = null
            callback?.runOnUiThread {
                KioskDataManager(mContext, AppDatabase.getAppDatabase(mContext))
                    .unregisterDevice(mContext) {
                        showUnauthorizedLocations()
                    }
            }
        }
    }

    /**
     * The message ends with a blank line and the device serial number. The dialog is not
     * cancellable, and both buttons hide any progress dialog; Support then opens an email to
     * support.
     */
    internal fun showUnauthorizedLocations() {
        val mActivity = activity
        if (mActivity != null) {
            val message = buildString {
                append(getString(R.string.there_were_no_authorized_locations_available_for_your_sign_in_please_register_first_or_use_demo_mode_contact_support_for_further_assistance_at_support_bridabex_com_))
                append("\n\n")
                append("${mActivity.getString(R.string.device_Id)}: ${NomeUtils.getDeviceSerialNumber(mActivity)}")
            }

            AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
                .setTitle(getString(R.string.no_authorized_locations))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                    ProgressDialogManager.getInstance().hide()
                }.setNegativeButton(getString(R.string.support)) { dialog, _ ->
                    dialog.dismiss()
                    ProgressDialogManager.getInstance().hide()
                    EmailService.emailSupportFromViewController(mActivity)
                }
                .setCancelable(false)
                .create()
                .show()
        }
    }

    /**
     * Clears the stored API token and both credential stores, then marks the user as signed out.
     */
    internal fun signOutAndResetCredentials() {
        val udh = UserDefaultsHelper.getInstance(context)
        udh.setQNetApiToken(null)
        udh.setSignedOut(context)
        TokenCredentials.resetCredentials(context)
        this.context?.let {
            Credentials.resetCredentials(it)
        }

        // currentLocationId is reset so checkTerminal acts on the next response even when the
        // location id is unchanged.
        if (Utilities.isBOHA()) {
            currentLocationId = null
            checkTerminal()
        }
    }

    /**
     * Registers the device with the account code, location number and location key, then lets
     * checkTerminal continue the sign-in. A missing value shows a required-entry alert instead of
     * sending anything.
     */
    private fun signInNomeDirectly(
        ctx: Context,
        accountCode: String?,
        locationNumber: String?,
        locationKey: String?
    ) {
        if (!accountCode.isNullOrEmpty() && !locationNumber.isNullOrEmpty() && !locationKey.isNullOrEmpty()) {
            ProgressDialogManager.getInstance().show(childFragmentManager, getString(R.string.loading_))
            NomeManager(context).also {
                context?.let { context ->
                    val disposable = it.registerDevice(
                        context,
                        accountCode,
                        locationNumber,
                        locationKey,
                        object : AccountRegistrationListener {
                            override fun onSuccess() {
                                ProgressDialogManager.getInstance().hide()
                                SubWayApplication.setIsNomeFlow(true)
                                // Registration alone does not sign in; the terminal status decides
                                // what happens next.
                                checkTerminal()
                            }

                            override fun onFailure(message: String) {
                                ProgressDialogManager.getInstance().hide()
                                AlertDialog.Builder(this@SISignInFragment.context, R.style.MaterialAlertDialogStyle).setMessage(
                                    message
                                        ?: getString(R.string.sign_in_failed)
                                ).setCancelable(false)
                                    .setPositiveButton(this@SISignInFragment.context?.getString(R.string.dismiss), null)
                                    .create().show()
                            }
                        }
                    )
                    disposable?.let { registration -> compositeDisposable.add(registration) }
                }
            }
        } else {
            ProgressDialogManager.getInstance().hide()
            UIAlertView.showAlertWithTitle(
                activity,
                ctx.getString(R.string.required_entry_missing),
                ctx.getString(R.string.a_required_entry_is_needed_for_sign_in_)
            )
        }
    }

    /**
     * Asks the server for this terminal's status, stores the serial number under
     * deviceRegistrationID, and routes the flow by status. A response with the same location id as
     * currentLocationId is ignored entirely.
     */
    fun checkTerminal() {
        ZYLog.logLine("Device ID: ${context?.let { NomeUtils.getDeviceSerialNumber(it) }}", SISignInFragment::class.java.simpleName, "")
        ZYLog.logLine("NOME_API_BASE_URL: ${EnvironmentManager.getCurrentEnvironment().nomeBaseUrl}", SISignInFragment::class.java.simpleName, "")
        ZYLog.logLine("NOME_LOGIN: ${EnvironmentManager.getCurrentEnvironment().nomeLoginUri}", SISignInFragment::class.java.simpleName, "")

        switchToNomeUrl()
        val mActivity = activity ?: return
        val nomeManager = NomeManager(mActivity)
        nomeManager.getTerminalInfoFunction(
            context
        ) { status, serialNumber, id, shouldShowAssignUserDialog ->

            terminalSharedPrefs?.saveString("deviceRegistrationID", serialNumber.orEmpty())
            // The progress bar is hidden before the guard, so even an ignored response clears it.
            tenantLoadingProgressBar?.visibility = View.GONE
            // Example: currentLocationId is 7 and a response carries id 7, so nothing after this
            // runs. The same response after a reset to null is handled.
            if (!(currentLocationId != null && currentLocationId == id)) {
                // While a license rejection is pending, the id is not stored, so the next check is
                // handled again.
                if (!licenseRejected) currentLocationId = id
                // Status 1 signs in without a login. Status 3 returns to manual entry. Status 2
                // may offer to assign a user on registration devices. Status 0 and unknown values
                // show a failure dialog. Status 4 starts another check at once.
                when (status) {
                    1 -> {
                        SubWayApplication.setIsNomeFlow(true)
                        val mContext = context ?: return@getTerminalInfoFunction
                        this.serialNumber = serialNumber
                        // After a rejected license, registration devices must confirm before
                        // signing in again, and other devices return to the account-code input.
                        // The flag is then cleared.
                        if (licenseRejected) {
                            if (DeviceIdHelper.isTerminalRegistration()) showAlertDialog(
                                null,
                                getString(R.string.proceed_license_agreement),
                                getString(R.string.ok)
                            ) { handleTerminalSuccessStatus(mContext, nomeManager) }
                            else showAccountCodeInput()
                            licenseRejected = false
                        } else handleTerminalSuccessStatus(mContext, nomeManager)
                        com.bridabex.goops.subventory.utilities.Utilities.dismissKeyboard(context, view)
                    }

                    3 -> {
                        if (Flavor.isBohaOps()) {
                            hideKeyboard()
                            showAccountCodeInput()
                        } else checkForPreviousSavedAccountorBrand()
                    }
                    2 -> {
                        if (Flavor.isBohaOps()) {
                            if (shouldShowAssignUserDialog == true) {
                                if (DeviceIdHelper.isTerminalRegistration()) assignUserToTerminalDialog()
                                else showAccountCodeInput()
                            } else {
                                hideKeyboard()
                                showTerminalDoesNotExist(R.string.failed_fetch_terminal_info)
                            }
                        } else {
                            if (Flavor.isGoOps() && DeviceIdHelper.isTerminalRegistration()) assignUserToTerminalDialog()
                            else checkForPreviousSavedAccountorBrand()
                        }

                    }
                    0 -> {
                        hideKeyboard()
                        showTerminalDoesNotExist(R.string.location_does_not_exist)
                    }
                    4 -> checkTerminal()
                    else -> showTerminalDoesNotExist(R.string.location_does_not_exist)
                }
            }
        }?.let { compositeDisposable.add(it) }
    }

    /**
     * loginAttemptsCount is shared on MainActivity. Example: at counts 0, 1 and 2 a no-login
     * attempt is made and the count rises; at 3 the login error dialog appears. That dialog's
     * button resets the count to 0.
     */
    private fun handleTerminalSuccessStatus(context: Context, nomeManager: NomeManager) {
        // After at least one attempt, a Required user-management setting combined with no assigned
        // users shows that message instead of another attempt.
        if (MainActivity.loginAttemptsCount > 0 &&
            AppSharedPreferences.getInstance(
                context
            ).userManagement === UserManagement.Required && SubWayApplication.noUsersAssigned
        ) {
            showNoUsersAssignedMessage()
        } else {
            if (MainActivity.loginAttemptsCount < 3) {
                MainActivity.loginAttemptsCount++
                serialNumber?.let { mSerialNumber ->
                    attemptNomeSignInWithStore(
                        NomeLoginRequestBody(
                            mSerialNumber,
                            null,
                            null,
                            nomeManager.getNoLoginKey(mSerialNumber)
                        ), null
                    )
                }
            } else {
                showLoginErrorMessage()
            }
        }
    }

    /**
     * On registration devices the button checks the terminal again; elsewhere it shows the
     * account-code input. The dialog can be cancelled only when environment switching is allowed.
     */
    fun showTerminalDoesNotExist(stringID: Int) {
        val onClick = if (DeviceIdHelper.isTerminalRegistration()) DialogInterface.OnClickListener { _, _ ->
            checkTerminal()
        } else DialogInterface.OnClickListener { _, _ ->
            showAccountCodeInput()
        }

        showAlertDialogWithHelpTools(
            message = getString(stringID),
            cancellable = EnvironmentManager.isEnvironmentSwitchingAllowed(),
            positiveButtonText = getString(R.string.dismiss),
            listener = onClick
        )
    }

    /**
     * A button like the one in showTerminalDoesNotExist, but the dialog is never cancellable.
     */
    private fun showMissingBrandConfigurationErrorDialog() {
        val onClick = if(DeviceIdHelper.isTerminalRegistration()) DialogInterface.OnClickListener { _, _ ->
            checkTerminal()
        } else DialogInterface.OnClickListener { _, _ ->
            showAccountCodeInput()
        }

        showAlertDialogWithHelpTools(
            message = getString(R.string.missing_brand_configuration),
            cancellable = false,
            positiveButtonText = getString(R.string.dismiss),
            listener = onClick
        )
    }

    /**
     * Resets both the attempt count and currentLocationId, so the next terminal check is handled
     * and starts again from the first attempt. The dialog is cancellable only in debug builds.
     */
    private fun showLoginErrorMessage() {
        showAlertDialogWithHelpTools(
            message = getString(R.string.error_login_failure),
            cancellable = BuildConfig.DEBUG,
            positiveButtonText = getString(R.string.dismiss),
            listener = DialogInterface.OnClickListener { _, _ ->
                MainActivity.loginAttemptsCount = 0
                currentLocationId = null
                if (DeviceIdHelper.isTerminalRegistration()) checkTerminal()
                else showAccountCodeInput()
            })
    }

    /**
     * The flag is cleared first, so the next successful terminal status tries to sign in instead
     * of repeating this message.
     */
    private fun showNoUsersAssignedMessage() {
        SubWayApplication.noUsersAssigned = false
        showAlertDialogWithHelpTools(
            getString(R.string.error_no_users_assigned_title),
            getString(R.string.error_no_users_assigned_message),
            BuildConfig.DEBUG,
            getString(R.string.dismiss),
            DialogInterface.OnClickListener { _, _ ->
                MainActivity.loginAttemptsCount = 0
                currentLocationId = null
                if (DeviceIdHelper.isTerminalRegistration()) checkTerminal()
                else showAccountCodeInput()
            })
    }

    /**
     * The permission manager sees the result before the superclass handles it.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {

        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Signs in through the Nome service, either without a login, with only a request body, or with
     * a user chosen in the switching dialog. Numeric results re-run the terminal check or open the
     * help tools. A response with stores becomes a SignInInfo for the first store plus a trimmed
     * JSON body that attemptSignInWithStore passes on.
     */
    private fun attemptNomeSignInWithStore(nomeLoginRequestBody: NomeLoginRequestBody?, nomeUser: NomeUser?) {
        ZYLog.logLine("Logging in with Nome" + "${if (nomeUser == null) " - no login feature enabled" else ""}",
            SISignInFragment::class.java.simpleName, "")

        this.user = nomeUser

        // Open progress HUD
        ProgressDialogManager.getInstance().show(callback?.supportFragmentManager, activity?.getString(R.string.signing_in_))

        // Reset UI Thread realm
        RealmManager.currentInstance().resetUIThreadRealm()

        // Service call
        val service = AuthorizationService()

        // Tenant for the sign in, Subway by default
        val tenant = com.bridabex.goops.subventory.realm.pojos.Tenant()
        // With no selected tenant, a fixed default name and the subway_tenant_id resource are
        // used.
        tenant.name = selectedItem?.name ?: "Subway"
        tenant.key = selectedItem?.tenantId ?: getString(R.string.subway_tenant_id)

        service.signInNome(
            context,
            tenantArrayList,
            nomeLoginRequestBody,
            tenant,
            object: RestServiceClient.CompletionHandlerDynamicParams() {
                override fun callback(vararg arguments: Any?) {
                    // All responses
                    val jo = arguments[0] as? JSONObject
                    // Only a JSONObject result reaches getJSONArray, which throws JSONException if
                    // the object has no stores key.
                    val stores = jo?.getJSONArray("stores")

                    // The branches are tried in order, so a numeric code is always handled before
                    // any store-list check.
                    when {
                        // No action for this code
                        (arguments[0] == 1200) -> {
                        }

                        // Codes that need the terminal to be checked again
                        (arguments[0] == 1209
                                || (arguments[0] == 1245)
                                || (arguments[0] == 1206)) -> {
                            currentLocationId = null
                            checkTerminal()
                        }

                        // Check terminal info flag
                        (arguments[0] == CHECK_TERMINAL_INFO) -> {
                            checkTerminal()
                        }

                        // No Login - Sign In Failed
                        arguments[0] == NO_LOGIN_SIGN_IN_FAILED -> {
                            currentLocationId = null
                            checkTerminal()
                        }

                        // Show troubleshoot help tools
                        arguments[0] == HELP_TOOLS -> {
                            showHelpTools()
                        }

                        // Empty store list
                        (stores != null && stores.length() == 0) -> {
                            // An empty stores array stops here with an error dialog, before any
                            // sign-in state is written.
                            showEmptyStoreArrayErrorDialog()
                        }

                        else -> {
                            context?.let { context ->
                                val newJo: JSONObject
                                val sp: AppSharedPreferences = AppSharedPreferences.getInstance(context)
                                val signInInfo = SignInInfo()

                                // Only the first store fills the SignInInfo; every store still
                                // goes into the rebuilt body below.
                                val nomeStore = stores?.getJSONObject(0)

                                signInInfo.location = nomeLocationNumberTextField?.text?.trim().toString()
                                signInInfo.locationCode = nomeLocationCodeTextField?.text?.trim().toString()

                                // Account code from the required field when it is shown,
                                // otherwise from the brand dropdown
                                val accountCodeRequiredLayout = view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)
                                signInInfo.accountCode = if (
                                    accountCodeRequiredLayout != null &&
                                    accountCodeRequiredLayout.visibility == View.VISIBLE) {

                                    // Account Code Required Edit Text
                                    view?.findViewById<EditText>(R.id.accountCodeRequiredEditText)?.text?.trim().toString()
                                }
                                else {
                                    // Autocomplete Dropdown
                                    view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text?.trim().toString()
                                }

                                signInInfo.storeNumber = nomeStore?.optString("key")
                                signInInfo.accessCode = nomeStore?.optString("accessCode")
                                signInInfo.tenantId = nomeStore?.optString("tenantId")
                                // Tenant ids are compared lower-cased in the default locale, so
                                // "ABC" matches "abc". No match leaves tenantName null.
                                signInInfo.tenantName = tenantArrayList
                                    .firstOrNull { it.tenantId.lowercase(Locale.getDefault()) == signInInfo.tenantId?.lowercase(
                                        Locale.getDefault()) }?.name

                                signedInStoreNumber = signInInfo.storeNumber

                                // Set our new current store number
                                val strippedStoreNumber = nomeStore?.optString("keyStripped")
                                // The current store is set from the first store's key and
                                // keyStripped before the sign-in request.
                                SubWayApplication.setCurrentStoreNumber(signedInStoreNumber, strippedStoreNumber)

                                // Tenant of the signed in store
                                val tenant = com.bridabex.goops.subventory.realm.pojos.Tenant()
                                tenant.key = signInInfo.tenantId
                                tenant.name = signInInfo.tenantName

                                // Remember the brand account code field
                                terminalSharedPrefs?.lastBrandAccountCodeFieldData = view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text?.trim().toString()

                                // Operator session length, 60 minutes if none is set
                                val tokenExpiryLength: Long? = Utilities.getTokenExpirySessionLength(context)
                                sp.saveOperatorSessionLength(tokenExpiryLength ?: 3600L)

                                // Starts the Nome session before the sign-in request that follows.
                                startNomeSession()
                                val statusCode = jo?.get("statusCode")
                                val token = jo?.get("token")

                                val storesJsonArr = JSONArray()
                                // Copies each store into the new body and records its tenant
                                // locally, but only for tenants found in tenantArrayList; a store
                                // of an unknown tenant is copied without recording.
                                for (i in 0 until (stores?.length() ?: 0)) {
                                    val store = stores?.get(i)
                                    storesJsonArr.put(store)

                                    // Grab tenant data
                                    val tenantId = stores?.getJSONObject(i)?.optString("tenantId")

                                    // Attempt to grab tenant name from drop down list
                                    val tenantName = tenantArrayList.firstOrNull { it.tenantId.equals(tenantId, true) }?.name

                                    if (tenantId != null && tenantName != null) {
                                        TenantManager.findOrCreateTenant(tenantId = tenantId, tenantName = tenantName)
                                    }
                                }

                                val accessRights = jo?.get("accessRights")
                                val masterAccessCode = jo?.get("masterAccessCode")

                                // Only these five keys are passed on, so any other field of the
                                // response is dropped.
                                newJo = JSONObject()
                                newJo.put("statusCode", statusCode)
                                newJo.put("token", token)
                                newJo.put("stores", storesJsonArr)
                                newJo.put("accessRights", accessRights)
                                newJo.put("masterAccessCode", masterAccessCode)

                                // The body goes into the baseUrl parameter, which
                                // attemptSignInWithStore forwards unchanged as the last argument
                                // of signInWithViewController.
                                attemptSignInWithStore(
                                    signInInfo,
                                    newJo)

                                // Hide progress HUD
                                ProgressDialogManager.getInstance().hide()
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Wraps the callback in a listener object for ScheduleManager.getLicensingInfo, which receives
     * either the licensing configuration or an error text.
     */
    private fun getLicensingInfo(context: Context, callback: (Pair<LicensingModuleConfiguration?, String?>) -> Unit) {
        val scheduleManager = ScheduleManager(context)
        scheduleManager.getLicensingInfo(SISignInFragmentGetLicensingInfoListener(callback))
    }

    /**
     * Posts a progress event on MainBus, checks for a tenant change, then fetches the JSON
     * configuration. The listener object receives the result together with this fragment.
     */
    private fun getBrandConfiguration() {
        MainBus.getInstance()?.send(ShowProgressDialog())
        context?.let { context ->
            ConfigurationManager.didTenantChange(context)
            val scheduleManager = ScheduleManager(context)
            scheduleManager.getJsonConfiguration(SISignInFragmentGetBrandConfigurationListener(context, this))
        }
    }

    /**
     * Signs out at the service, logs out locally while removing the stored store, and then shows
     * the missing-brand-configuration dialog.
     */
    internal fun onConfigurationErrorBehavior(context: Context) {
        ZYLog.logLine("Configuration Error", SISignInFragment::class.java.simpleName, "Server problem!")

        // On error, sign out and log out
        AuthorizationService().signOut(context)
        Utilities.logout(context, wasInactive = false, logoutLicensing = false, removeStoreAfterSignOut = true)
        ProgressDialogManager.getInstance().hide()
        showMissingBrandConfigurationErrorDialog()
    }

    /**
     * Hides the progress dialog first, then offers the account-code input, or a new terminal check
     * on registration devices.
     */
    private fun showEmptyStoreArrayErrorDialog() {
        ProgressDialogManager.getInstance().hide()

        showAlertDialogWithHelpTools(
            getString(R.string.location_not_configured_correctly),
            getString(R.string.error_loading_location_configuration),
            false,
            getString(R.string.dismiss),
            if (!DeviceIdHelper.isTerminalRegistration()) {
                DialogInterface.OnClickListener { dialog, which ->
                    showAccountCodeInput()
                }
            } else {
                DialogInterface.OnClickListener { dialog, which ->
                    checkTerminal()
                }
            }
        )
    }

    /**
     * The partner ID sign-in. It shows progress, seeds the current store on first use, and calls
     * the service. The first callback argument is the access-code lookup and the second an
     * SVError; either may be absent. Errors and the login-data check both end in
     * handleSignInResponseWithHUD, which focuses the partner store field on failure.
     */
    private fun attemptUserSignInWithStore(signInInfo: SignInInfo) {
        signedInStoreNumber = signInInfo.storeNumber

        ProgressDialogManager.getInstance().show(
            callback?.supportFragmentManager ?: childFragmentManager,
            activity?.getString(R.string.signing_in_))

        // Reset UI Thread realm
        RealmManager.currentInstance().resetUIThreadRealm()

        // Previous and current store ids
        val previousStoreId = SubWayApplication.getPreviousStoreId(SubWayApplication.getAppContext())
        val currentStoreId = SubWayApplication.getCurrentStoreId(SubWayApplication.getAppContext())

        // With no store set yet, set the current store and copy the default realm to it
        if (TextUtils.isEmpty(previousStoreId.number) && TextUtils.isEmpty(currentStoreId.number)) {
            SubWayApplication.setCurrentStoreId(SubWayApplication.getAppContext(),
                StoreManager.StoreId(signInInfo.storeNumber , signInInfo.tenantId))
            RealmService.copyFromDefaultTo(SubWayApplication.getAppContext())
        }

        // Service call
        val service = AuthorizationService()
        service.signInWithViewController(
            context,
            signInInfo,
            object : RestServiceClient.CompletionHandlerDynamicParams() {
                override fun callback(vararg arguments: Any?) {
                    // A missing or null first argument gives a null lookup instead of a failed
                    // cast.
                    val token = if (arguments.isNotEmpty() && arguments[0] != null) {
                        arguments[0] as AuthorizationService.AccessCodeLookup
                    } else {
                        null
                    }
                    val error =
                        if (arguments.size > 1 && arguments[1] != null) arguments[1] as SVError else null
                    if (null == error) {
                        // Remember the brand account code field
                        terminalSharedPrefs?.lastBrandAccountCodeFieldData = view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text?.trim().toString()
                        setQNetServiceCredentials()
                        ProgressDialogManager.getInstance().hide()
                        // The response handling waits until the biometric offer, if any, is
                        // answered.
                        verifyLastSavedLoginData(signInInfo) { _, _ ->
                            handleSignInResponseWithHUD(partnerStoreTextField, token, error)
                        }
                    } else {
                        handleSignInResponseWithHUD(partnerStoreTextField, token, error)
                    }
                }
            },
            null
        )
    }

    /**
     * Clears the stored API token after every successful sign-in.
     */
    private fun setQNetServiceCredentials() {
        UserDefaultsHelper.getInstance(context).setQNetApiToken(null)
    }

    /**
     * Used by the access-code, demo and Nome paths. On success it may save the brand field, picks
     * the current store for BOHA builds, runs the biometric offer, and ends in
     * handleSignInResponseWithHUD with the access-code store field as the focus target on failure.
     */
    private fun attemptSignInWithStore(signInInfo: SignInInfo, baseUrl: Any? = null, enterpriseId: String? = null) {
        ProgressDialogManager.getInstance().show((callback?.supportFragmentManager ?: childFragmentManager), activity?.getString(R.string.signing_in_))
        RealmManager.currentInstance().resetUIThreadRealm()

        val previousStoreId = SubWayApplication.getPreviousStoreId(SubWayApplication.getAppContext())
        val currentStoreId = SubWayApplication.getCurrentStoreId(SubWayApplication.getAppContext())

        // With no previous and no current store id, the store of this sign-in becomes current and
        // the default realm is copied to it before the request.
        if (TextUtils.isEmpty(previousStoreId.number) && TextUtils.isEmpty(currentStoreId.number)) {
            SubWayApplication.setCurrentStoreId(SubWayApplication.getAppContext(), StoreManager.StoreId(signInInfo.storeNumber, signInInfo.tenantId))
            RealmService.copyFromDefaultTo(SubWayApplication.getAppContext())
        }

        val authService = AuthorizationService()
        authService.signInWithViewController(context, signInInfo, object : RestServiceClient.CompletionHandlerDynamicParams() {
            override fun callback(vararg arguments: Any?) {
                // getOrNull returns null instead of throwing when the completion passes fewer
                // arguments.
                val accessCodeLookup = arguments.getOrNull(0) as AuthorizationService.AccessCodeLookup?
                val error = arguments.getOrNull(1) as SVError?

                if (error == null) {

                    // Saved only outside the Nome and BohaOps flows; attemptNomeSignInWithStore
                    // already saved this field for the Nome path.
                    if(!(SubWayApplication.getIsNomeFlow() || Flavor.isBohaOps())) {
                        terminalSharedPrefs?.lastBrandAccountCodeFieldData = view?.findViewById<AutoCompleteTextView>(com.bridabex.goops.R.id.tenantAutoCompleteTextView)?.text.toString().trim()
                    }

                    setQNetServiceCredentials()
                    mSignInInfo = signInInfo


                    if (Utilities.isBOHA()) {
                        // The token's location chooses among the tenant's authorized stores, with
                        // the first store as the fallback.
                        val allStoresForTenant = StoreManager.authorizedStoresForCurrentTenant().toMutableList()

                        if (allStoresForTenant.isNotEmpty()) {
                            val currentLocation = Utilities.getCurrentLocationFromToken(context!!)
                            val currentLocationWithPrefix = Utilities.getCurrentLocationPrefixFromToken(context!!) + currentLocation
                            // Example: location "1234" with prefix "NM" matches a store whose
                            // stripped number or number is "1234", or whose number equals "nm1234"
                            // ignoring case.
                            val matchingStore = allStoresForTenant.find { store ->
                                (currentLocation != null && (store.numberStripped == currentLocation
                                        || store.number == currentLocation)) || store.number.equals(currentLocationWithPrefix, true)
                            }
                            StoreManager.setCurrentStore(context, matchingStore ?: allStoresForTenant.first())
                        }
                    }
                    ProgressDialogManager.getInstance().hide()
                    verifyLastSavedLoginData(signInInfo) { _, _ ->
                        handleSignInResponseWithHUD(accessCodeStoreTextField, accessCodeLookup, error)
                    }
                } else {
                    handleSignInResponseWithHUD(accessCodeStoreTextField, accessCodeLookup, error)
                }
            }
        },baseUrl)
    }

    /**
     * Decides whether to offer biometric sign-in before continuing. It goes straight on when no
     * sign-in panel is visible, when biometrics are unsupported, or when the setting is DISABLE.
     * UNSET always offers. SET with a saved login offers only when the new sign-in info differs.
     * Every branch ends in the callback except the dialog, which leaves it to the button chosen.
     */
    private fun verifyLastSavedLoginData(signInInfo: SignInInfo, callback: (Boolean?, Boolean?) -> Unit) {
        if (accountCodeFieldsLayout?.visibility != View.VISIBLE &&
            partnerPanel?.visibility != View.VISIBLE &&
            accessCodePanel?.visibility != View.VISIBLE) {
            callback(true, null)
            return
        }
        val lastConfiguredFingerPrintSetting = terminalSharedPrefs?.getFingerPrintLoginSetting()

        if(signInHelper?.deviceSupportsAuthenticationWithBiometrics() == false ||
            lastConfiguredFingerPrintSetting == "DISABLE"){
            callback(true, null)
        } else {
            if(lastConfiguredFingerPrintSetting == "UNSET") {
                showBiometricAuthenticationRequestDialog(signInInfo) { success, biometric -> callback(success, biometric) }
            }else {
                if (lastConfiguredFingerPrintSetting == "SET" && signInHelper?.deviceHasSavedLogin() == true) {
                    val lastSavedSignIn = signInHelper?.getLastSignInInfo()
                    // Both objects are compared by their Gson JSON, so any changed field, such as
                    // another store number, counts as a different sign-in.
                    if(lastSavedSignIn != null && (Gson().toJson(lastSavedSignIn) != Gson().toJson(signInInfo))){
                        showBiometricAuthenticationRequestDialog(signInInfo) { success, biometric -> callback(success, biometric) }
                    } else {
                        callback(true, null)
                    }
                }else{
                    callback(true, null)
                }
            }
        }
    }

    /**
     * Not cancellable, so one of three buttons must be chosen. Disable stores DISABLE and
     * continues. Enable stores UNSET, creates a key and prompts with this sign-in info. Skip
     * continues without changes. The dialog is kept in errorAlertDialog so onDestroyView can
     * dismiss it.
     */
    private fun showBiometricAuthenticationRequestDialog(
        signInInfo: SignInInfo,
        callback: (Boolean?, Boolean?) -> Unit
    ) {
        val alertDialog = android.app.AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
        alertDialog.setMessage(getString(R.string.enable_biometric_authentication))
        alertDialog.setNegativeButton(context?.getString(R.string.timer_template_disable_action)) { _, _ ->
            terminalSharedPrefs?.saveString(com.bridabex.goops.utilities.TerminalSharedPreferences.BIOMETRIC_AUTHENTICATION_USER_SETTING, "DISABLE")
            callback(true, null)
        }
        alertDialog.setPositiveButton(context?.getString(R.string.enable)) { _, _ ->
            terminalSharedPrefs?.saveString(com.bridabex.goops.utilities.TerminalSharedPreferences.BIOMETRIC_AUTHENTICATION_USER_SETTING, "UNSET")
            signInHelper?.generateKey()
            signInHelper?.promptBiometricAuthentication(this, signInInfo) { success, biometric, _ -> callback(success, biometric) }
        }
        alertDialog.setNeutralButton(context?.getString(R.string.skip)) { _, _ ->
            callback(true, null)
        }
        alertDialog.setCancelable(false)
        errorAlertDialog = alertDialog.create()
        errorAlertDialog?.show()
    }

    /**
     * Fetches the current license version and URL. If the stored agreement is older, the URL and
     * version are saved and LicenseAgreementActivity opens with request 1002. Otherwise, and also
     * when the request fails, the flow continues as if accepted.
     */
    private fun verifyLicenseAgreement(ctx: Context) {
        ProgressDialogManager.getInstance().show(fragmentManager, ctx.getString(R.string.loading_))
        val repository =
            LicenseAgreementRepository(
                requireContext(),
                SubventoryServiceClient.newWithContext(
                    requireContext(),
                    CommonHeaderIdentifier.HeaderType.LICENSE
                )
            )
        val factory = LicenseAgreementViewModelFactory(repository)
        licenseAgreementViewModel =
            ViewModelProviders.of(this, factory)
                .get(LicenseAgreementViewModel::class.java)

        // The LiveData is observed with the fragment as owner, not viewLifecycleOwner, so the
        // observer lives until the fragment is destroyed.
        licenseAgreementViewModel.licenseAgreementVersionAndURLWithCompletion()?.let {
            it.observe(this) { result ->
                if (result != null) {
                    // Hidden for any non-null result, including Loading.
                    ProgressDialogManager.getInstance().hide()
                    when (result) {
                        is Resource.Success -> {
                            if (!Utilities.isLicenseAgreementCurrentWithVersion(
                                    requireContext(),
                                    result.data.version
                                )
                            ) {
                                (AppSharedPreferences.getInstance(requireContext()) as AppSharedPreferences).setLicenseUrl(
                                    result.data.url
                                )
                                (AppSharedPreferences.getInstance(requireContext()) as AppSharedPreferences).setLicenseVersion(
                                    result.data.version
                                )
                                val intent = Intent(callback, LicenseAgreementActivity::class.java)
                                intent.putExtra("LICENSE_AGREEMENT_STORE_NUMBER", signedInStoreNumber)
                                intent.putExtra("licenseAgreementVersion", result.data.version)
                                intent.putExtra("licenseAgreementURL", result.data.url)
                                startActivityForResult(intent, 1002)
                            } else {
                                verifyLicenceAgreementCompleted(true)
                            }
                        }
                        is Resource.Failure -> {
                            verifyLicenceAgreementCompleted(true)
                        }
                        Resource.Loading -> {}
                    }
                }
            }
        }

    }

    /**
     * true continues: the BohaOps or Nome flow fetches licensing info and then the brand
     * configuration, while other sign-ins go to pickStore. false or null counts as a rejection,
     * which sets licenseRejected and signs out.
     */
    private fun verifyLicenceAgreementCompleted(agreement: Boolean?) {
        if (agreement == true) {
            if(Flavor.isBohaOps() || SubWayApplication.getIsNomeFlow()){
                context?.let {
                    getLicensingInfo(it){
                        getBrandConfiguration()
                    }
                }
            } else {
                presentBulletinsCompleted()
            }
        } else {
            licenseRejected = true
            signOutAndResetCredentials()
        }
    }

    /**
     * Internal, so collaborators can resume the flow. Stores are picked only while a host activity
     * is attached.
     */
    internal fun presentBulletinsCompleted() {
        if (callback != null) {
            pickStore()
        }
    }

    /**
     * Result 1002 is handled only with RESULT_OK. Result 10010 is handled for any result code, and
     * missing data gives null, which verifyLicenceAgreementCompleted treats as a rejection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // License agreement screen
            1002 ->
                if (resultCode == Activity.RESULT_OK) {
                    verifyLicenceAgreementCompleted(data?.getBooleanExtra("result", false))
                }
            10010 -> {
                verifyLicenceAgreementCompleted(data?.getBooleanExtra("result", false))
            }
        }
    }

    /**
     * Reads the scanned text as JSON account credentials and signs in once the account code is
     * verified. A scan missing any of the three values returns silently with the scan dialog still
     * open. Any exception while parsing or applying dismisses the dialog and shows a toast.
     */
    internal fun processBarcode(barcodeData: BarcodeData){
        val gson = Gson()
        val jsonString = barcodeData.code

        try {
            val typeAccount: Type? = object : TypeToken<AccountLoginCredentials>() {}.type
            val account: AccountLoginCredentials? = gson.fromJson(jsonString, typeAccount)
            val accountCode = account?.accountCode
            val locationCode = account?.locationCode
            val locationNumber = account?.locationNumber

            // All three values are required.
            if(accountCode.isNullOrEmpty() || locationCode.isNullOrEmpty() || locationNumber.isNullOrEmpty()){
                return
            }
            else
            {
                barcodeScanDialogFragment?.dismiss()
                context?.also { ctx ->
                    view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.removeTextChangedListener(textChangeListener)
                    // The watcher is detached around this write, so the explicit call below is the
                    // only lookup that runs.
                    view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setText(accountCode)
                    view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)!!.addTextChangedListener(textChangeListener)

                    // The callback runs only if the code takes the account-code path and verifies.
                    // Otherwise nothing is signed in.
                    tenantAutoCompleteTextChange(
                        charSequence = accountCode,
                        callback = { success ->
                            if (success) {
                                nomeLocationNumberTextField?.setText(locationNumber)
                                nomeLocationCodeTextField?.setText(locationCode)

                                signInNomeDirectly(ctx, accountCode, locationNumber, locationCode)
                            }
                        }
                    )
                }
            }
        }
        catch (e: Exception){
            barcodeScanDialogFragment?.dismiss()
            Toast.makeText(context, context?.getString(R.string.scanned_invalid_qr), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resets to account-code entry: all method panels are hidden and the fields are enabled. In
     * BohaOps the fingerprint entry appears only with a saved login and a SET setting. A saved
     * entry is restored, and verified right away when it has six characters.
     */
    fun showAccountCodeInput() {
        view?.findViewById<View>(R.id.loginSection)?.visibility = View.VISIBLE
        partnerPanel?.visibility = View.GONE
        accountCodeFieldsLayout?.visibility = View.GONE
        accessCodePanel?.visibility = View.GONE
        view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.visibility = View.VISIBLE
        view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.isEnabled = true
        nomeLocationNumberTextField?.isEnabled = true
        nomeLocationCodeTextField?.isEnabled = true

        if(Flavor.isBohaOps()){
            if(signInHelper?.deviceHasSavedLogin() == true) {
                if (terminalSharedPrefs?.getFingerPrintLoginSetting() == "SET") {
                    if (isTablet) {
                        view?.findViewById<ImageView>(R.id.fingerPrintButton)?.visibility = View.VISIBLE
                        view?.findViewById<ImageView>(R.id.fingerPrintButton)?.onClick { handleFingerPrintClick() }
                    }
                    else {
                        parentListener.toShowFingerPrintIcon(toShow = true)
                    }
                }
                else {
                    if (isTablet) {
                        view?.findViewById<ImageView>(R.id.fingerPrintButton)?.visibility = View.GONE
                    }
                    else {
                        parentListener.toShowFingerPrintIcon(toShow = false)
                    }
                }
            } else {
                if (isTablet) {
                    view?.findViewById<ImageView>(R.id.fingerPrintButton)?.visibility = View.GONE
                } else {
                    parentListener.toShowFingerPrintIcon(toShow = false)
                }
            }
        }

        /* If an account code was saved earlier, fill it in and, when it is complete,
        run the check for it so the user would not have to input the account code manually */
        val lastBrandAccountCode = terminalSharedPrefs?.lastBrandAccountCodeFieldData ?: ""
        // The saved text is restored whatever its length, but only a six-character value triggers
        // the lookup; otherwise focus goes to the empty brand field.
        if (lastBrandAccountCode.isNotEmpty()) {
            view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setText(lastBrandAccountCode)
            if (lastBrandAccountCode.length == 6) {
                checkAccountCode(lastBrandAccountCode)
            }
        } else {
            view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.requestFocus()
        }
    }

    /**
     * Switches the screen to account-code sign-in. Hiding accountCodeRequiredLayout makes the
     * brand field the source of the account code for the button check and for signInAction.
     */
    fun showNomePanel(){
        SubWayApplication.setIsNomeFlow(true)
        accountCodeFieldsLayout?.visibility = View.VISIBLE
        // The brand-method panels become INVISIBLE rather than GONE, so the layout keeps their
        // space.
        view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)?.visibility = View.GONE
        partnerPanel?.visibility = View.INVISIBLE
        accessCodePanel?.visibility = View.INVISIBLE
    }

    /**
     * Leaves account-code mode. It empties the location fields, hides all method panels and the
     * demo layout, and clears both radio groups.
     */
    fun hideNomePanel(){
        accountCodeFieldsLayout?.visibility = View.INVISIBLE
        nomeLocationCodeTextField?.setText("")
        nomeLocationNumberTextField?.setText("")
        partnerPanel?.visibility = View.INVISIBLE
        accessCodePanel?.visibility = View.INVISIBLE
        // The choice goes with its panel, so that choosing it again shows the panel again.
        listOf(R.id.signInTypeSegControl, R.id.signInTypeSegControlPartner).forEach { view?.findViewById<RadioGroup>(it)?.clearCheck() }
        demoModeLayout?.visibility = View.GONE
    }

    /**
     * The listener here does not show errorAlertDialog again on dismiss, unlike the dialog opened
     * from showAlertDialogWithHelpTools, which uses this fragment as its listener.
     */
    fun showHelpTools(){
        troubleshootDialog?.dismiss()
        troubleshootDialog = TroubleshootDialog(object : TroubleshootDialogListener {
            override fun onTroubleshootDialogDismiss() {
            }
            override fun onSendLogsToSupportClicked() {
                goToSupportFragment()
                troubleshootDialog?.dismiss()
            }
        })
        troubleshootDialog?.show(childFragmentManager, "TroubleshootDialog")
    }

    /**
     * The button only dismisses the dialog; the given listener runs on any dismissal, including
     * back or a tap outside, since the dialog is cancellable. Nothing is shown without a context.
     */
    private fun showAlertDialog(
        title: String?,
        message: String?,
        positiveButtonText: String?,
        listener: DialogInterface.OnDismissListener?
    ) {
        var alertDialog: AlertDialog? = null

        val builder: AlertDialog.Builder? = AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
        if (!title.isNullOrEmpty()) {
            builder?.setTitle(title)
        }

        context?.also {
            builder?.setMessage(message)
            builder?.setPositiveButton(
                positiveButtonText,
                DialogInterface.OnClickListener { dialog, _ ->
                    alertDialog?.dismiss()
                })
            builder?.setCancelable(true)

            alertDialog = builder?.create()
            // Attaching the listener to dismissal instead of the button is what makes every way of
            // closing the dialog run the next step.
            alertDialog?.setOnDismissListener(listener)
            alertDialog?.show()
        }
    }

    /**
     * Builds the standard error dialog: an optional title, a help-tools button that opens the
     * troubleshoot dialog with this fragment as listener, and the given button. It replaces
     * errorAlertDialog. BohaOps appends the device serial number to the message.
     */
    private fun showAlertDialogWithHelpTools(
        title: String? = null,
        message: String?,
        cancellable: Boolean = true,
        positiveButtonText: String?,
        listener: DialogInterface.OnClickListener?
    ) {
        val builder: AlertDialog.Builder? = AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
        if (!title.isNullOrEmpty()) {
            builder?.setTitle(title)
        }

        // Nothing is built or shown without a context.
        context?.also { mContext ->
            val messageToDisplay = if (Flavor.isBohaOps()) {
                "$message\n\nDevice ID: ${NomeUtils.getDeviceSerialNumber(mContext)}"
            } else {
                message
            }
            builder?.setMessage(messageToDisplay)
            builder?.setNegativeButton(
                getString(R.string.help_tools),
                DialogInterface.OnClickListener { dialog, _ ->
                    if (context != null) {
                        troubleshootDialog?.dismiss()
                        // Passing this fragment makes onTroubleshootDialogDismiss show this error
                        // dialog again when the tools close.
                        troubleshootDialog = TroubleshootDialog(this)
                        troubleshootDialog?.show(childFragmentManager, "TroubleshootDialog")
                    }
                }
            )
            builder?.setPositiveButton(
                positiveButtonText,
                listener
            )
            builder?.setCancelable(cancellable)

            // Stored so the troubleshoot callbacks and onDestroyView can reach the dialog.
            errorAlertDialog = builder?.create()
            errorAlertDialog?.show()
        }
    }

    /**
     * Opens the support screen with request code 64.
     */
    private fun goToSupportFragment() {
        val intent = Intent(context, SupportActivity::class.java)
        startActivityForResult(intent, 64)
    }

    /**
     * An Android dialog button dismisses its dialog, so the error dialog is shown again here once
     * the troubleshoot dialog closes.
     */
    override fun onTroubleshootDialogDismiss() {
        errorAlertDialog?.show()
    }

    /**
     * Closes the error dialog for good before leaving for the support screen.
     */
    override fun onSendLogsToSupportClicked() {
        errorAlertDialog?.dismiss()
        goToSupportFragment()
    }

    /**
     * Called by the user-switching dialog. It signs in as the chosen user with the PIN and without
     * a no-login key, and does nothing when the serial number is missing.
     */
    override fun onUserSelected(
        pin: String?,
        nomeUser: NomeUser?,
        serialNumber: String?,
        showManagersOnly: Boolean,
    ) {
        if (serialNumber != null) {
            attemptNomeSignInWithStore(NomeLoginRequestBody(serialNumber, nomeUser?.id, pin, null),nomeUser )
        }
    }

    override fun onCancelClicked() {
    }

    /**
     * Removes any dialog already shown under the same tag first, so at most one assignment dialog
     * is open.
     */
    private fun assignUserToTerminalDialog() {
        val assignTerminalExistingDialog =
            childFragmentManager.findFragmentByTag(AssignTerminalToLocationDialog::class.simpleName)
                    as? AssignTerminalToLocationDialog
        assignTerminalExistingDialog?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        AssignTerminalToLocationDialog().show(
            childFragmentManager,
            AssignTerminalToLocationDialog::class.simpleName
        )

    }

    /**
     * All three menu ids lead to the host's menu action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnMenuLayout, R.id.homeBtnMenuLayout, R.id.btnMenu -> {
                listener?.onMenuButtonClicked()
            }
        }
    }
}
