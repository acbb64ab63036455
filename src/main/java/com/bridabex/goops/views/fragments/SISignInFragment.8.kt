package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import com.bridabex.accuops.debug.R
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.interfaces.AccountRegistrationListener
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.nome.NomeManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.NomeLoginRequestBody
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.services.EmailService
import com.bridabex.goops.subventory.utilities.Credentials
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UIAlertView
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.constants.UserManagement
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.disposables.CompositeDisposable

@SuppressLint("InflateParams")
open class SISignInFragment : MvvmFragment(), TroubleshootDialogListener, SwitchUsersDialogCallback,
    View.OnClickListener {

    var callback: MainActivity? = null

    private val compositeDisposable = CompositeDisposable()

    private var currentLocationId: Int? = null
    private var licenseRejected = false
    private var user: NomeUser? = null
    private var tenantLoadingProgressBar: ProgressBar? = null
    private var serialNumber: String? = null
    internal var terminalSharedPrefs: TerminalSharedPreferences? = null
    private var accessCodeLookup: AuthorizationService.AccessCodeLookup? = null

    /**
     * Any existing session is ended before a new one starts, so a session is never left from an
     * earlier user. A session starts only when the user has an id; otherwise only the log line is
     * written.
     */
    private fun startNomeSession() {
        val nomeSessionManager = activity?.let { SessionManager(it) }
        nomeSessionManager?.endSession()

        user?.id?.let { publicID ->
            nomeSessionManager?.startSession(
                "${user?.firstName} ${user?.lastName}",
                publicID,
                user?.role,
                user?.employeeId
            )
        }

        if (user != null) ZYLog.logLine(
            "Starting nome session... ${user?.firstName} ${user?.lastName}",
            SISignInFragment::class.java.simpleName,
            "ID = ${user?.id} | Employee ID = ${user?.employeeId}"
        ) else ZYLog.logLine(
            "Starting nome session... ",
            SISignInFragment::class.java.simpleName,
            ""
        )
    }

    /**
     * Passes on the configuration and its accompanying string exactly as ScheduleManager delivers
     * them.
     */
    internal fun updateConfigurationFile(
        context: Context,
        callback: (Pair<ConfigurationModel, String>) -> Unit
    ) {
        ScheduleManager(context).getJsonConfiguration { configuration ->
            callback(configuration)
        }
    }

    /**
     * Clears the cached access code lookup, then unregisters the device on the UI thread. The
     * unauthorized-locations dialog appears only after unregistering completes.
     */
    private fun noStoresAlert() {
        context?.let { mContext ->
            accessCodeLookup = null
            callback?.runOnUiThread {
                KioskDataManager(mContext, AppDatabase.getAppDatabase(mContext))
                    .unregisterDevice(mContext) {
                        showUnauthorizedLocations()
                    }
            }
        }
    }

    /**
     * Shows the device serial number in the message so the user can quote it to support. The
     * dialog cannot be cancelled, so one of its two buttons must be chosen.
     */
    internal fun showUnauthorizedLocations() {
        val mActivity = activity
        if (mActivity != null) {
            val message = buildString {
                append(getString(R.string.there_were_no_authorized_locations_available_for_your_sign_in_please_register_first_or_use_demo_mode_contact_support_for_further_assistance_at_support_bridabex_com_))
                append("\n\n")
                append("${mActivity.getString(R.string.device_Id)}: ${NomeUtils.getDeviceSerialNumber(mActivity)}")
            }

            AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
                .setTitle(getString(R.string.no_authorized_locations))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                    dialog.dismiss()
                    // Also hides any loading indicator that was left showing behind this dialog.
                    ProgressDialogManager.getInstance().hide()
                }.setNegativeButton(getString(R.string.support)) { dialog, _ ->
                    dialog.dismiss()
                    ProgressDialogManager.getInstance().hide()
                    EmailService.emailSupportFromViewController(mActivity)
                }
                .setCancelable(false)
                .create()
                .show()
        }
    }

    /**
     * Clears the API token, the signed-out state and both credential stores. On BOHA builds it
     * also forgets the location and rechecks the terminal.
     */
    internal fun signOutAndResetCredentials() {
        val udh = UserDefaultsHelper.getInstance(context)
        udh.qNetApiToken = null
        udh.setSignedOut(context)
        TokenCredentials.resetCredentials(context)
        this.context?.let {
            Credentials.resetCredentials(it)
        }

        if (Utilities.isBOHA()) {
            currentLocationId = null
            checkTerminal()
        }
    }

    private fun signInNomeDirectly(
        ctx: Context,
        accountCode: String?,
        locationNumber: String?,
        locationKey: String?
    ) {
        // All three entries must be non-empty before registration is attempted. Otherwise the
        // progress dialog is hidden and a missing-entry alert is shown.
        if (!accountCode.isNullOrEmpty() && !locationNumber.isNullOrEmpty() && !locationKey.isNullOrEmpty()) {
            ProgressDialogManager.getInstance().show(childFragmentManager, getString(R.string.loading_))
            NomeManager(context).also {
                context?.let { context ->
                    val disposable = it.registerDevice(
                        context,
                        accountCode,
                        locationNumber,
                        locationKey,
                        object : AccountRegistrationListener {
                            override fun onSuccess() {
                                ProgressDialogManager.getInstance().hide()
                                // Marks the application as being in the Nome flow before checking
                                // the terminal, which then continues sign-in.
                                SubWayApplication.setIsNomeFlow(true)
                                checkTerminal()
                            }

                            override fun onFailure(message: String?) {
                                ProgressDialogManager.getInstance().hide()
                                AlertDialog.Builder(this@SISignInFragment.context, R.style.MaterialAlertDialogStyle).setMessage(
                                    message
                                        ?: getString(R.string.sign_in_failed)
                                ).setCancelable(false)
                                    .setPositiveButton(this@SISignInFragment.context?.getString(R.string.dismiss), null)
                                    .create().show()
                            }
                        }
                    )
                    // The registration is kept in compositeDisposable together with the terminal
                    // lookup subscription.
                    disposable?.let { registration -> compositeDisposable.add(registration) }
                }
            }
        } else {
            ProgressDialogManager.getInstance().hide()
            UIAlertView.showAlertWithTitle(
                activity,
                ctx.getString(R.string.required_entry_missing),
                ctx.getString(R.string.a_required_entry_is_needed_for_sign_in_)
            )
        }
    }

    /**
     * Logs the device and environment endpoints, then asks for terminal info. It returns early
     * when the fragment has no activity. Status codes select the next step: 1 proceeds to sign-in,
     * 0 and unknown codes report that the location does not exist, 2 and 3 branch on flavor, and 4
     * retries.
     */
    fun checkTerminal() {
        ZYLog.logLine("Device ID: ${context?.let { NomeUtils.getDeviceSerialNumber(it) }}", SISignInFragment::class.java.simpleName, "")
        ZYLog.logLine("NOME_API_BASE_URL: ${EnvironmentManager.getCurrentEnvironment().nomeBaseUrl}", SISignInFragment::class.java.simpleName, "")
        ZYLog.logLine("NOME_LOGIN: ${EnvironmentManager.getCurrentEnvironment().nomeLoginUri}", SISignInFragment::class.java.simpleName, "")

        switchToNomeUrl()
        val mActivity = activity ?: return
        val nomeManager = NomeManager(mActivity)
        nomeManager.getTerminalInfoFunction(
            context
        ) { status, serialNumber, id, shouldShowAssignUserDialog ->

            terminalSharedPrefs?.saveString("deviceRegistrationID", serialNumber.orEmpty())
            tenantLoadingProgressBar?.visibility = View.GONE
            // A callback for the location already recorded is ignored, so a repeated result for
            // the same terminal does not rerun the sign-in flow. Leaving currentLocationId
            // unchanged while licenseRejected is set lets that same location be processed again.
            if (!(currentLocationId != null && currentLocationId == id)) {
                if (!licenseRejected) currentLocationId = id
                when (status) {
                    1 -> {
                        SubWayApplication.setIsNomeFlow(true)
                        val mContext = context ?: return@getTerminalInfoFunction
                        this.serialNumber = serialNumber
                        // After a rejected license, terminal-registration devices must confirm the
                        // license prompt before signing in; other devices go back to account code
                        // entry.
                        if (licenseRejected) {
                            if (DeviceIdHelper.isTerminalRegistration()) showAlertDialog(
                                null,
                                getString(R.string.proceed_license_agreement),
                                getString(R.string.ok)
                            ) { handleTerminalSuccessStatus(mContext, nomeManager) }
                            else showAccountCodeInput()
                            // The flag is cleared only after the prompt is shown, so the next
                            // callback for this location records currentLocationId again.
                            licenseRejected = false
                        } else handleTerminalSuccessStatus(mContext, nomeManager)
                        com.bridabex.goops.subventory.utilities.Utilities.dismissKeyboard(context, view)
                    }

                    3 -> {
                        if (Flavor.isBohaOps()) {
                            hideKeyboard()
                            showAccountCodeInput()
                        } else checkForPreviousSavedAccountorBrand()
                    }
                    2 -> {
                        if (Flavor.isBohaOps()) {
                            if (shouldShowAssignUserDialog == true) {
                                if (DeviceIdHelper.isTerminalRegistration()) assignUserToTerminalDialog()
                                else showAccountCodeInput()
                            } else {
                                hideKeyboard()
                                showTerminalDoesNotExist(R.string.failed_fetch_terminal_info)
                            }
                        } else {
                            if (Flavor.isGoOps() && DeviceIdHelper.isTerminalRegistration()) assignUserToTerminalDialog()
                            else checkForPreviousSavedAccountorBrand()
                        }

                    }
                    0 -> {
                        hideKeyboard()
                        showTerminalDoesNotExist(R.string.location_does_not_exist)
                    }
                    // Status 4 restarts the terminal lookup with no limit on retries, so a result
                    // that keeps coming back as 4 keeps requesting.
                    4 -> checkTerminal()
                    else -> showTerminalDoesNotExist(R.string.location_does_not_exist)
                }
            }
        }?.let { compositeDisposable.add(it) }
    }

    private fun handleTerminalSuccessStatus(context: Context, nomeManager: NomeManager) {
        // The no-users message only appears after at least one sign-in attempt, when user
        // management is Required and the application has flagged that no users are assigned.
        if (MainActivity.loginAttemptsCount > 0 &&
            AppSharedPreferences.getInstance(
                context
            ).userManagement === UserManagement.Required && SubWayApplication.noUsersAssigned
        ) {
            showNoUsersAssignedMessage()
        } else {
            // Sign-in is tried at most three times, counted by the shared
            // MainActivity.loginAttemptsCount. After that the error dialog takes over, and
            // dismissing it resets the count to zero.
            if (MainActivity.loginAttemptsCount < 3) {
                MainActivity.loginAttemptsCount++
                serialNumber?.let { mSerialNumber ->
                    attemptNomeSignInWithStore(
                        NomeLoginRequestBody(
                            mSerialNumber,
                            null,
                            null,
                            nomeManager.getNoLoginKey(mSerialNumber)
                        ), null
                    )
                }
            } else {
                showLoginErrorMessage()
            }
        }
    }

    fun showTerminalDoesNotExist(stringID: Int) {
        // On terminal-registration devices dismissing the dialog rechecks the terminal; on other
        // devices it reopens account code entry.
        val onClick = if (DeviceIdHelper.isTerminalRegistration()) DialogInterface.OnClickListener { _, _ ->
            checkTerminal()
        } else DialogInterface.OnClickListener { _, _ ->
            showAccountCodeInput()
        }

        // The dialog can be cancelled only where environment switching is allowed.
        showAlertDialogWithHelpTools(
            message = getString(stringID),
            cancellable = EnvironmentManager.isEnvironmentSwitchingAllowed(),
            positiveButtonText = getString(R.string.dismiss),
            listener = onClick
        )
    }

    private fun showMissingBrandConfigurationErrorDialog() {
        val onClick = if(DeviceIdHelper.isTerminalRegistration()) DialogInterface.OnClickListener { _, _ ->
            checkTerminal()
        } else DialogInterface.OnClickListener { _, _ ->
            showAccountCodeInput()
        }

        // This dialog can never be cancelled, so the user must use the dismiss action.
        showAlertDialogWithHelpTools(
            message = getString(R.string.missing_brand_configuration),
            cancellable = false,
            positiveButtonText = getString(R.string.dismiss),
            listener = onClick
        )
    }

    private fun showLoginErrorMessage() {
        // The dialog can be cancelled only in debug builds.
        showAlertDialogWithHelpTools(
            message = getString(R.string.error_login_failure),
            cancellable = BuildConfig.DEBUG,
            positiveButtonText = getString(R.string.dismiss),
            listener = DialogInterface.OnClickListener { _, _ ->
                MainActivity.loginAttemptsCount = 0
                // Clearing currentLocationId lets the next checkTerminal result for the same
                // location pass the duplicate check at the top of its callback.
                currentLocationId = null
                if (DeviceIdHelper.isTerminalRegistration()) checkTerminal()
                else showAccountCodeInput()
            })
    }


    private fun showNoUsersAssignedMessage() {
        // The flag is cleared before the dialog is shown, so the next success status tries sign-in
        // instead of showing this message again.
        SubWayApplication.noUsersAssigned = false
        showAlertDialogWithHelpTools(
            getString(R.string.error_no_users_assigned_title),
            getString(R.string.error_no_users_assigned_message),
            BuildConfig.DEBUG,
            getString(R.string.dismiss),
            DialogInterface.OnClickListener { _, _ ->
                MainActivity.loginAttemptsCount = 0
                // Cleared for the same reason as after a login error, so the retried lookup is not
                // ignored as a repeat.
                currentLocationId = null
                if (DeviceIdHelper.isTerminalRegistration()) checkTerminal()
                else showAccountCodeInput()
            })
    }
}
