/*
 * In non-debuggable builds, exceptions from the main looper and other threads go to one handler.
 * It saves a crash report, logs the stack trace and restarts at LaunchViewActivity in a cleared
 * task. Recent crash times are kept in UserDefaultsHelper, and the restart intent says whether
 * three crashes fell within five minutes.
 */
package com.bridabex.goops.subventory.main

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.multidex.MultiDexApplication

import com.bridabex.goops.crashreporter.utils.CrashUtils
import com.bridabex.goops.subventory.signinviews.LaunchViewActivity
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper

import java.util.Date

open class BaseMultiDexApplication : MultiDexApplication() {
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private val PERIOD_OF_TIME = 5 * 60 * 1000
    private val MAX_COUNT_CRASH_DURING_TIME = 3
    private val DELIMITER = "|"

    override fun onCreate() {
        super.onCreate()
        val isDebuggable = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        if(!isDebuggable) {
            setupExceptionHandler()
        }
    }

    private fun setupExceptionHandler() {
        // Re-entering Looper.loop after each caught exception keeps the main thread handling
        // messages once the crash handler has run.
        Handler(Looper.getMainLooper()).post {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    uncaughtException(e) }
            } }
        // Handles exceptions thrown on other threads, plus any that escape the loop above.
        Thread.setDefaultUncaughtExceptionHandler { _, exception ->
            uncaughtException(exception) }
    }

    private fun uncaughtException(throwable: Throwable) {
        CrashUtils.saveCrashReport(throwable)
        val intent = Intent(this, LaunchViewActivity::class.java)
        val mesageWithDetailsOfCrash = throwable.stackTraceToString()

        Log.d("Crash-Logs", mesageWithDetailsOfCrash)

        intent.putExtra("messageWithDetailsOfCrash", mesageWithDetailsOfCrash)
        intent.putExtra("needShowDialogAfterCrash", needShowDialogAfterCrash())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun needShowDialogAfterCrash(): Boolean {
        var needShowDialog = false
        val now = Date()
        val nowTimestamp = now.time

        UserDefaultsHelper.getInstance(this).apply {
            val stringCrashTimeInfo = crashTimeInfo

            val arrayCrashTimeInfo = stringCrashTimeInfo.split(DELIMITER)

            // Empty or non-numeric parts are dropped, and so are timestamps 300000 ms or older;
            // e.g. stored 100000|250000 at now 450000 keeps only 250000.
            val newCrashTimes = ArrayList(arrayCrashTimeInfo
                .filter { it.isNotEmpty() }
                .mapNotNull {
                    try {
                        it.toLong()
                    } catch (e: Exception) {
                        null
                    }
                }.filter { nowTimestamp - it < PERIOD_OF_TIME })

            newCrashTimes.add(nowTimestamp)

            // With the current crash added, two recent ones make three, which clears the history
            // and asks for the dialog; otherwise the pruned list is saved back.
            if (newCrashTimes.size >= MAX_COUNT_CRASH_DURING_TIME) {
                setCrashTimeInfo(this@BaseMultiDexApplication, "")

                needShowDialog = true
            } else {
                val newCrashTimeInfoString = newCrashTimes.joinToString(DELIMITER) { it.toString() }
                setCrashTimeInfo(this@BaseMultiDexApplication, newCrashTimeInfoString)
            }

            Log.d("Crash-Logs", crashTimeInfo)
        }

        return needShowDialog
    }
}
