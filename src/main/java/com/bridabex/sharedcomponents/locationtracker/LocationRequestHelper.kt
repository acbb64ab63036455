/*
 * Records in default shared preferences, under the key "location-updates-requested", whether
 * location updates are requested; apply() writes asynchronously.
 */
package com.bridabex.sharedcomponents.locationtracker

import android.content.Context
import android.preference.PreferenceManager

object LocationRequestHelper {
    fun setRequesting(context: Context, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean("location-updates-requested", value)
            .apply()
    }
}
