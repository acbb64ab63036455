/*
 * Handles RateThisApp button clicks: Yes passes the context to the shared utilities' rateTheApp,
 * while No and Cancel do nothing.
 */
package com.bridabex.goops.utilities

import android.content.Context

import com.kobakei.ratethisapp.RateThisApp

class RateAppCallback(private val context: Context) : RateThisApp.Callback  {
    override fun onYesClicked() {
        com.bridabex.goops.subventory.utilities.Utilities.getUtilities().rateTheApp(context)
    }

    override fun onNoClicked() {
        // Nothing
    }

    override fun onCancelClicked() {
        // Nothing
    }
}
