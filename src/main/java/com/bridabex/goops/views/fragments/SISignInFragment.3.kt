package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.mcxiaoke.koi.ext.KoiTextWatcher
import com.bridabex.appupdate.UpdateAvailableEmitter
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.interfaces.AccountInfoListener
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.nome.NomeManager
import com.bridabex.goops.nome.models.AccountInfo
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.SignInHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

@SuppressLint("InflateParams")
open class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback, View.OnClickListener {

    private lateinit var compositeDisposable: CompositeDisposable
    private var accountCodeFieldsLayout: View? = null
    private var accessCodePanel: View? = null
    private var partnerPanel: View? = null
    /**
     * Textview to show the loaded Account Name in NOME integration
     */
    private var nomeAccountName: TextView? = null
    private var toolbarBadge: TextView? = null
    private var tenantLoadingProgressBar: ProgressBar? = null
    private var tenantArrayList: ArrayList<Tenant> = java.util.ArrayList()
    private var nomeLocationNumberTextField: EditText? = null
    private var nomeLocationCodeTextField: EditText? = null
    /**
     * KoiTextWatcher is Used to handle text change in the tenantList auto complete Text view
     * and also call to check for account validity if account text page changes
     */
    private var textChangeListener: KoiTextWatcher? = null

    private var appUpdateBadge: Int = 0
    private var signInHelper: SignInHelper? = null
    internal var callback: MainActivity? = null
    internal var terminalSharedPrefs: TerminalSharedPreferences? = null
    private var showLicenseMessage: Boolean? = null
    private val isTablet: Boolean

    companion object {

        val HELP_TOOLS = 450
        val NO_LOGIN_SIGN_IN_FAILED = 453
        val CHECK_TERMINAL_INFO = 200
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sync is stopped while this screen is shown.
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
            // Returning false lets the touch continue to the scroll view, so scrolling still works
            // after the keyboard is hidden.
            setOnTouchListener { v, event ->
                //Close the keyboard
                hideKeyboard()
                false
            }
        }

        // A missing argument means no license message, so onStart goes straight to loading
        // tenants.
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

