package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.manager.ConfigurationManager
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.nome.models.NomeLoginRequestBody
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.manager.TenantManager
import com.bridabex.goops.subventory.realm.RealmManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.signinviews.SignInInfo
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.SVError
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.ShowProgressDialog
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale
import kotlin.Pair
import kotlin.Unit

@SuppressLint("InflateParams")
open class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback, View.OnClickListener {

    /** Current acting callback */
    internal var callback: MainActivity? = null

    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    /** Nome - Location Number Text Field */
    private var nomeLocationNumberTextField: EditText? = null

    /** Nome - Location Code Text Field */
    private var nomeLocationCodeTextField: EditText? = null

    /** Partner - Store Number Field */
    internal var partnerStoreTextField: EditText? = null

    /** Terminal SP Reference */
    internal var terminalSharedPrefs: TerminalSharedPreferences? = null

    /** Current selected Tenant/Brand */
    private var selectedItem: Tenant? = null

    /** Current signed in Store Number */
    private var signedInStoreNumber: String? = null

    /** Nome user of the current sign in */
    private var user : NomeUser? = null

    /** List of known tenants/brands */
    private var tenantArrayList: ArrayList<Tenant> = arrayListOf()

    /** Current location Id */
    private var currentLocationId: Int? = null



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {

        // The permissions manager receives the result before the superclass, so its pending
        // requests resolve first.
        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun attemptNomeSignInWithStore(nomeLoginRequestBody: NomeLoginRequestBody?, nomeUser: NomeUser?) {
        ZYLog.logLine("Logging in with Nome" + "${if (nomeUser == null) " - no login feature enabled" else ""}",
            SISignInFragment::class.java.simpleName, "")

        // Stored before the request so later steps can see which user started this sign-in; null
        // means no login feature is enabled.
        this.user = nomeUser

        // Open progress HUD
        ProgressDialogManager.getInstance().show(callback?.supportFragmentManager, activity?.getString(R.string.signing_in_))

        // Reset UI Thread realm
        RealmManager.currentInstance().resetUIThreadRealm()

        // Service call
        val service = AuthorizationService()

        // Tenant for the sign in, Subway by default
        val tenant = com.bridabex.goops.subventory.realm.pojos.Tenant()
        // Without a selected brand, the sign-in tenant falls back to the "Subway" name and the
        // tenant id from resources.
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
                    // getJSONArray throws when "stores" is missing from a JSONObject response, so
                    // the key must be present whenever arguments[0] is an object. For non-object
                    // arguments, jo and stores are null and only the code branches can match.
                    val stores = jo?.getJSONArray("stores")

                    // Branch order matters: status codes and flags are tested before the store
                    // list, so a response carrying one of those codes never reaches the sign-in
                    // path even if it also has stores.
                    when {
                        // No action for this code
                        (arguments[0] == 1200) -> {
                        }

                        // Codes that need the terminal to be checked again
                        (arguments[0] == 1209
                                || (arguments[0] == 1245)
                                || (arguments[0] == 1206)) -> {
                            // Clearing the location before re-checking means the terminal check
                            // starts without the previously chosen location.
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
                            showEmptyStoreArrayErrorDialog()
                        }

                        else -> {
                            context?.let { context ->
                                val newJo: JSONObject
                                val sp: AppSharedPreferences = AppSharedPreferences.getInstance(context)
                                val signInInfo = SignInInfo()

                                // Only the first entry of "stores" feeds the sign-in info and
                                // current store number; the rest are copied into the forwarded
                                // payload. The when branch above has already handled an empty
                                // array, so index 0 exists whenever the array is present.
                                val nomeStore = stores?.getJSONObject(0)

                                // Calling toString on a null trimmed value gives the text "null",
                                // not an empty string, when the field is absent.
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
                                // Tenant ids are matched case-insensitively against the known
                                // list; tenantName stays null when no tenant matches.
                                signInInfo.tenantName = tenantArrayList
                                    .firstOrNull { it.tenantId.lowercase(Locale.getDefault()) == signInInfo.tenantId?.lowercase(
                                        Locale.getDefault()) }?.name

                                signedInStoreNumber = signInInfo.storeNumber

                                // Set our new current store number
                                val strippedStoreNumber = nomeStore?.optString("keyStripped")
                                SubWayApplication.setCurrentStoreNumber(signedInStoreNumber, strippedStoreNumber)

                                // Tenant of the signed in store
                                val tenant = com.bridabex.goops.subventory.realm.pojos.Tenant()
                                tenant.key = signInInfo.tenantId
                                tenant.name = signInInfo.tenantName

                                // Remember the brand account code field
                                terminalSharedPrefs?.setLastBrandAccountCodeFieldData(view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text?.trim().toString())

                                // Operator session length, 60 minutes if none is set
                                val tokenExpiryLength: Long? = Utilities.getTokenExpirySessionLength(context)
                                // The fallback of 3600 seconds is 60 minutes.
                                sp.saveOperatorSessionLength(tokenExpiryLength ?: 3600L)

                                startNomeSession()
                                val statusCode = jo?.get("statusCode")
                                val token = jo?.get("token")

                                // Only statusCode, token, stores, accessRights and
                                // masterAccessCode are forwarded. Any other key in the response is
                                // dropped before attemptSignInWithStore.
                                val storesJsonArr = JSONArray()
                                for (i in 0 until (stores?.length() ?: 0)) {
                                    val obj = stores?.get(i)
                                    storesJsonArr.put(obj)

                                    // Grab tenant data
                                    val tenantId = stores?.getJSONObject(i)?.optString("tenantId")

                                    // Attempt to grab tenant name from drop down list
                                    val objectName = tenantArrayList.firstOrNull { it.tenantId.equals(tenantId, true) }?.name

                                    // Tenants missing from the dropdown list are not created
                                    // locally, since both an id and a known name are required.
                                    if (tenantId != null && objectName != null) {
                                        TenantManager.findOrCreateTenant(tenantId = tenantId, tenantName = objectName)
                                    }
                                }

                                val accessRights = jo?.get("accessRights")
                                val masterAccessCode = jo?.get("masterAccessCode")

                                newJo = JSONObject()
                                newJo.put("statusCode", statusCode)
                                newJo.put("token", token)
                                newJo.put("stores", storesJsonArr)
                                newJo.put("accessRights", accessRights)
                                newJo.put("masterAccessCode", masterAccessCode)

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
     * Passes the ScheduleManager licensing result straight through; a null pair is forwarded
     * unchanged.
     */
    private fun getLicensingInfo(context: Context?, callback: (Pair<LicensingModuleConfiguration, String>?) -> Unit) {
        val scheduleManager = ScheduleManager(context)
        scheduleManager.getLicensingInfo { result ->
            callback(result)
        }
    }

    private fun getBrandConfiguration() {
        MainBus.getInstance()?.send(ShowProgressDialog())
        context?.let { context ->
            ConfigurationManager.didTenantChange(context)
            val scheduleManager = ScheduleManager(context)
            // Only a null configuration is acted on here; a successful result needs no further
            // step in this method.
            scheduleManager.getJsonConfiguration { configuration ->
                if (configuration == null) {
                    onConfigurationErrorBehavior(context)
                }
            }
        }
    }

    /**
     * Order matters: the session is signed out and logged out, with the store removed, before the
     * progress HUD is hidden and the error dialog shown.
     */
    internal fun onConfigurationErrorBehavior(context: Context) {
        ZYLog.logLine("Configuration Error", SISignInFragment::class.java.simpleName, "Server problem!")

        // On error, sign out and log out
        AuthorizationService().signOut(context)
        Utilities.logout(context, wasInactive = false, logoutLicensing = false, removeStoreAfterSignOut = true)
        ProgressDialogManager.getInstance().hide()
        showMissingBrandConfigurationErrorDialog()
    }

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

    private fun attemptUserSignInWithStore(signInInfo: SignInInfo) {
        signedInStoreNumber = signInInfo.storeNumber

        // Falls back to the child fragment manager when no activity callback is set, so the HUD
        // can still be shown.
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
                    // arguments[0] is cast to AccessCodeLookup and arguments[1] to SVError. Any
                    // other non-null type there throws ClassCastException.
                    val token = if (arguments.isNotEmpty() && arguments[0] != null) {
                        arguments[0] as AuthorizationService.AccessCodeLookup
                    } else {
                        null
                    }
                    val error =
                        if (arguments.size > 1 && arguments[1] != null) arguments[1] as SVError else null
                    // On success, the saved login data is verified before the response is handled,
                    // and the HUD is hidden first. On error, the response is handled at once with
                    // a null or partial token.
                    if (null == error) {
                        // Remember the brand account code field
                        terminalSharedPrefs?.setLastBrandAccountCodeFieldData(view?.findViewById<AutoCompleteTextView>(R.id.tenantAutoCompleteTextView)?.text?.trim().toString())
                        setQNetServiceCredentials()
                        ProgressDialogManager.getInstance().hide()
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

    private fun setQNetServiceCredentials() {
        // Clears the stored QNet token so it is not reused for the new sign-in.
        UserDefaultsHelper.getInstance(context).setQNetApiToken(null)
    }
}
