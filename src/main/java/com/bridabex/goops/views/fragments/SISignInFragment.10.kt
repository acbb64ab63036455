package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.bridabex.accuops.debug.R
import com.bridabex.goops.repository.LicenseAgreementRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.RealmManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.services.SubventoryServiceClient
import com.bridabex.goops.subventory.signinviews.LicenseAgreementActivity
import com.bridabex.goops.subventory.signinviews.SignInInfo
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.SVError
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Resource
import com.bridabex.goops.utilities.SignInHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.LicenseAgreementViewModel
import com.bridabex.goops.viewmodel.factories.LicenseAgreementViewModelFactory
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

@SuppressLint("InflateParams")
open class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback, View.OnClickListener {

    internal var accessCodeStoreTextField: EditText? = null
    private var partnerPanel: View? = null
    private var accountCodeFieldsLayout: View? = null
    private var accessCodePanel: View? = null
    internal var callback: MainActivity? = null
    private var signInHelper: SignInHelper? = null
    private var errorAlertDialog: AlertDialog? = null
    private var mSignInInfo: SignInInfo? = null
    internal var terminalSharedPrefs: TerminalSharedPreferences? = null
    private var signedInStoreNumber: String? = null
    private lateinit var licenseAgreementViewModel: LicenseAgreementViewModel
    private var licenseRejected = false

    private fun attemptSignInWithStore(signInInfo: SignInInfo, baseUrl: Any? = null, enterpriseId: String? = null) {
        ProgressDialogManager.getInstance().show((callback?.supportFragmentManager ?: childFragmentManager), activity?.getString(R.string.signing_in_))
        RealmManager.currentInstance().resetUIThreadRealm()

        val previousStoreId = SubWayApplication.getPreviousStoreId(SubWayApplication.getAppContext())
        val currentStoreId = SubWayApplication.getCurrentStoreId(SubWayApplication.getAppContext())

        // Only on a first sign-in, with neither a previous nor a current store recorded, is the
        // store id seeded from the sign-in info and the default Realm copied over for it.
        if (TextUtils.isEmpty(previousStoreId.number) && TextUtils.isEmpty(currentStoreId.number)) {
            SubWayApplication.setCurrentStoreId(SubWayApplication.getAppContext(), StoreManager.StoreId(signInInfo.storeNumber, signInInfo.tenantId))
            RealmService.copyFromDefaultTo(SubWayApplication.getAppContext())
        }

        val authService = AuthorizationService()
        authService.signInWithViewController(context, signInInfo, object : RestServiceClient.CompletionHandlerDynamicParams {
            override fun callback(vararg arguments: Any?) {
                val accessCodeLookup = arguments.getOrNull(0) as AuthorizationService.AccessCodeLookup?
                val error = arguments.getOrNull(1) as SVError?

                if (error == null) {

                    // The brand account field is remembered only outside the Nome flow and the
                    // BohaOps flavor.
                    if(!(SubWayApplication.getIsNomeFlow() || Flavor.isBohaOps())) {
                        terminalSharedPrefs?.setLastBrandAccountCodeFieldData(view?.findViewById<AutoCompleteTextView>(com.bridabex.goops.R.id.tenantAutoCompleteTextView)?.text.toString().trim())
                    }

                    setQNetServiceCredentials()
                    mSignInInfo = signInInfo


                    if (Utilities.isBOHA()) {
                        val allStoresForTenant = StoreManager.authorizedStoresForCurrentTenant().toMutableList()

                        // With no authorized stores for the tenant, the current store is left
                        // unchanged.
                        if (allStoresForTenant.isNotEmpty()) {
                            val currentLocation = Utilities.getCurrentLocationFromToken(context!!)
                            val currentLocationWithPrefix = Utilities.getCurrentLocationPrefixFromToken(context!!) + currentLocation
                            // Matches the store from the token either by its bare or stripped
                            // number or, ignoring case, by the number with the token's prefix;
                            // with no match the first authorized store is used.
                            val matchingStore = allStoresForTenant.find { store ->
                                (currentLocation != null && (store.numberStripped == currentLocation
                                        || store.number == currentLocation)) || store.number.equals(currentLocationWithPrefix, true)
                            }
                            StoreManager.setCurrentStore(context, matchingStore ?: allStoresForTenant.first())
                        }
                    }
                    ProgressDialogManager.getInstance().hide()
                    // Runs only after the progress dialog is hidden, so the biometric prompt is
                    // not covered by it; the sign-in response is handled only once this check
                    // calls back, whatever the user picks.
                    verifyLastSavedLoginData(signInInfo) { _, _ ->
                        handleSignInResponseWithHUD(accessCodeStoreTextField, accessCodeLookup, error)
                    }
                } else {
                    // Errors skip the biometric check and go straight to the response handler,
                    // which is also given the error.
                    handleSignInResponseWithHUD(accessCodeStoreTextField, accessCodeLookup, error)
                }
            }
        },baseUrl)
    }


