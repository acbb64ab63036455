package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager

/**
 * Views here are inflated without a parent root, so the lint warning for that is suppressed for
 * the whole class.
 */
@SuppressLint("InflateParams")
open class SISignInFragment : MvvmFragment(),
        TroubleshootDialogListener, SwitchUsersDialogCallback, View.OnClickListener {

    //region - Variables
    // Troubleshoot Dialog
    private var troubleshootDialog: TroubleshootDialog? = null

    private var listener: SignInFragmentListener? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private var showLicenseMessage: Boolean? = null

    // Sign In Segmented Control
    private var signInTypeSegControl: View? = null
    internal var signInTypePartnerIdButton: RadioButton? = null
    private var signInTypePartnerIdButtonPartner: RadioButton? = null
    private var signInTypeAccesCodeButton: RadioButton? = null
    private var signInTypeAccesCodeButtonPartner: RadioButton? = null

    // Account Code Layers
    private var accountCodeFieldsLayout: View? = null

    // Partner ID and Access Code Panels
    private var partnerPanel: View? = null
    private var accessCodePanel: View? = null

    // Sign In Buttons
    private var partnerSignInButton: Button? = null
    private var accessCodeSignInButton: Button? = null
    private var registerButton: Button? = null

    // Partner ID & Access Code Text Fields
    internal var partnerStoreTextField: EditText? = null
    internal var partnerIdTextField: EditText? = null
    internal var partnerPasswordTextField: EditText? = null
    internal var accessCodeStoreTextField: EditText? = null
    internal var accessCodeTextField: EditText? = null

    // Nome account
    private var nomeAccountName: TextView? = null
    private var nomeLocationNumberTextField: EditText? = null
    private var nomeLocationCodeTextField: EditText? = null
    private var nomeSignInButton: Button? = null

    // Demo Mode
    private var demoModeLayout: LinearLayout? = null
    private var demoModeButton: Button? = null
    //endregion

    private fun showRetrievingBrandListErrorMessage() {
        val context: Context? = context
        val isTerminal: Boolean = DeviceIdHelper.is9418()
        // Network failure is treated as a retryable error except on a 9418 device with no network,
        // which goes straight to manual account-code entry instead of offering a retry that cannot
        // succeed.
        if (!isTerminal || (isTerminal && Utilities.isNetworkAvailable(context))) {
            showAlertDialogWithHelpTools(message = getString(R.string.unable_to_connect_internet),
                    cancelable = false, positiveButtonTitle = getString(R.string.retry),
                    listener = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> troubleshootDialog?.dismiss(); refreshTenants() })
        } else if (isTerminal && !Utilities.isNetworkAvailable(context)) {
            showAccountCodeInput()
        }
    }

    /**
     * The license message is not cancelable, so the only way out is the dismiss button, which also
     * starts a tenant refresh.
     */
    private fun showLicenseMessage() {
        if (context != null) {
            // The alert is only shown while the fragment is attached, because getString needs a
            // context. Dismissing it also closes any open troubleshoot dialog and reloads the
            // tenants.
            showAlertDialogWithHelpTools(message = getString(R.string.error_renew_license), cancelable = false, positiveButtonTitle = getString(R.string.dismiss)) { _, _ -> troubleshootDialog?.dismiss(); refreshTenants() }
        }
    }

    private fun initializeComponents(v: View) {
        // Sign In Segmented Control
        signInTypeSegControl = v.findViewById(R.id.signInTypeSegControl)
        // These casts are non-null, so a layout without any of these ids throws here, before the
        // null checks further down are reached.
        signInTypePartnerIdButton = v.findViewById<View>(R.id.signInTypePartnerIdButton) as RadioButton
        signInTypePartnerIdButtonPartner = v.findViewById<View>(R.id.signInTypePartnerIdButtonPartner) as RadioButton
        signInTypeAccesCodeButton = v.findViewById<View>(R.id.signInTypeAccesCodeButton) as RadioButton
        signInTypeAccesCodeButtonPartner = v.findViewById<View>(R.id.signInTypeAccesCodeButtonPartner) as RadioButton
        demoModeButton = v.findViewById<View>(R.id.demoModeButton) as Button
        demoModeLayout = v.findViewById<View>(R.id.demoModeLayout) as LinearLayout
        // Each radio button switches panels on every checked change, including when it becomes
        // unchecked. Selecting one button therefore fires the listeners of both the old and new
        // button in the group.
        signInTypePartnerIdButton!!.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean -> showPanelForSignInTypePartner() }
        signInTypeAccesCodeButton!!.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean -> showPanelForSignInType() }
        signInTypeAccesCodeButtonPartner!!.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean -> showPanelForSignInTypePartner() }
        signInTypePartnerIdButtonPartner!!.setOnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean -> showPanelForSignInType() }

        // Partner ID and Access Code Panels
        partnerPanel = v.findViewById(R.id.partner_layout)
        accountCodeFieldsLayout = v.findViewById(R.id.accountCodeFieldsLayout)
        accessCodePanel = v.findViewById(R.id.access_code_layout)

        // Sign In Button
        partnerSignInButton = v.findViewById<View>(R.id.partnerSignInButton) as Button

        // Partner ID & Access Code Text Fields
        partnerStoreTextField = v.findViewById<View>(R.id.partnerStoreTextField) as EditText
        // partnerStoreTextField was just assigned from a non-null cast, so this check is always
        // true. A missing view would already have thrown.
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

        // The Nome views use typed lookups without casts, so a layout lacking them leaves these
        // null and the checks below skip wiring them.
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
        // This adds a second watcher to the location number field, so each edit to it runs both
        // checkAccessCodeSignInButton and checkNomeAccountSignInButton.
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
        // Run once after the watchers are attached so the Nome sign-in button starts in the state
        // that matches the empty fields, before any text is typed.
        checkNomeAccountSignInButton()

        nomeSignInButton = v.findViewById(R.id.nomeSignInButton)
        nomeSignInButton?.setOnClickListener {
            // Sign-in needs a Context, and the fragment may be detached by the time the click
            // arrives. In that case the tap does nothing.
            context?.let {
                signInAction(it)
            }

        }

        registerButton = v.findViewById<View>(R.id.registerButton) as Button
        // One editor-action listener is shared by the partner ID, partner password and access code
        // fields. textFieldShouldReturn decides the next step from the field passed in.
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
            // Pressing enter in the partner ID field moves focus down to the password field.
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
        // The keyboard is hidden after setup so that no field grabs input as soon as the view
        // appears.
        hideKeyboard()

        val barcodeRelativeLayout: RelativeLayout? = v.findViewById(R.id.barcodeRelativeLayout)
        // The barcode login entry is hidden for SubOps builds and for terminal registration.
        // Elsewhere tapping it asks for camera permission first, and the callback continues the
        // login.
        if (Flavor.isSubOps() || DeviceIdHelper.isTerminalRegistration()) {
            barcodeRelativeLayout?.visibility = RelativeLayout.GONE
        } else {
            barcodeRelativeLayout?.visibility = RelativeLayout.VISIBLE
            barcodeRelativeLayout?.setOnClickListener {
                // If runtimePermissionsManager has not been set, the tap is ignored without any
                // request being made.
                runtimePermissionsManager?.requestPermission(RuntimePermissions.CAMERA_LOGIN.permission, CameraLoginPermissionCallback(this))
            }
        }
    }
}
