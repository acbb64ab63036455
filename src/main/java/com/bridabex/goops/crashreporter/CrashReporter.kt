package com.bridabex.goops.crashreporter

import android.content.Context
import com.bridabex.goops.crashreporter.utils.CrashReporterNotInitializedException

/**
 * Keeps where crash reports go: the application initializes it first in onCreate with the crashes
 * directory of the chosen log location; CrashUtils writes and collects the reports there.
 */
object CrashReporter {

    private var applicationContext: Context? = null

    var crashReportPath: String? = null
        private set

    fun initialize(context: Context, crashReportSavePath: String) {
        applicationContext = context.applicationContext ?: context
        crashReportPath = crashReportSavePath
    }

    fun getContext(): Context {
        return applicationContext
            ?: throw CrashReporterNotInitializedException("Initialize CrashReporter : call CrashReporter.initialize(context, crashReportPath)")
    }
}
