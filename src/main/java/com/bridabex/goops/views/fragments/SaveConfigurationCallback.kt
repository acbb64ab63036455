/*
 * Handles the result of saving the containers and bottles configuration. A non-empty String first
 * argument counts as failure: an alert is shown and the progress dialog is hidden. Otherwise the
 * dialog text changes and a forced configuration update starts. ConfigurationUpdatedCallback, run
 * when that update completes, hides the dialog and leaves the screen.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.Utilities

internal class SaveConfigurationCallback(
  private val context: Context,
  private val fragment: ContainersAndBottlesFragment
) : RestServiceClient.CompletionHandlerDynamicParams() {
  override fun callback(vararg arguments: Any?) {
    val errorMessage = arguments.firstOrNull() as? String

    // isNotEmpty() on a null message gives null, so a missing, non-String or empty first argument
    // all take the success branch.
    when (errorMessage?.isNotEmpty()) {
      true -> {
        AlertDialog.Builder(context)
          .setMessage(R.string.containers_and_bottles_saving_failed)
          .setPositiveButton(R.string.ok) { _, _ -> /* Intentionally blank */
          }
          .show()

        ProgressDialogManager.getInstance().hide()
      }

      else -> {
        ProgressDialogManager.getInstance()
          .updateMessage(context.getString(R.string.updating_configuration_))

        (fragment.activity)?.let {
          Utilities.getUtilities().forceUpdateConfiguration(
            it,
            it.supportFragmentManager,
            SettingsGroup(),
            ConfigurationUpdatedCallback(it)
          )
        }
      }
    }
  }
}
