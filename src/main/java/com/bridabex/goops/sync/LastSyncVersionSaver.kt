/*
 * When invoked, saves the given string as the last sync version in the app's shared preferences,
 * so the write waits until the callback runs.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

private class LastSyncVersionSaver(
    private val context: Context,
    private val stringToCompare: String
) : () -> Unit {

    override fun invoke() {
        AppSharedPreferences.getInstance(context).setLastSyncVersion(stringToCompare)
    }
}
