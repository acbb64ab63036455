package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.leftMenu.StoreActivity
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.services.RestServiceClient.CompletionHandlerDynamicParams
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.SVError
import com.bridabex.goops.subventory.utilities.UIAlertView
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.views.activities.RegistrationActivity
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.disposables.CompositeDisposable

@SuppressLint("InflateParams")
class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback, View.OnClickListener {

    var callback: MainActivity? = null
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener
    private lateinit var listener: SignInFragmentListener
    private var alreadyCreated: Boolean = false
    private var mainActivity: MainActivity? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private lateinit var compositeDisposable: CompositeDisposable
    /**
     * This is read once, when the fragment is constructed, and uses context as it is at that
     * point.
     */
    private val isTablet = UserDefaultsHelper.getInstance(context).isTablet

    interface SignInFragmentListener {

        fun onMenuButtonClicked()
    }

    private var barcodeScanDialogFragment: BarcodeScanDialogFragment? = null

    private var signInTypeSegControl: View? = null
    var signInTypePartnerIdButton: RadioButton? = null
        private set

    private var signInTypePartnerIdButtonPartner: RadioButton? = null
    private var signInTypeAccesCodeButtonPartner: RadioButton? = null

    private var signInTypeAccesCodeButton: RadioButton? = null
    private var partnerPanel: View? = null

    private var partnerSignInButton: Button? = null
    var partnerIdTextField: EditText? = null
        private set
    var partnerPasswordTextField: EditText? = null
        private set
    var partnerStoreTextField: EditText? = null
        private set
    private var accessCodePanel: View? = null
    private var accountCodeFieldsLayout: View? = null

    private var accessCodeSignInButton: Button? = null
    var accessCodeTextField: EditText? = null
        private set
    var accessCodeStoreTextField: EditText? = null
        private set
    private var accessCodeLookup: AuthorizationService.AccessCodeLookup? = null // passed to the store picker in pickStore()

    private var errorAlertDialog: AlertDialog? = null

