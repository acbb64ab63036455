package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import com.mcxiaoke.koi.ext.KoiTextWatcher
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.repository.TenantRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.SignInHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.BarcodeSharingViewModel
import com.bridabex.goops.viewmodel.TenantViewModel
import com.bridabex.goops.viewmodel.factories.TenantViewModelFactory
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

@SuppressLint("InflateParams")
class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback, View.OnClickListener {



    private val sharedViewModel: BarcodeSharingViewModel by activityViewModels()

    private val isTablet: Boolean = SubWayApplication.isTablet
    
    //Sign-in type controls
    private var signInTypeSegControl : View? = null

    //Common Controls
    private var demoModeLayout : LinearLayout? = null
    private var demoModeButton : Button? = null

    //Nome Stuff
    private var tenantLoadingProgressBar: ProgressBar? = null

    private var accountCodeFieldsLayout : View? = null
    private var nomeAccountName: TextView? = null
    private var nomeLocationNumberTextField: EditText? = null
    private var nomeLocationCodeTextField: EditText? = null

    internal var terminalSharedPrefs: TerminalSharedPreferences? = null



     var troubleshootDialog: TroubleshootDialog? = null
            private set

    var barcodeScanDialogFragment: BarcodeScanDialogFragment? = null

    private var tenantArrayList :ArrayList<Tenant> = ArrayList()

    private var tenantViewModel: TenantViewModel? = null
    private var changeStore : Boolean? = false
    private var showLicenseMessage: Boolean? = false

