/*
 * Runs after a sync completes: it fetches the JSON configuration through ScheduleManager, and on
 * success it requests licensing info, which is only logged. Unless the fragment has already fired
 * an update or the status string is a logout or terminal-status message, it then loads settings
 * for the current store. After that it either forces a configuration update or hides the progress
 * dialog, depending on LicensingInfo.hasBridaBexModels(). The fragment's
 * isUpdateConfigurationFired flag is the shared state that stops the reload from running again.
 * The adapter list is refreshed on both the success and the error path of the configuration fetch.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.bridabex.accuops.debug.R
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleWrapper
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.subventory.manager.SettingsManager
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog

/**
 * The same FragmentActivity serves as the context for ScheduleManager and StoreManager and
 * supplies the fragment manager passed to forceUpdateConfiguration.
 */
internal class ConfigurationSyncCallback(
    private val applicationContext: FragmentActivity,
    private val fragment: SettingsDetailsFragment
) : Function2<Boolean?, String?, Unit> {
    /**
     * shouldLogout carries a status string from the sync, which is compared below against "LOGOUT"
     * and four terminal-status strings.
     */
    override fun invoke(success: Boolean?, shouldLogout: String?) {

        ZYLog.logLine(
            logInfo = "Sync callback",
            class_name = SettingsDetailsFragment::class.java.simpleName
        )
        // A new ScheduleManager is built on each call, and everything after the fetch happens
        // inside its asynchronous listener callbacks.
        val scheduleManager = ScheduleManager(applicationContext)
        scheduleManager.getJsonConfiguration(object : ScheduleManager.JsonConfigurationListener {
            override fun onSuccess(confModel: ConfigurationModel?) {
                // The licensing request is not awaited; the code after it runs straight away,
                // whatever the licensing outcome.
                scheduleManager.getLicensingInfo(object :
                    ScheduleManager.LicensingInfoListener {
                    override fun onSuccess(licensingModuleWrapper: LicensingModuleWrapper?) {
                        ZYLog.logLine(
                            logInfo = "Getting Licensing Info: Success",
                            class_name = SettingsDetailsFragment::class.java.simpleName
                        )
                    }

                    override fun onError(errorMessage: String) {
                        ZYLog.logLine(
                            logInfo = "Getting Licensing Info: Failure",
                            class_name = SettingsDetailsFragment::class.java.simpleName
                        )
                    }
                })
                ZYLog.logLine(
                    logInfo = "Getting configuration - received response from API call",
                    class_name = SettingsDetailsFragment::class.java.simpleName
                )
                try {
                    // The reload runs only while the flag is unset and shouldLogout matches none
                    // of the five strings; a null shouldLogout passes every inequality, so it
                    // counts as no logout.
                    if (!fragment.isUpdateConfigurationFired && shouldLogout != "LOGOUT" && shouldLogout != fragment.getString(R.string.terminal_no_longer_assigned)
                        && shouldLogout != fragment.getString(R.string.terminal_is_no_longer_active) && shouldLogout != fragment.getString(R.string.terminal_assigned_to_new_location)
                        && shouldLogout != fragment.getString(R.string.terminal_deleted_from_portal)
                    ) {
                        val fm = applicationContext.supportFragmentManager
                        val activity: FragmentActivity = applicationContext
                        // With no current store the let block is skipped, yet the flag below is
                        // still set, so no reload happens on a later call either.
                        val store = StoreManager.currentStore(activity)
                        store?.let {
                            SettingsManager.loadBothSettingsIfNeededWithStore(
                                activity,
                                store,
                                null,
                                object : RestServiceClient.CompletionHandlerDynamicParams() {
                                    // Runs once the settings load finishes, by which time the flag
                                    // has already been set.
                                    override fun callback(vararg params: Any) {

                                        ZYLog.logLine(
                                            logInfo = "Loading both settings if needed with store",
                                            class_name = SettingsDetailsFragment::class.java.simpleName
                                        )
                                        // In the forced-update branch this callback does not hide
                                        // the progress dialog; only the else branch sends
                                        // HideProgressDialog.
                                        if (LicensingInfo.hasBridaBexModels()) {

                                            ZYLog.logLine(
                                                logInfo = "Forcing update configuration",
                                                class_name = SettingsDetailsFragment::class.java.simpleName
                                            )
                                            Utilities.getUtilities().forceUpdateConfiguration(
                                                activity,
                                                fm,
                                                SettingsGroup(),
                                                object :
                                                    RestServiceClient.CompletionHandlerDynamicParams() {
                                                    override fun callback(vararg params: Any) {

                                                        ZYLog.logLine(
                                                            logInfo = "Received callback from the update",
                                                            class_name = SettingsDetailsFragment::class.java.simpleName
                                                        )
                                                    }
                                                })
                                        } else {
                                            // If MainBus.instance is null, no event is sent and
                                            // the dialog stays up.
                                            MainBus.instance?.send(
                                                HideProgressDialog()
                                            )
                                        }
                                    }

                                })
                        }
                        // The flag is set right after the asynchronous load is started, not when
                        // it finishes, so a second sync callback arriving in between is still
                        // blocked.
                        fragment.isUpdateConfigurationFired = true
                    }
                } catch (exception: Exception) {
                    // Any exception thrown inside the try, including from getString or the
                    // settings setup, is logged and swallowed; if it is thrown before the flag is
                    // set, a later call will retry.
                    Log.e("Settings", "Loading settings after sync failed", exception)
                }
                // Runs after the try block, even if an exception was caught and logged above, so the list
                // refreshes in every success case.
                fragment.mAdapter?.changeList()
            }

            override fun onError(errorMessage: String) {
                // The error path hides the dialog directly through ProgressDialogManager, not
                // through the bus, before showing the sync error dialog.
                ProgressDialogManager.getInstance().hide()
                fragment.showSyncErrorDialog()
                Log.i("Settings", errorMessage)

                ZYLog.logLine(
                    logInfo = errorMessage,
                    class_name = SettingsDetailsFragment::class.java.simpleName
                )

                // The list is refreshed even on failure, so the settings screen redraws in both
                // outcomes.
                fragment.mAdapter?.changeList()
            }
        })

    }

}
