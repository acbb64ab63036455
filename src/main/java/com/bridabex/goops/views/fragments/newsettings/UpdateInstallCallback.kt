/*
 * Handles an update confirmation by saving the click time, asking the update manager to install
 * the APK at the given path, and closing the dialog. If installation reports failure, it shows a
 * toast naming the app and posts a bus event to hide the progress dialog.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import com.bridabex.accuops.debug.R
import com.bridabex.appupdate.AppUpdateManager
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

internal class UpdateInstallCallback(
    private val context: Context,
    private val pathToApk: String?,
    private val dialog: DialogInterface,
    private val fragment: SettingsDetailsFragment
) : (Boolean, String?) -> Unit {
    override fun invoke(canDownloadUpdate: Boolean, message: String?) {
        // Record when the user clicked update
        val currentTime = System.currentTimeMillis()
        AppSharedPreferences.getInstance(context).setUserClickedUpdate(currentTime)

        // Install the update
        val canUpdate = AppUpdateManager.getInstance()?.installUpdate(pathToApk)
        // The dialog closes whether or not the install started.
        dialog.dismiss()

        // Show error if can't update
        if (canUpdate == false) {
            Toast.makeText(
                context,
                "${fragment.getString(R.string.failed_to_update)} ${fragment.getString(R.string.app_name)}",
                Toast.LENGTH_SHORT
            ).show()
            // Hide the progress dialog
            MainBus.getInstance()?.send(HideProgressDialog())
        }
    }
}