    private fun verifyLastSavedLoginData(signInInfo: SignInInfo, callback: (Boolean?, Boolean?) -> Unit) {
        // When none of the code-entry panels is showing, nothing was typed on this screen, so
        // there is no login to offer for biometrics and the check passes straight through.
        if (accountCodeFieldsLayout?.visibility != View.VISIBLE &&
            partnerPanel?.visibility != View.VISIBLE &&
            accessCodePanel?.visibility != View.VISIBLE) {
            callback(true, null)
            return
        }
        val lastConfiguredFingerPrintSetting = terminalSharedPrefs?.fingerPrintLoginSetting

        // A device without biometric support or a user who chose "DISABLE" is never asked; "UNSET"
        // always asks, and "SET" asks only when the new sign-in differs from the saved one.
        if(signInHelper?.deviceSupportsAuthenticationWithBiometrics() == false ||
            lastConfiguredFingerPrintSetting == "DISABLE"){
            callback(true, null)
        } else {
            if(lastConfiguredFingerPrintSetting == "UNSET") {
                showBiometricAuthenticationRequestDialog(signInInfo) { success, biometric -> callback(success, biometric) }
            }else {
                if (lastConfiguredFingerPrintSetting == "SET" && signInHelper?.deviceHasSavedLogin() == true) {
                    val lastSavedSignIn = signInHelper?.lastSignInInfo
                    // Sign-ins are compared by their Gson JSON form, so any differing field (store
                    // number, tenant and so on) counts as a new login worth offering to save; a
                    // missing saved login falls through without asking.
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
            signInHelper?.promptBiometricAuthentication(this, signInInfo) { success, biometric -> callback(success, biometric) }
        }
        alertDialog.setNeutralButton(context?.getString(R.string.skip)) { _, _ ->
            callback(true, null)
        }
        // Not cancelable, so the sign-in only continues through one of the three buttons, each of
        // which ends in the callback.
        alertDialog.setCancelable(false)
        errorAlertDialog = alertDialog.create()
        errorAlertDialog?.show()
    }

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

        licenseAgreementViewModel.licenseAgreementVersionAndURLWithCompletion()?.let {
            it.observe(this) { result ->
                if (result != null) {
                    ProgressDialogManager.getInstance().hide()
                    when (result) {
                        is Resource.Success -> {
                            // Only an out-of-date agreement opens the agreement screen; the new
                            // URL and version are saved first, and a current agreement goes on at
                            // once.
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
                                // Request code 1002 is read back in onActivityResult.
                                startActivityForResult(intent, 1002)
                            } else {
                                verifyLicenceAgreementCompleted(true)
                            }
                        }
                        is Resource.Failure -> {
                            verifyLicenceAgreementCompleted(true)
                        }
                    }
                }
            }
        }

    }

    /**
     * Anything other than true, including null from a missing result, counts as a rejection, which
     * sets licenseRejected and signs out.
     */
    private fun verifyLicenceAgreementCompleted(agreement: Boolean?) {
        if (agreement == true) {
            // BohaOps and the Nome flow load licensing info and then brand configuration; other
            // flavors go straight on to picking a store.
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

    internal fun presentBulletinsCompleted() {
        // Store picking needs the hosting MainActivity, so without it nothing happens.
        if (callback != null) {
            pickStore()
        }
    }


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

}