        textChangeListener = object : KoiTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this@SISignInFragment.tenantAutoCompleteTextChange(s.toString().trim())
            }
        }

        requireView().findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView).apply {
            addTextChangedListener(textChangeListener)
        }

        // Events are only collected while the view is at least started, and collection pauses when
        // it stops.
        lifecycleScope.launchWhenStarted {
            sharedViewModel.eventFlow.collect(onViewCreatedEventCollector(this@SISignInFragment))
        }

    }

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
            // A saved value counts as an account code only when it is exactly six characters and,
            // outside BoHa, no loaded tenant name starts with it; so "ABC123" with a tenant
            // "Abc123 Foods" is treated as a brand, because the prefix match ignores case.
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
        // Same rule as for the saved value: a six-character entry that prefixes no tenant name
        // triggers the account lookup, while anything else hides the Nome panel, so a shorter or
        // matching entry never calls the account service.
        var shouldCheckForAccountCode = if (Flavor.isBohaOps()) {
            //BoHa flavor treats any six-character entry as an account code
            charSequence.length == 6
        } else {
            tenantArrayList.none { tenant ->
                tenant.name.startsWith(prefix = charSequence, ignoreCase = true)
            } && charSequence.length == 6
        }
        // The account name is cleared on every keystroke so a name from an earlier lookup never
        // stays beside text that no longer matches it.
        nomeAccountName?.text = ""
        if (shouldCheckForAccountCode) {
            this.checkAccountCode(charSequence, callback)
        } else {
            //stricktly make sure to hide nome panel
            this.hideNomePanel()
        }

        // Runs after either branch so the BoHa sign-in button state follows each text change,
        // including edits that take the entry away from six characters.
        if (Flavor.isBohaOps()) {
            //check if we are feeding data to sign in button
            this.checkNomeAccountSignInButton()
        }
    }

    override fun onStart() {
        super.onStart()

        // The license message and the tenant refresh never both run in the same start.
        if (this.showLicenseMessage == true) {
            this.showLicenseMessage()
        } else {
            this.refreshTenants()
        }

    }

    fun subscribeUI() {
        if (this.context != null) {
            // Observing on the view lifecycle stops updates after the view is destroyed; any
            // emitted value sets the badge to 1.
            UpdateAvailableEmitter.updateAvailable.observe(viewLifecycleOwner) {
                appUpdateBadge = 1
                updateToolbarBadge()
            }
        }
    }

    private fun updateToolbarBadge() {
        // A zero count hides the badge instead of showing "0".
        if (appUpdateBadge == 0) {
            toolbarBadge?.visibility = View.GONE
        } else {
            toolbarBadge?.visibility = View.VISIBLE
            toolbarBadge?.text = appUpdateBadge.toString()
        }
    }

    fun handleFingerPrintClick() {
        ZYLog.log("Fingerprint button clicked", javaClass.name, "")
        this.signInHelper?.promptBiometricAuthentication(this, null) { success, failCounter, decryptedSignInData ->
            if (!success) {
                // A failed or cancelled biometric prompt leaves the screen unchanged; the fail
                // counter is not used here.
                return@promptBiometricAuthentication
            }

            // Automatic sign-in needs all three of account code, location and location code; if
            // any one is null or empty the flow falls back to the brand login panels.
            if (decryptedSignInData?.accountCode.isNullOrEmpty()
                    .not() && decryptedSignInData?.location.isNullOrEmpty().not()
                && decryptedSignInData?.locationCode.isNullOrEmpty().not()
            ) {
                ZYLog.log("Decrypted data received with account code " + decryptedSignInData?.accountCode, javaClass.name, "")
                // Marks the Nome flow before the fields are filled, so the sign-in action started
                // below takes the account-code path.
                SubWayApplication.setIsNomeFlow(true)

                accountCodeFieldsLayout?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)
                    ?.run {
                        visibility = View.GONE
                    }
                partnerPanel?.visibility = View.GONE
                accessCodePanel?.visibility = View.GONE
                nomeLocationNumberTextField?.visibility = View.VISIBLE
                nomeLocationCodeTextField?.visibility = View.VISIBLE

                // Setting this text fires the text watcher, which may start an account lookup for
                // a six-character code before the sign-in action runs.
                view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)
                    ?.setText(decryptedSignInData?.accountCode)
                nomeLocationNumberTextField?.setText(decryptedSignInData?.location)
                nomeLocationCodeTextField?.setText(decryptedSignInData?.locationCode)
                //Automatically execute the sign in action
                context?.run {
                    signInAction(this)
                }
            } else {
                if (decryptedSignInData?.tenantName.isNullOrEmpty().not()) {
                    view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)
                        ?.setText(decryptedSignInData?.tenantName)
                }
                //Show the brand login panels
                showLoginPanelsForBrandLogin(
                    handleFingerPrintLoginCallback(
                        decryptedSignInData,
                        this
                    )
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

        // The Nome URL is selected before the lookup so the request goes to the Nome service.
        this.switchToNomeUrl()

        ProgressDialogManager.getInstance()
            .show(childFragmentManager, activity?.getString(R.string.loading_))

        // The manager is created even with no context, but a request is only made when the context
        // is present; without one the callback reports false and no request is made.
        val nomeManager = NomeManager(this.context)

        val mContext = this.context
        if (mContext != null) {
            nomeManager.getAccountName(mContext, object : AccountInfoListener {
                override fun onAccountInfoSuccess(accountInfo: AccountInfo?) {
                    ProgressDialogManager.getInstance().hide()
                    view?.findViewById<TextView>(R.id.accountCodeRequiredText)
                        ?.run {
                            visibility = View.GONE
                        }
                    nomeAccountName?.text = accountInfo?.name
                    // When the account-code-required layout is showing, the result goes to the
                    // account code panel and the loaded name stays hidden; otherwise the full Nome
                    // panel is shown.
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
                    // The Nome flow is only flagged after a successful lookup; a failure leaves
                    // the flag as it was.
                    SubWayApplication.setIsNomeFlow(true)
                    callback?.invoke(true)
                }

                override fun onAccountInfoFailure(message: String?) {
                    ProgressDialogManager.getInstance().hide()
                    nomeAccountName?.text = ""

                    // An empty or null failure message falls back to the generic sign-in-failed
                    // text so the alert is never blank.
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

}
