package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.TenantManager
import com.bridabex.goops.subventory.signinviews.SignInInfo
import com.bridabex.goops.subventory.utilities.UIAlertView
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences
import java.util.Locale

@SuppressLint("InflateParams")
open class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback, View.OnClickListener {

    // fields
    private var signInTypeSegControl: View? = null
    private var accountCodeFieldsLayout: View? = null
    private var nomeLocationNumberTextField: EditText? = null
    private var nomeLocationCodeTextField: EditText? = null
    private var accessCodePanel: View? = null
    internal var accessCodeStoreTextField: EditText? = null
    internal var accessCodeTextField: EditText? = null
    internal var partnerStoreTextField: EditText? = null
    internal var partnerIdTextField: EditText? = null
    internal var partnerPasswordTextField: EditText? = null

    private var selectedItem: Tenant? = null
    private var tenantArrayList: ArrayList<Tenant> = ArrayList()
    private var signedInStoreNumber: String? = null

    internal var terminalSharedPrefs: TerminalSharedPreferences? = null

    internal fun signInAction(ctx: Context) {
        Utilities.dismissKeyboard(activity, partnerIdTextField)

        // first required field that is still empty, if any
        val view = readyForSignIn()

        // The account-code path is taken whenever its layout is visible, before the empty-field
        // check below is consulted, so missing entries never raise the alert on this path.
        if (accountCodeFieldsLayout != null && accountCodeFieldsLayout!!.visibility == View.VISIBLE) {
            // we have an account code
            switchToNomeUrl()
            var accountCode: String
            // The required account code field takes precedence over the tenant picker text when
            // both exist.
            if (this.view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout) != null &&
                this.view?.findViewById<LinearLayout>(R.id.accountCodeRequiredLayout)?.visibility == View.VISIBLE) {
                // On a missing view, toString() on the null text gives "null", which is trimmed
                // and passed on as the account code.
                accountCode =
                    this.view?.findViewById<EditText>(R.id.accountCodeRequiredEditText)?.text.toString().trim()
            } else {
                accountCode = this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text.toString().trim()
            }
            // Here trim() runs on the Editable before toString(), so a missing field yields the
            // text "null" rather than an empty string.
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
                // Focus moves to the first empty required field that readyForSignIn() reported.
                view.requestFocus()
            } else {
                // The Nome flow flag is cleared before switching to the ZY URLs, so the following
                // sign-in runs against those endpoints.
                SubWayApplication.setIsNomeFlow(false)

                switchToZYUrls()
                if (signInTypeSegControl != null) {
                    val signInInfo = SignInInfo()
                    // findLast means that when several tenants share the typed name, the one
                    // latest in tenantArrayList is chosen. The name must match the field text
                    // exactly, untrimmed and case-sensitive, or no sign-in is attempted at all.
                    selectedItem = tenantArrayList.findLast { it.name == this.view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text.toString() }
                    // The current tenant is assigned only when both its id and name are non-null,
                    // yet signInInfo still receives whatever id and name the tenant has.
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
                            // Spaces are stripped and the store number upper-cased, so " ab 12 "
                            // is sent and stored as "AB12" and spacing or case typed by the user
                            // does not change the value.
                            signInInfo.storeNumber =
                                accessCodeStoreTextField?.text.toString().trim().replace(" ", "").uppercase(Locale.getDefault())
                            signInInfo.accessCode =
                                accessCodeTextField?.text.toString().trim()

                            // The normalized store number is kept for later use after sign-in
                            // succeeds.
                            signedInStoreNumber = signInInfo.storeNumber
                            // The sign-in type is recorded before the attempt starts, so it is
                            // saved even if the attempt fails.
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
     * Fills the access-code fields with demo values for the current flavor and tenant, then signs
     * in with them through the access-code path.
     */
    private fun signInDemoMode() {
        showPanelForSignInTypePartner()
        // obtain default store number and demo code for the tenant
        var demoStoreNumber = ""
        var demoAccessCode = ""
        val selectedTenant = tenantArrayList.findLast { it.name == view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text.toString() }
        // Sub-ops always gets the Subway demo values. Go-ops picks values by tenant id, and any
        // other tenant leaves both fields empty.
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
        // The fields are written first and read back below, so the values sent are the normalized
        // field text.
        accessCodeStoreTextField?.setText(demoStoreNumber)
        accessCodeTextField?.setText(demoAccessCode)
        switchToZYUrls()
        if (signInTypeSegControl != null) {
            val signInInfo = SignInInfo()
            selectedItem = tenantArrayList.findLast { it.name == view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text.toString() }
            val ctx = context
            // Without a matching tenant or an attached context nothing is sent, though the demo
            // values stay in the fields.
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
}
