/*
 * Runs when a configuration update completes, ignoring its arguments. It hides the shared progress
 * dialog and then presses back on the hosting activity.
 */
package com.bridabex.goops.views.fragments

import androidx.fragment.app.FragmentActivity
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.utilities.ProgressDialogManager

class ConfigurationUpdatedCallback(
  private val activity: FragmentActivity
) : RestServiceClient.CompletionHandlerDynamicParams() {
  override fun callback(vararg arguments: Any?) {
    ProgressDialogManager.getInstance().hide()
    // runOnUiThread puts the back navigation on the main thread, whichever thread delivers this
    // completion.
    activity.runOnUiThread {
      activity.onBackPressed()
    }
  }
}
