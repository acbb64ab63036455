/*
 * Deletes stored print reports and then media reports older than a cutoff of REPORTS_KEPT_DAYS
 * days before the trigger time. The work runs on the IO dispatcher, and the optional callback gets
 * the trigger time back with whether both deletions finished.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Deletes the print and media reports kept on the device for longer than REPORTS_KEPT_DAYS
 * before the time the purge was triggered.
 */
object OfflineDataPurgeManager {
    private const val REPORTS_KEPT_DAYS = 30

    fun purgeOldData(timeTriggered: Long, callback: ((Long, Boolean) -> Unit)?) {
        // A new scope is created for each call, so the purge is not cancelled with any screen. The
        // callback runs on an IO thread, not the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val success = try {
                val calendar = Calendar.getInstance()
                calendar.time = Date(timeTriggered)
                // The cutoff keeps the time of day. Example: triggered at 14:00 on a day, the
                // cutoff is 14:00 thirty days earlier.
                calendar.add(Calendar.DAY_OF_YEAR, -REPORTS_KEPT_DAYS)
                val appDatabase = AppDatabase.getAppDatabase(SubWayApplication.getAppContext())
                // If the print purge throws, the media purge is not attempted and the callback
                // gets false.
                appDatabase.printReportDao().purgeReportsBeforeDate(calendar.time)
                appDatabase.mediaReportDao().purgeReportsBeforeDate(calendar.time)
                ZYLog.logLine("Purged reports before ${calendar.time}", OfflineDataPurgeManager::class.java.simpleName, "")
                true
            } catch (e: Exception) {
                ZYLog.logLine("Purge failed", OfflineDataPurgeManager::class.java.simpleName, e.toString())
                false
            }
            callback?.invoke(timeTriggered, success)
        }
    }
}