    private var signInHelper : SignInHelper? = null

    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    private fun showLoginPanelsForBrandLogin(automaticLoginCallback: (() -> Unit)?) {
        ZYLog.logLine("Showing login panel", SISignInFragment::class.java.simpleName, "")
        view?.findViewById<View>(R.id.loginSection)?.visibility = View.VISIBLE
        val tenantId = view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text
        // The last tenant whose name equals the field text wins; no match leaves selectedTenant
        // null, so neither login-type branch runs and only the login section is shown.
        val selectedTenant = tenantArrayList.lastOrNull { it.name == tenantId.toString() }
        when (selectedTenant?.loginType) {

            0 -> {
                // && binds tighter than ||, so this reads as (GoOps and its grill tenant) or
                // (SubOps and its own tenant); demo mode is offered only for that flavor's own
                // tenant.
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
                view?.findViewById<ProgressBar>(R.id.tenantListLoadingProgressBar)?.visibility = View.VISIBLE
                // Tenant info is fetched on the io scheduler and handled on the main thread, since
                // the callbacks touch views.
                val disposable =
                    tenantViewModel
                        ?.getTenantInfo(selectedTenant?.tenantId!!)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(
                            {
                                tenantLoadingProgressBar?.visibility = View.GONE

                                // When both accessCode and partnerId are set, the partner panel is
                                // shown first and the block below then makes both selector
                                // controls visible again.
                                var tenantLoginMethods = it.loginSettings.tenantLoginMethods
                                // Nome stuff
                                if (tenantLoginMethods.accessCode) {
                                    showPanelForSignInTypePartner()
                                    signInTypeSegControl?.visibility = View.GONE

                                } else if (tenantLoginMethods.partnerId) {
                                    showPanelForSignInType()
                                    requireView().findViewById<RadioGroup>(R.id.signInTypeSegControlPartner).visibility = View.GONE
                                }

                                // This block decides the final visibility of the two selector
                                // controls after the panel choice above; with neither method
                                // enabled, both stay hidden.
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
                                // The automatic login runs only after a successful fetch has set
                                // up the panels; on error it is never invoked.
                                automaticLoginCallback?.invoke()

                            },
                            {
                                // The progress bar hidden here is the field found in setup, not
                                // the tenantListLoadingProgressBar made visible above.
                                tenantLoadingProgressBar?.visibility = View.GONE

                                showRetrievingBrandListErrorMessage()
                            }
                        )
                // The subscription is handed to the fragment so it can be disposed with the
                // fragment's lifecycle.
                subscribe(disposable)

            }
            1 -> {
                nomeAccountName?.visibility = View.GONE
                accountCodeFieldsLayout?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.accountCodePanel)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.accountCodeRequiredText)?.visibility = View.VISIBLE
                // Clearing the field fires onTextChanged only for watchers already attached, so
                // the new watcher below does not see this reset.
                view?.findViewById<EditText>(R.id.accountCodeRequiredEditText)?.setText("")

                // A new watcher is added every time this branch runs, so repeated calls leave
                // several watchers that each check the code and invoke the callback.
                view?.findViewById<EditText>(R.id.accountCodeRequiredEditText)?.addTextChangedListener(
                    object : KoiTextWatcher() {
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            // Input is trimmed first, so "ab12cd " counts as six characters and
                            // may trigger a lookup.
                            var str = s.toString().trim()
                            // A six-character entry is treated as an account code, unless (outside Nome) it starts a tenant name
                            val shouldCheckForAccountCode =
                                (!Flavor.isBohaOps() && tenantArrayList.firstOrNull { it.name.startsWith(str, true) } == null && str.length == 6) ||
                                    (Flavor.isBohaOps() && str.length == 6)
                            nomeAccountName?.text = ""
                            if (shouldCheckForAccountCode) {
                                checkAccountCode(str)
                            } else {
                                // Any entry that is not a lookup candidate hides the account panel
                                // and clears both location fields, so stale values from an earlier
                                // code never remain.
                                view?.findViewById<LinearLayout>(R.id.accountCodePanel)?.visibility = View.GONE
                                view?.findViewById<TextView>(R.id.accountCodeRequiredText)?.visibility = View.VISIBLE
                                nomeLocationNumberTextField?.setText("")
                                nomeLocationCodeTextField?.setText("")
                            }
                            // The automatic login callback runs on every keystroke, whether or not
                            // a code was looked up.
                            automaticLoginCallback?.invoke()
                            checkNomeAccountSignInButton()
                        }
                    }
                )

            }
        }

    }

    private var loadingStores : Boolean? = false
    private var loadedStores : Boolean? = false
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The instance is kept across configuration changes, so fields such as the disposables and
        // helpers survive rotation.
        retainInstance = true

        runtimePermissionsManager = RuntimePermissionsManager(
            context,
            this,
            null,
            DeviceIdHelper.isBohaTerminal()
        )

        // The epoch date is reset on each creation of the sign-in screen.
        Utilities.resetEpochDate(context)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val window = activity?.window
            val decor = window?.decorView
            // Both window and decorView are checked, so the status bar is styled only while
            // attached to an activity; context!! holds because it was just checked.
            if (context != null && activity != null && window != null && decor != null) {
                WindowCompat.getInsetsController(window, decor)?.isAppearanceLightStatusBars = false
                window.statusBarColor = ContextCompat.getColor(context!!, R.color.mobile_toolbar_background_color)
            }
        }
        // Resize mode keeps the sign-in fields above the soft keyboard.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        if (Flavor.isBohaOps()) {
            switchToNomeUrl()
        }

        val tenantRepository : TenantRepository = SubWayApplication.injectTenantRepository()
        val viewModelFactory = TenantViewModelFactory(tenantRepository)
        // Scoped to this fragment, so the TenantViewModel is not shared with the activity, unlike
        // sharedViewModel.
        tenantViewModel = ViewModelProviders.of(this, viewModelFactory).get(TenantViewModel::class.java)

        terminalSharedPrefs = context?.let { TerminalSharedPreferences.getInstance(it) }

        context?.let {
            signInHelper = SignInHelper(it)

            // Showing sign-in marks the app as logged out in shared preferences.
            AppSharedPreferences.getInstance(it).setIsLoggedIn(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.signin_main_layout, container, false)
        // The retarding flag is cleared each time the view is built.
        UserDefaultsHelper.getInstance(activity).setRetardingSaved(activity, false)
        if (Flavor.isBohaOps() && isTablet) {
            v.findViewById<TextView>(R.id.copyrightInfoLabel).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.copyrightInfoLabel).text = getString(R.string.copyright_message, Calendar.getInstance().get(Calendar.YEAR))
        }
        // Set before initializeComponents so any change events fired while the views are filled in
        // are not saved.
        bypassSave = true
        initializeComponents(v)

        return v
    }



    // This function does not do anything in the Android app
    private fun switchToZYUrls() {
    }


    // This function does not do anything in the Android app
    private fun switchToNomeUrl() {
    }

    private fun hideKeyboard() {
        // The safe cast yields null rather than throwing when the fragment is detached and no
        // service is available.
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }


}
