/*
 * When invoked, it stops kiosk mode and minimizes the fragment's activity through LockTaskHelper,
 * gated on Utilities.isManager.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.content.Context

import com.bridabex.goops.utilities.LockTaskHelper
import com.bridabex.goops.utilities.Utilities

internal class KioskModeStopAction(
    private val context: Context,
    private val fragment: SettingsDetailsFragment
) : Function0<Unit> {
    override fun invoke() {
        // Only managers may stop kiosk mode
        if (Utilities.isManager(context)) {
            // fragment.activity is read when the action runs, not when it is constructed.
            LockTaskHelper.stopKioskModeAndMinimize(fragment.activity)
        }
    }
}
