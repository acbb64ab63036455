/*
 * Provides diagnostics helpers: Crashlytics breadcrumbs, a sorted list of log file paths and log
 * level changes. setLogLevelWithName maps an English level name to a number, saves it through
 * UserDefaultsHelper, then refreshes SubwayLog and ZYLog from the saved value.
 */
package com.bridabex.goops.subventory.services

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.loadconfiguration.FileCenter
import com.bridabex.goops.subventory.utilities.SubwayLog
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import java.util.Collections

object Diagnostics {

    /**
     * While this is false, breadcrumbs are formatted but never sent to Crashlytics.
     */
    private var ALLOW_CRASHLYTICS: Boolean = false

    @JvmStatic
    fun leaveBreadcrumb(stringFormat: String?, vararg arguments: Any?) {
        try {

            val format = stringFormat ?: ""

            // If formatting fails, for example with a bad format specifier, the raw format string
            // is logged instead.
            val message = String.format(format, *arguments)
            if (ALLOW_CRASHLYTICS) {
                FirebaseCrashlytics.getInstance().log(message)
            }
        } catch (e: Exception) {
            if (ALLOW_CRASHLYTICS) {
                FirebaseCrashlytics.getInstance().log(stringFormat ?: "")
            }
        }
    }

    @JvmStatic
    fun logFilePaths(context: Context?, numberOfFiles: Int?): List<String> {
        val messages = ArrayList<String>()

        val fileCenter = FileCenter()
        // numberOfFiles is passed straight to FileCenter, which decides how many files to load.
        val logFiles = fileCenter.loadLogFiles(numberOfFiles)

        // newest names first, case-insensitive
        Collections.sort(logFiles) { lhs: FileCenter.SIFile, rhs: FileCenter.SIFile ->
            rhs.name.compareTo(lhs.name, true)
        }

        for (file in logFiles) {
            val path = file.fullPath
            messages.add(path)
        }

        return messages
    }

    @JvmStatic
    fun setLogLevelWithName(ctx: Context, name: String) {
        // Names are compared with English resources. Off, error, warn and info match
        // case-insensitively; debug and verbose must match exactly. For example, "WARN" gives 5
        // and "Off" gives 9999. An unknown name only logs an error and keeps the current level.
        if (name.equals(
                Utilities.getStringEnglish(ctx, R.string.off),
                ignoreCase = true
            )
        ) setLogLevel(ctx, 9999) else if (name.equals(
                Utilities.getStringEnglish(ctx, R.string.str_error),
                ignoreCase = true
            )
        ) setLogLevel(ctx, 6) else if (name.equals(
                Utilities.getStringEnglish(ctx, R.string.warn),
                ignoreCase = true
            )
        ) setLogLevel(ctx, 5) else if (name.equals(
                Utilities.getStringEnglish(ctx, R.string.info),
                ignoreCase = true
            )
        ) setLogLevel(ctx, 4) else if (name == Utilities.getStringEnglish(
                ctx,
                R.string.debug
            )
        ) setLogLevel(ctx, 3) else if (name == Utilities.getStringEnglish(
                ctx,
                R.string.verbose
            )
        ) setLogLevel(ctx, 2) else SubwayLog.e(
            "Invalid LogLevel name: %s", name
        )
    }

    /**
     * The level is saved before it is applied, because setupLogLevel reads it back from storage.
     */
    private fun setLogLevel(ctx: Context, logLevel: Int) {

        UserDefaultsHelper.getInstance(ctx).setLogLevel(ctx, logLevel)
        setupLogLevel(ctx)
    }

    private fun setupLogLevel(ctx: Context) {

        // Both loggers get the same stored level, so they stay in step.
        val ddLogLevel: Int = UserDefaultsHelper.getInstance(ctx).logLevel()
        SubwayLog.refreshLevel(ddLogLevel)
        ZYLog.refreshLevel(ddLogLevel)
    }

}
