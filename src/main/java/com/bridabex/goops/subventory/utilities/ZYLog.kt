/*
 * Routes log text to logcat through SubwayLog and, when this object's own flags allow, to a log
 * repository or to a dated file whose path comes from FileCenter. These flags start false, and
 * only refreshLevel turns them on. Until refreshLevel runs, log, logNoFormat and error reach
 * logcat only. logLine builds a report line with the date, app name, screen name and store number,
 * and always hands it to the repository. writeLogsToFile later copies stored entries into the
 * day's file.
 */
package com.bridabex.goops.subventory.utilities

import android.content.Context
import android.util.Log
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.loadconfiguration.FileCenter
import com.bridabex.goops.utilities.convertToDateUTCStringForReporting
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object ZYLog {
    private var ERROR = false
    private var INFO = false
    private var VERBOSE = false

    @JvmStatic
    fun log(format: String, vararg args: Any?) {
        // Any exception from formatting, such as a specifier that does not match its argument, or
        // from the repository is caught, and the line is dropped without any trace.
        try {
            val logLine = String.format(format, *args)
            // The line is already formatted and goes in with no arguments, so SubwayLog prints it
            // as is rather than formatting it a second time.
            SubwayLog.i(logLine)
            if (INFO) {
                SubWayApplication.injectZYLogRepository().addLog(logLine)
            }
        } catch (e: Exception) {
            return
        }
    }

    /* Builds a dated line with the app name, the screen name and the store number
     * and adds it to the log repository.
     */
    /* The settings screens' callbacks log a message with their class name and nothing else. */
    @JvmStatic
    fun logLine(logInfo: String, class_name: String?) = logLine(logInfo, class_name, "")

    @JvmStatic
    fun logLine(initialMessage: String, screenName: String?, additionalInfo: String?) {
        val flavorToDisplay = SubWayApplication.appContext.getString(R.string.app_name)
        val date = convertToDateUTCStringForReporting(Date().time)
        var constructingString =
            "$date Android - $initialMessage - $flavorToDisplay - 99408 - $screenName - ${UserDefaultManager.storeNumber}"

        // In logcat the extra info is appended with no separator. The stored line gets it after "
        // - ", and only when it is non-empty. For example, extra "x" ends the logcat line with
        // "...<store>x" and the stored line with "...<store> - x".
        if (UserDefaultManager.logZyLogsInLogcat) {
            Log.e("ZYLogs", constructingString + additionalInfo.orEmpty())
        }
        if (!additionalInfo.isNullOrEmpty()) {
            constructingString += " - $additionalInfo"
        }

        SubWayApplication.injectZYLogRepository().addLog(constructingString)
    }

    /* The same line, for the callers that name its parts body, tag and exception. */
    @JvmName("logLineNamed")
    fun logLine(mBody: String, mTag: String, mException: String) = logLine(mBody, mTag, mException as String?)

    @JvmStatic
    fun logNoFormat(logLine: String) {
        SubwayLog.i(logLine)
        if (INFO) {
            appendLog(logLine)
        }
    }

    @JvmStatic
    fun error(message: String?, error: Error?) {
        // A null message or error prints as the text "null".
        val errorLine = String.format("ERROR: %s, error: %s", message, error)
        SubwayLog.e(errorLine)
        if (ERROR) {
            appendLog(errorLine)
        }
    }

    /**
     * Appends the log lines kept in the database to today's log file; the file, or null when it
     * could not be written.
     */
    @JvmStatic
    fun writeLogsToFile(logs: MutableList<com.bridabex.goops.database.settings.ZYLog>, context: Context): File? {
        // The file is opened in append mode, so each call adds its entries after what the file
        // already holds. A null message becomes an empty line.
        val logFile = File(logNameForToday())
        return try {
            BufferedWriter(FileWriter(logFile, true)).use { buf ->
                logs.forEach { log ->
                    buf.append(log.message ?: "")
                    buf.newLine()
                }
            }
            logFile
        } catch (e: IOException) {
            SubwayLog.e("FAILURE: Unable to append data to file: %s", logFile.absolutePath)
            null
        }
    }

    private fun logNameForToday(): String {
        val today = Date()
        val fileCenter = FileCenter()
        return fileCenter.logsFilePathWithDate(today)
    }

    private fun appendLog(text: String) {
        val logFile = File(logNameForToday())
        // If creating the file fails, the failure is logged and the append below is still tried;
        // FileWriter in append mode creates a missing file itself.
        if (!logFile.exists()) {
            try {
                SubWayApplication.checkLogsSpace()
                logFile.createNewFile()
            } catch (e: IOException) {
                SubwayLog.e(
                    "FAILURE: Unable to create logFile: %s",
                    logFile.absolutePath
                )
            }
        }
        try {
            // BufferedWriter, true to set append to file flag
            val buf = BufferedWriter(FileWriter(logFile, true))
            buf.use {
                // Write the text to the file
                val now = Date()
                // kk counts hours from 1 to 24, so midnight prints as 24 rather than 00. Z adds
                // the zone offset, such as +0000.
                val dateFormat = SimpleDateFormat()
                dateFormat.applyPattern("yyyy-MM-dd kk:mm:ss:SSSZ")
                val dateString = dateFormat.format(now)
                var threadID: String? = null
                val currentThread = Thread.currentThread()
                if (currentThread != null) {
                    threadID = currentThread.id.toString()
                }
                if (threadID == null) {
                    threadID = "?"
                }
                val line = String.format("%s [%s] %s", dateString, threadID, text)
                buf.append(line)
                buf.newLine()
            }
        } catch (e: IOException) {
            SubwayLog.e(
                "FAILURE: Unable to append data to file: %s",
                logFile.absolutePath
            )
        }
    }


    /**
     * These are the same thresholds as SubwayLog.refreshLevel. Both must be called for a level
     * change to reach both logcat and the repository or file.
     */
    fun refreshLevel(loggingLevel: Int) {
        ERROR = loggingLevel <= Log.ERROR
        INFO = loggingLevel <= Log.INFO
        VERBOSE = loggingLevel <= Log.VERBOSE
    }
}
