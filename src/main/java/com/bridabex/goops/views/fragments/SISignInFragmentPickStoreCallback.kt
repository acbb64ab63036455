/*
 * Runs after a store is picked and first refreshes the configuration file. On success it shows a
 * progress dialog through the bus and runs an offline sync. When the sync finishes, it starts the
 * sync alarm, hides the dialog and asks the main activity to choose the startup scene. On a
 * configuration error it shows a short toast and signs out, resetting the credentials.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.widget.Toast
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.ShowProgressDialog

internal class SISignInFragmentPickStoreCallback(private val signInFragment: SISignInFragment,
                                                 private val context: Context,
                                                 private val callback: MainActivity) {
    /**
     * The licensing result passed in is not read; only the error from updateConfigurationFile
     * decides which path runs.
     */
    operator fun invoke(result: Pair<LicensingModuleConfiguration?, String?>) {
        signInFragment.updateConfigurationFile(context) { (_, error) ->
            if (error == null) {
                // MainBus.getInstance() may return null, in which case no show or hide event is
                // sent.
                MainBus.getInstance()?.send(ShowProgressDialog())
                // The second argument is null and all seven flags are false. The callback ignores
                // both of its results, so the startup scene is set whether or not the sync
                // succeeded.
                OfflineDataManager.sync(context, null, false, false, false, false, false, false, false) { _: Boolean?, _: String? ->
                    ZYLog.logLine("Sync callback", SISignInFragment::class.java.simpleName, "")
                    SyncAlarmManager.startSync(false)
                    MainBus.getInstance()?.send(HideProgressDialog())
                    // The startup scene is chosen only after the sync completes.
                    callback.setStartupScene(false)
                }
            } else {
                Toast.makeText(
                    context,
                    signInFragment.getString(R.string.error_loading_location_configuration),
                    Toast.LENGTH_SHORT
                ).show()
                signInFragment.signOutAndResetCredentials()
            }
        }
    }
}