    private fun registerAction() {
        val intent = Intent(callback, RegistrationActivity::class.java)
        startActivity(intent)
    }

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
        // This is set on the first resume and never reset here.
        alreadyCreated = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = activity as? MainActivity
        mainActivity = activity as? MainActivity
        (activity as MainActivity).toShowBackButton(false)
        try {
            // Both casts throw when the host activity lacks the interface, so a wrong host fails
            // at attach time rather than on first use.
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
        // compositeDisposable is lateinit, so this throws if the view is destroyed before it was
        // ever assigned.
        compositeDisposable.dispose()
        runtimePermissionsManager = null
        barcodeScanDialogFragment = null
        // The dialog is dismissed before the reference is dropped, so it is not left showing over
        // a view that no longer exists.
        if (errorAlertDialog?.isShowing == true) {
            errorAlertDialog?.dismiss()
        }
        errorAlertDialog = null
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    private fun textFieldShouldReturn(textField: TextView) {
        if (textField === partnerIdTextField) {
            if (SubWayApplication.isDebugMode) {
                var text1: String? = null
                var text2: String? = null
                // In debug builds, typing ".1" or ".2" fills in a preset partner ID. text2 is
                // never assigned, so the password field is set to null.
                if ((textField as EditText).text.toString() == ".1") {
                    text1 = "partner.one@mail.example"
                } else if (textField.text.toString() == ".2") {
                    text1 = "partner.two@mail.example"
                }
                if (textField === partnerIdTextField) {
                    if (text1 != null) {
                        partnerIdTextField?.setText(text1)
                        partnerPasswordTextField?.setText(text2)
                    }
                    partnerPasswordTextField?.requestFocus()
                }
            } else {
                if (textField === partnerIdTextField) {
                    partnerPasswordTextField?.requestFocus()
                }
            }
        } else if (textField === accessCodeTextField) {
            // Pressing return on the access code field signs in only when validation finds no
            // empty field; otherwise nothing happens here.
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
     * The progress dialog is hidden before the thread hop, so it closes even if callback is null
     * and the block never runs.
     */
    internal fun handleSignInResponseWithHUD(view: View?, accessCodeLookup: AuthorizationService.AccessCodeLookup?, error: SVError?) {
        ProgressDialogManager.getInstance().hide()
        callback?.runOnUiThread {
            if (error != null) {
                // On failure, focus returns to the view that was passed in, when there is one,
                // before the alert is shown.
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

    private fun holdAccessCodeLookup(codeLookup: AuthorizationService.AccessCodeLookup?) {
        // accessCodeLookup is accessed at pickStore()
        accessCodeLookup =
            if (UserDefaultsHelper.getInstance(context).userSignInType() == UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId) codeLookup else null
    }

    /**
     * Returns the first empty field in the visible panel, or null when sign-in can proceed. The
     * matching sign-in button is enabled or disabled as a side effect.
     */
    private fun readyForSignIn(): View? {
        var nextResponder: View? = null //Initial Value
        // With no segmented control, nothing is validated and null is returned, meaning ready.
        if (signInTypeSegControl != null) {
            // The access-code panel is checked only when it is VISIBLE; any other state falls
            // through to the partner fields.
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
     * The first field is trimmed before its length is checked, but the password is not, so a
     * password of spaces counts as filled.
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
     * Fields are checked in order store, partner ID, password; the first one empty after trimming
     * is returned. A null field becomes the text "null" and so counts as filled.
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

    private fun showPanelForSignInType() {
        // The partner panel is shown only after switchToZYUrls runs.
        switchToZYUrls()
        signInTypePartnerIdButtonPartner?.isChecked = true
        signInTypeAccesCodeButtonPartner?.isChecked = false

        partnerPanel?.visibility = View.VISIBLE
        accountCodeFieldsLayout?.visibility = View.GONE
        accessCodePanel?.visibility = View.GONE
        // The store number is copied into the other panel so it carries over when switching
        // sign-in type. The reverse copy is in showPanelForSignInTypePartner.
        accessCodeStoreTextField?.text = partnerStoreTextField?.text

        if (Flavor.isSubOps()) {
            partnerStoreTextField?.requestFocus()
        }
    }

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

    private fun pickStore() {
        val Stores = StoreManager.authorizedStoresSortedByNumber()
        if (Stores.size == 0) {
            noStoresAlert()
            return
        }
        // The list is sorted by store number, so the lowest-numbered authorized store is the one
        // used when no picker is shown.
        val store = Stores[0] // Get the first currentStore
        if (store != null) {
            context?.let { mContext ->
                if (Flavor.isConnectedToPortal() && !AppSharedPreferences.getInstance(mContext).getIsMasterLocationCode() ||
                    !Flavor.isConnectedToPortal() && Stores.size == 1
                ) {
                    callback?.setSignInSync(true)
                    // The lookup was only needed by the store picker; this branch selects the
                    // store directly, so it is cleared before the switch.
                    this.accessCodeLookup = null

                    callback?.let { callback ->
                        StoreManager.becomeCurrentStoreWithView(callback, store, object : CompletionHandlerDynamicParams {
                            override fun callback(vararg args: Any) {
                                UserDefaultsHelper.getInstance(context).setUpdateConfigurationCompleted(true)

                                val appContext = SubWayApplication.getAppContext()
                                val alarmManagerHelper = InjectorUtils.provideAlarmManagerHelper(appContext)
                                alarmManagerHelper.resumeUnfinished()

                                callback.runOnUiThread {
                                    // The first completion argument is read as the success flag;
                                    // licensing info is only fetched when it is true, and nothing
                                    // else happens on failure.
                                    val successfulResponse = args[0] as Boolean
                                    if (successfulResponse) {
                                        context?.let {
                                            getLicensingInfo(it, licensingInfoCallback(callback, it))
                                        }
                                    }
                                }
                            }
                        })
                    }
                } else {
                    // Only this picker branch hops to the UI thread before setting the sign-in
                    // sync flag; the direct branch sets it on the calling thread.
                    callback?.runOnUiThread {
                        callback?.setSignInSync(true)
                        val intent = Intent(callback, StoreActivity::class.java)
                        intent.putExtra("fromSignIn", true)
                        // The lookup is handed to StoreActivity and then cleared, so a later
                        // sign-in never reuses a stale one.
                        intent.putExtra("AccessCodeLookup", accessCodeLookup)
                        activity?.startActivityForResult(intent, 1012)
                        accessCodeLookup = null
                    }
                }
            }
        } else {
            noStoresAlert()
        }
    }
}
