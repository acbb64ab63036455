package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mcxiaoke.koi.ext.KoiTextWatcher
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R
import com.bridabex.goops.SupportActivity
import com.bridabex.goops.entity.AccountLoginCredentials
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.NomeLoginRequestBody
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.SignInHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.views.dialogs.AssignTerminalToLocationDialog
import com.bridabex.sharedcomponents.barcodescanner.BarcodeData
import java.lang.reflect.Type

// This file shows part of the SISignInFragment class: the sign-in panel visibility
// handling, the alert and help tools dialogs, barcode processing, and the click handlers.
// Members declared elsewhere in the class that this part uses:
// fun getTroubleshootDialog(): TroubleshootDialog?
// private fun tenantAutoCompleteTextChange(charSequence: String, callback: (Boolean) -> Unit)
// fun handleFingerPrintClick()
// fun checkAccountCode(s: String, function: ((Boolean) -> Unit)? = null)
// private fun signInNomeDirectly(ctx: Context, accountCode: String, locationNumber: String, locationCode: String)
// private fun attemptNomeSignInWithStore(nomeLoginRequestBody: NomeLoginRequestBody, nomeUser: NomeUser?)
@SuppressLint("InflateParams")
class SISignInFragment : MvvmFragment(),
    TroubleshootDialogListener, SwitchUsersDialogCallback, View.OnClickListener  {

    private var accountCodeFieldsLayout: View? = null
    private var demoModeLayout: LinearLayout? = null
    private var accessCodePanel: View? = null
    private var nomeLocationCodeTextField: EditText? = null
    private var nomeLocationNumberTextField: EditText? = null
    private var partnerPanel: View? = null
    private var textChangeListener: KoiTextWatcher? = null
    private lateinit var parentListener: MvvmFragmentListener
    private var listener: SignInFragmentListener? = null
    private var terminalSharedPrefs: TerminalSharedPreferences? = null
    private var barcodeScanDialogFragment: BarcodeScanDialogFragment? = null
    private var troubleshootDialog: TroubleshootDialog? = null
    private var errorAlertDialog: AlertDialog? = null
    private var signInHelper: SignInHelper? = null
    private val isTablet = resources.getBoolean(R.bool.isTablet)

    private fun processBarcode(barcodeData: BarcodeData){
        val gson = Gson()
        val jsonString = barcodeData.code

        try {
            val typeAccount: Type? = object : TypeToken<AccountLoginCredentials>() {}.type
            val account: AccountLoginCredentials? = gson.fromJson(jsonString, typeAccount)
            val accountCode = account?.accountCode
            val locationCode = account?.locationCode
            val locationNumber = account?.locationNumber

            // A scan missing any of the three codes is ignored silently and the scan dialog stays
            // open, so the user can scan again; only a JSON parse failure reaches the toast below.
            if(accountCode.isNullOrEmpty() || locationCode.isNullOrEmpty() || locationNumber.isNullOrEmpty()){
                return
            }
            else
            {
                barcodeScanDialogFragment?.dismiss()
                context?.also { ctx ->
                    view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.removeTextChangedListener(textChangeListener)
                    view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setText(accountCode)
                    // The watcher is detached before setText so the scanned code does not fire the
                    // tenant lookup a second time, then reattached; the non-null assertion throws
                    // if the view is gone by this point.
                    view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)!!.addTextChangedListener(textChangeListener)

                    tenantAutoCompleteTextChange(
                        charSequence = accountCode,
                        callback = { success ->
                            if (success) {
                                nomeLocationNumberTextField?.setText(locationNumber)
                                nomeLocationCodeTextField?.setText(locationCode)

                                // Sign-in runs only after the tenant lookup reports success, so
                                // the location fields are filled and used for an account the
                                // lookup accepted.
                                signInNomeDirectly(ctx, accountCode, locationNumber, locationCode)
                            }
                        }
                    )
                }
            }
        }
        catch (e: Exception){
            // Any exception from parsing or filling the fields dismisses the scanner and shows the
            // invalid QR message instead of crashing.
            barcodeScanDialogFragment?.dismiss()
            Toast.makeText(context, context?.getString(R.string.scanned_invalid_qr), Toast.LENGTH_SHORT).show()
        }
    }

    fun showAccountCodeInput() {
        view?.findViewById<View>(R.id.loginSection)?.visibility = View.VISIBLE
        partnerPanel?.visibility = View.GONE
        accountCodeFieldsLayout?.visibility = View.GONE
        accessCodePanel?.visibility = View.GONE
        view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.visibility = View.VISIBLE
        view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.isEnabled = true
        nomeLocationNumberTextField?.isEnabled = true
        nomeLocationCodeTextField?.isEnabled = true

        // The fingerprint control appears only when a saved login exists and the fingerprint
        // setting is exactly "SET"; tablets show the in-layout button, phones ask the parent to
        // show its icon.
        if(Flavor.isBohaOps()){
            if(signInHelper?.deviceHasSavedLogin() == true) {
                if (terminalSharedPrefs?.getFingerPrintLoginSetting() == "SET") {
                    if (isTablet) {
                        view?.findViewById<ImageView>(R.id.fingerPrintButton)?.visibility = View.VISIBLE
                        // The click handler is attached each time this panel is shown, replacing
                        // the previous one.
                        view?.findViewById<ImageView>(R.id.fingerPrintButton)?.onClick { handleFingerPrintClick() }
                    }
                    else {
                        parentListener.toShowFingerPrintIcon(shouldShow = true)
                    }
                }
                else {
                    if (isTablet) {
                        view?.findViewById<ImageView>(R.id.fingerPrintButton)?.visibility = View.GONE
                    }
                    else {
                        parentListener.toShowFingerPrintIcon(shouldShow = false)
                    }
                }
            } else {
                if (isTablet) {
                    view?.findViewById<ImageView>(R.id.fingerPrintButton)?.visibility = View.GONE
                } else {
                    parentListener.toShowFingerPrintIcon(shouldShow = false)
                }
            }
        }

        /* If an account code was saved earlier, fill it in and, when it is complete,
        run the check for it so the user would not have to input the account code manually */
        val lastBrandAccountCode = terminalSharedPrefs?.lastBrandAccountCodeFieldData ?: ""
        if (lastBrandAccountCode.isNotEmpty()) {
            view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.setText(lastBrandAccountCode)
            // Only a six-character saved code triggers the check automatically; a shorter one is
            // just filled in for the user to finish.
            if (lastBrandAccountCode.length == 6) {
                checkAccountCode(lastBrandAccountCode)
            }
        } else {
            // With nothing saved, focus goes to the account code field so the user can type right
            // away.
            view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.requestFocus()
        }
    }

    fun showNomePanel(){
        // Marks the application as being in the Nome flow before the panel is shown; code
        // elsewhere may read this flag.
        SubWayApplication.setIsNomeFlow(true)
        accountCodeFieldsLayout?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)?.visibility = View.GONE
        partnerPanel?.visibility = View.INVISIBLE
        accessCodePanel?.visibility = View.INVISIBLE
    }

    fun hideNomePanel(){
        accountCodeFieldsLayout?.visibility = View.INVISIBLE
        // Clearing both location fields keeps stale values from being sent if the panel is shown
        // again.
        nomeLocationCodeTextField?.setText("")
        nomeLocationNumberTextField?.setText("")
        partnerPanel?.visibility = View.INVISIBLE
        accessCodePanel?.visibility = View.INVISIBLE
        demoModeLayout?.visibility = View.GONE
    }

    fun showHelpTools(){
        // Any dialog already showing is dismissed first so only one troubleshoot dialog is on
        // screen and the field holds the current one.
        troubleshootDialog?.dismiss()
        troubleshootDialog = TroubleshootDialog(object : TroubleshootDialogListener {
            override fun onTroubleshootDialogDismiss() {
            }
            override fun onSendLogsToSupportClicked() {
                goToSupportFragment()
                // Uses the getter rather than the captured field, so the dialog current at click
                // time is dismissed.
                getTroubleshootDialog()?.dismiss()
            }
        })
        troubleshootDialog?.show(childFragmentManager, "TroubleshootDialog")
    }

    private fun showAlertDialog(
        title: String?,
        message: String?,
        positiveButtonText: String?,
        listener: DialogInterface.OnDismissListener?
    ) {
        // Held as a variable so the positive button click, built before the dialog exists, can
        // dismiss the dialog created below.
        var alertDialog: AlertDialog? = null

        val builder: AlertDialog.Builder? = AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
        if (!title.isNullOrEmpty()) {
            builder?.setTitle(title)
        }

        // Without a context no dialog is built or shown, and the dismiss listener is never called.
        context?.also {
            builder?.setMessage(message)
            builder?.setPositiveButton(
                positiveButtonText,
                DialogInterface.OnClickListener { dialog, _ ->
                    alertDialog?.dismiss()
                })
            builder?.setCancelable(true)

            alertDialog = builder?.create()
            // The caller's listener runs on any dismissal, whether by the button or by cancelling.
            alertDialog?.setOnDismissListener(listener)
            alertDialog?.show()
        }
    }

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
                        // This fragment is the listener, so dismissing the troubleshoot dialog
                        // reshows the error alert and sending logs closes it.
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

            // Kept in a field so the troubleshoot callbacks below can reshow or dismiss this alert
            // later.
            errorAlertDialog = builder?.create()
            errorAlertDialog?.show()
        }
    }

    private fun goToSupportFragment() {
        val intent = Intent(context, SupportActivity::class.java)
        startActivityForResult(intent, 64)
    }

    override fun onTroubleshootDialogDismiss() {
        // Brings back the error alert that opening help tools had hidden.
        errorAlertDialog?.show()
    }

    override fun onSendLogsToSupportClicked() {
        errorAlertDialog?.dismiss()
        goToSupportFragment()
    }

    override fun onUserSelected(
        pin: String?,
        nomeUser: NomeUser?,
        serialNumber: String?,
        showManagersOnly: Boolean,
    ) {
        // Without a serial number the selection is ignored and no sign-in request is sent.
        if (serialNumber != null) {
            attemptNomeSignInWithStore(NomeLoginRequestBody(serialNumber, nomeUser?.id, pin, null),nomeUser )
        }
    }

    override fun onCancelClicked() {
    }

    private fun assignUserToTerminalDialog() {
        val assignTerminalExistingDialog =
            childFragmentManager.findFragmentByTag(AssignTerminalToLocationDialog::class.simpleName)
                    as? AssignTerminalToLocationDialog
        assignTerminalExistingDialog?.let {
            // Removes an earlier copy by tag so two assignment dialogs are never stacked.
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        AssignTerminalToLocationDialog().show(
            childFragmentManager,
            AssignTerminalToLocationDialog::class.simpleName
        )

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the menu layout and the menu button lead to the same listener callback.
            R.id.btnMenuLayout, R.id.btnMenu -> {
                listener?.onMenuButtonClicked()
            }
        }
    }

    interface SignInFragmentListener {
        fun onMenuButtonClicked()
    }

    companion object {
        val HELP_TOOLS = 89
        val CHECK_TERMINAL_INFO = 3
        val NO_LOGIN_SIGN_IN_FAILED=93

    }
}
