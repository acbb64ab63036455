package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R
import com.bridabex.goops.adapters.AutoCompleteTextViewStringArrayAdapter
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.SignInHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.TenantViewModel
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("InflateParams")
class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback,
    View.OnClickListener {

    private var listener: SignInFragmentListener? = null
    private var signInHelper: SignInHelper? = null

    internal var terminalSharedPrefs: TerminalSharedPreferences? = null

    private lateinit var parentListener: MvvmFragmentListener

    private val isTablet: Boolean

    private var accountCodeFieldsLayout: View? = null
    private var partnerPanel: View? = null
    private var accessCodePanel: View? = null

    private var tenantViewModel: TenantViewModel? = null
    private var tenantArrayList: ArrayList<Tenant> = arrayListOf()
    private var tenantLoadingProgressBar: ProgressBar? = null

    internal var accessCodeTextField: EditText? = null

    internal var accessCodeStoreTextField: EditText? = null

    internal var partnerStoreTextField: EditText? = null

    internal var partnerIdTextField: EditText? = null

    internal var partnerPasswordTextField: EditText? = null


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

        // Work runs on the io scheduler and results are delivered on the main thread, since the
        // success branch touches views. The disposable is handed to subscribe so it follows the
        // fragment's lifecycle. If tenantViewModel is null the whole chain is null and nothing
        // loads.
        val disposable =
            tenantViewModel?.getTenantList(Utilities.getActualHeaderAppName())?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.doOnSubscribe {
                // The blocking dialog is shown only for this flavor. Other flavors rely on the
                // inline progress bar and the disabled tenant field set above.
                if (Flavor.isBohaOps()) {
                    ProgressDialogManager.getInstance()
                        .show(childFragmentManager, getString(R.string.loading_))
                }
            }?.subscribe(
                {
                    displayTenants(it.tenantList as ArrayList<com.bridabex.goops.database.entity.Tenant>)

                    tenantLoadingProgressBar?.visibility = View.GONE
                    // Automatic login happens when the terminal is registered, or when the saved
                    // setting is true. A missing context counts as false.
                    val shouldLoginAutomatically =
                        DeviceIdHelper.isTerminalRegistration()
                                || context?.let { context ->
                            TerminalSharedPreferences.getInstance(context)
                                .getBoolean("SETTINGS_SHOULD_LOGIN_AUTOMATICALLY", false)
                        } == true

                    // This flavor always hides the login section and resets every panel before
                    // preselecting the tenant whose id matches subway_tenant_id. If no tenant
                    // matches, or its name is empty, the field is left as typed.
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
                        if (shouldLoginAutomatically) {
                            checkTerminal()
                            this@SISignInFragment.view?.findViewById<View>(R.id.loginSection)?.visibility = View.GONE
                        } else {
                            showAccountCodeInput()
                            this@SISignInFragment.view?.findViewById<View>(R.id.loginSection)?.visibility = View.VISIBLE
                        }
                        // The tenant field was disabled while loading and is re-enabled here for
                        // every non-SubOps flavor.
                        this@SISignInFragment.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.isEnabled =
                            true

                    }
                    // A saved login with the fingerprint setting "SET" shows the fingerprint
                    // control and returns early. The fallthrough below hides the control in every
                    // other case, so both paths must hide the progress dialog.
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
                            // Leaves only the success lambda. The hide call just above is required
                            // because the hide at the end is skipped.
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

                    // On failure the inline bar and the dialog are both hidden so neither stays
                    // stuck, and then the error message is shown.
                    tenantLoadingProgressBar?.visibility = View.GONE
                    ProgressDialogManager.getInstance().hide()
                    showRetrievingBrandListErrorMessage()
                }
            )
        subscribe(disposable)
    }

    /**
     * The list is stored before the flavor check so later lookups by tenant id work in every
     * flavor. For BohaOps no adapter is attached, and the field takes a typed code instead.
     */
    private fun displayTenants(tenantList: ArrayList<Tenant>) {
        tenantArrayList = tenantList
        if(Flavor.isBohaOps()) {
            this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    val accessCode =
                        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text?.trim()?.toString() ?: ""
                    // Only a trimmed entry of exactly 6 characters is checked. The action is
                    // consumed either way, so the IME never moves focus on its own.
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
        // Suggestions appear after a single typed character.
        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.threshold =
            1
        this.view?.findViewById<View>(R.id.multiTenantBottomLayout)?.visibility = View.VISIBLE


        context?.let {
            val previousTenantId =
                AppSharedPreferences.getInstance(
                    it
                )
                    .previousTenantId
            // Restores the previously chosen tenant by id. Passing false to setText keeps the
            // dropdown from opening. If several tenants share the id, the last match wins.
            if (!TextUtils.isEmpty(previousTenantId)) {
                for (index in tenantArrayList.indices) {
                    if (tenantArrayList[index].tenantId == previousTenantId) {
                        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)
                            ?.setText(tenantArrayList[index].name, false)
                    }
                }
            }
        }


        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // A hidden access code panel means partner sign-in, so focus moves to the partner
                // store field.
                if (accessCodePanel?.visibility != View.VISIBLE) { //if it is sign in with partner
                    partnerStoreTextField?.requestFocus()

                } else {
                    accessCodeStoreTextField?.requestFocus()
                }
            }
            true
        }

        this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setOnItemClickListener { parent, view, position, id ->
            if (context != null) {
                if(!Flavor.isBohaOps()) {
                    // The brand login panels are shown only when neither the access code panel nor
                    // the partner panel is already visible, which avoids resetting a partner form
                    // in progress.
                    if (accessCodePanel?.visibility != View.VISIBLE) { //if it is sign in with partner //if it is already sign in with partner, don't need to change ui
                        if (partnerPanel?.visibility != View.VISIBLE) {
                            showLoginPanelsForBrandLogin()
                        }
                    }
                }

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
     * Rebuilds the layout on rotation instead of letting the activity recreate, so typed field
     * values are read first, the new view is inflated and rebound, then the values are written
     * back. Reordering these steps loses user input, because initializeComponents replaces the
     * field references.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val partnerStoreNumber = partnerStoreTextField?.text.toString().trim()
        val partnerNumber = partnerIdTextField?.text.toString().trim()
        val partnerPassword = partnerPasswordTextField?.text.toString().trim()
        val accessCode = accessCodeTextField?.text.toString().trim()
        val storeCode = accessCodeStoreTextField?.text.toString().trim()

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

    companion object {
        fun getNO_LOGIN_SIGN_IN_FAILED(): Int {
            return NO_LOGIN_SIGN_IN_FAILED
        }

        fun getCHECK_TERMINAL_INFO(): Int {
            return CHECK_TERMINAL_INFO
        }

        fun getHELP_TOOLS(): Int {
            return HELP_TOOLS
        }
    }
}
