/*
 * Records app state as Crashlytics custom keys so that it appears in later crash reports. Each
 * public method fixes one key name and sends its value through updateLog. Boolean values are
 * stored as the strings true or false, and setting a key again replaces its earlier value.
 */
package com.bridabex.goops.utilities

import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseCrashlyticsLogging {
    companion object {
        private var firebaseInstance: FirebaseCrashlytics? = FirebaseCrashlytics.getInstance()

        // Store the value as a Crashlytics custom key
        private fun updateLog(tag: String, value: String) {
            // Fetches the instance again if the fetch made when the companion was initialized left
            // it null.
            if (firebaseInstance == null)
                firebaseInstance = FirebaseCrashlytics.getInstance()
            firebaseInstance?.setCustomKey(tag, value)
        }

        fun updateVisibleFragment(value: String) {
            updateLog("visibleFragment", value)
        }

        fun updateCurrentActivity(value: String) {
            updateLog("activityName", value)
        }

        fun updateDisplayedSettings(value: String) {
            updateLog("displayedSettings", value)
        }

        fun updateIsSyncRunning(value: Boolean) {
            updateLog("wasNormalSyncRunning", value.toString())
        }

        fun updateSyncShouldRestart(value: Boolean) {
            updateLog("syncShouldRestart", value.toString())
        }

        fun updateIsLoggedInSupport(value: Boolean) {
            updateLog("isLoggedInAsSupport", value.toString())
        }

        fun updateIsTablet(value: Boolean) {
            updateLog("isTablet", value.toString())
        }
    }
}
