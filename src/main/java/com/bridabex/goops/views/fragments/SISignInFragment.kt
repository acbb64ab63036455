package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import com.mcxiaoke.koi.ext.KoiTextWatcher
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.signinviews.SignInInfo
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.SignInHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.viewmodel.LicenseAgreementViewModel
import com.bridabex.goops.viewmodel.TenantViewModel
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import io.reactivex.disposables.CompositeDisposable
import kotlin.Lazy
import java.util.ArrayList

@SuppressLint("InflateParams")
open class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback,
    View.OnClickListener {

    /**
     * Implementers receive onMenuButtonClicked when the sign-in screen's menu button is pressed.
     */
    interface SignInFragmentListener {
        fun onMenuButtonClicked()
    }

    private var parentListener: MvvmFragment.MvvmFragmentListener? = null
    /**
     * This is declared as a val set to null, so within this class it can never hold a value.
     */
    private val sharedViewModel: Lazy<*>? = null
    var callback: MainActivity? = null
    private var listener: SignInFragmentListener? = null
    private var tenantArrayList = ArrayList<Tenant>()
    private var selectedItem: Tenant? = null
    private var mSignInInfo: SignInInfo? = null


    /**
     * This is a constant false val, so any code that reads it here always takes the phone path.
     */
    val isTablet: Boolean = false

    lateinit var terminalSharedPrefs: TerminalSharedPreferences
    var loadingStores: Boolean? = false
    var loadedStores: Boolean? = false
    private var compositeDisposable: CompositeDisposable? = null

    var changeStore: Boolean? = false

    var showLicenseMessage: Boolean? = false

    private var licenseAgreementViewModel: LicenseAgreementViewModel? = null

    private var tenantViewModel: TenantViewModel? = null

    private var troubleshootDialog: TroubleshootDialog? = null

    private var errorAlertDialog: AlertDialog? = null
    private var registerButton: Button? = null
    private var textChangeListener: KoiTextWatcher? = null

    private var accessCodeSignInButton: Button? = null
    private var partnerSignInButton: Button? = null
    private var nomeSignInButton: Button? = null

    private var signInHelper: SignInHelper? = null

    private var serialNumber: String? = null
    private var user: NomeUser? = null
    /**
     * This flag starts as false.
     */
    private var alreadyCreated = false
    private var currentLocationId: Int? = null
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

    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    private lateinit var mainActivity: MainActivity

    private var barcodeScanDialogFragment: BarcodeScanDialogFragment? = null

    /**
     * The integer values below are kept exactly as written, since other code compares against
     * these exact numbers.
     */
    companion object {
        private const val pageName = "Sign In Screen"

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
     * Access-code sign-in is enabled only when both the access code and the store field hold
     * something other than whitespace. Both values are trimmed before the check.
     */
    private fun checkAccessCodeSignInButton() {
        accessCodeSignInButton?.isEnabled =
            accessCodeTextField?.text.toString().trim().isNotEmpty() &&
                    accessCodeStoreTextField?.text.toString().trim().isNotEmpty()
    }

    /**
     * The nome sign-in button needs two things. First, either the tenant picker or the account
     * code field must be filled. Second, both location fields must be filled.
     */
    private fun checkNomeAccountSignInButton() {
        var enableButton = false

        // Check tenantAutoCompleteTextView for non-empty text when the account code layout is hidden
        val tenantAutoCompleteLayout = view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)
        // This branch runs only when the account code layout is GONE. In that case the tenant
        // picker's text is the one that counts.
        if (tenantAutoCompleteLayout?.visibility == View.GONE) {
            val tenantAutoCompleteTextView = view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)
            enableButton = tenantAutoCompleteTextView?.text.toString().trim().isNotEmpty()
        }

        // Check if accountCodeRequiredEditText is visible and has non-empty text
        if (!enableButton) {
            val accountCodeRequiredLayout = view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)
            // When the layout is VISIBLE, the account code field replaces the tenant picker as the
            // required input. Whatever the picker holds is ignored here.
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
     * Partner sign-in is enabled only when store, ID and password are all non-empty. Store and ID
     * are trimmed first, but the password is not, so a password made only of spaces still counts
     * as filled in.
     */
    private fun checkPartnerSignInButton() {
        partnerSignInButton?.isEnabled =
            partnerStoreTextField?.text.toString().trim().isNotEmpty() &&
                    partnerIdTextField?.text.toString().trim().isNotEmpty() &&
                    partnerPasswordTextField?.text.toString().isNotEmpty()
    }
}
