package com.bridabex.goops.manager

import com.bridabex.goops.BuildConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Crash reporting for the labelling code: exceptions it only logs are sent to Crashlytics from
 * beta builds.
 */
object CrashlyticsManagerGoOps {

    fun recordExceptionIfBetaBuild(exception: Throwable) {
        if (BuildConfig.BUILD_TYPE == "beta") {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}
