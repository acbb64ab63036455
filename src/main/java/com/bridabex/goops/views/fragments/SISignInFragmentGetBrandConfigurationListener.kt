/*
 * Listens for a brand configuration fetch. On success it applies the returned model through
 * ConfigurationManager. If the model was applied, it tells the fragment that bulletins are
 * completed. If it was not applied, or the fetch reports an error, it logs the problem and runs
 * the fragment's configuration error behaviour.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.util.Log
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.manager.ConfigurationManager
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.subventory.utilities.ZYLog

class SISignInFragmentGetBrandConfigurationListener(private val context: Context,
                                                    private val signInFragment: SISignInFragment) :
    ScheduleManager.JsonConfigurationListener {
    override fun onSuccess(result: ConfigurationModel?) {
        // Only the first component of the pair returned by the manager is read; the second is
        // discarded.
        val (wasImplemented, _) = ConfigurationManager.implementConfigurationLogic(context, result)
        if (!wasImplemented) {
            ZYLog.logLine("Didn't get brand configuration", SISignInFragment::class.java.simpleName, "error getting licensing in sign in")
            signInFragment.onConfigurationErrorBehavior(context)
            return
        }
        // Both branches call presentBulletinsCompleted, so the outcome is the same whatever the
        // licensing check returns.
        if (LicensingInfo.hasBridaBexModels()) {
            signInFragment.presentBulletinsCompleted()
        } else {
            signInFragment.presentBulletinsCompleted()
        }
    }

    override fun onError(errorMessage: String) {
        Log.e("error", errorMessage)
        // Any exception thrown by logging or by the error behaviour is caught and printed, so it
        // does not leave onError.
        try {
            ZYLog.logLine("Didn't get brand configuration", SISignInFragment::class.java.simpleName, errorMessage.toString())
            signInFragment.onConfigurationErrorBehavior(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
