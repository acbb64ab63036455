package com.bridabex.goops.crashreporter.utils

import android.util.Log
import com.bridabex.goops.crashreporter.CrashReporter
import com.bridabex.goops.subventory.utilities.CompressFile
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes a crash report (the stack trace) into CrashReporter's directory, and packs the saved
 * reports into one zip for a support notification.
 */
object CrashUtils {

    private const val TAG = "CrashUtils"
    private const val CRASH_SUFFIX = "_crash.txt"

    fun saveCrashReport(throwable: Throwable) {
        val crashReportPath = CrashReporter.crashReportPath ?: return
        try {
            val directory = File(crashReportPath)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            val timestamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US).format(Date())
            File(directory, timestamp + CRASH_SUFFIX).writeText(throwable.stackTraceToString())
        } catch (e: Exception) {
            Log.e(TAG, "Saving the crash report failed", e)
        }
    }

    /**
     * Zips every saved crash report into [compressedDir]; null when there is none.
     */
    fun getAllCrashes(compressedDir: File): String? {
        val crashReportPath = CrashReporter.crashReportPath ?: return null
        val crashes = File(crashReportPath).listFiles { file -> file.name.endsWith(CRASH_SUFFIX) }
        if (crashes.isNullOrEmpty()) {
            return null
        }
        if (!compressedDir.exists()) {
            compressedDir.mkdirs()
        }
        val zipFile = File(compressedDir, "Crashes.zip")
        CompressFile(crashes.map { it.absolutePath }.toTypedArray(), zipFile.absolutePath).zip()
        return zipFile.absolutePath
    }
}
