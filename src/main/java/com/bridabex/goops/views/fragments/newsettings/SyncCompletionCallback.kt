/*
 * After a sync it hides the progress dialog and looks for print reports that are still unsynced.
 * If there are none, it clears app data through the fragment; otherwise it posts
 * DataLossConfirmation on MainBus, so records that were never synced are not wiped without the
 * user confirming.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.content.Context

import com.bridabex.goops.nome.dao.PrintReportDao
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.DataLossConfirmation
import com.bridabex.goops.utilities.bus.events.HideProgressDialog

internal class SyncCompletionCallback(
    private val printReportDao: PrintReportDao,
    private val fragment: SettingsDetailsFragment,
    private val context: Context
) : Function2<Boolean?, String?, Unit> {

    override fun invoke(success: Boolean?, message: String?) {
        MainBus.instance?.send(HideProgressDialog())
        ZYLog.logLine(
            logInfo = "Sync callback",
            class_name = SettingsDetailsFragment::class.java.simpleName
        )
        // The result is also written into the log line below, so the remaining records appear in
        // the log.
        val remainingRecords = printReportDao.fetchAllNotSynced(0)
        ZYLog.logLine(
            logInfo = "After sync here is the remaining records" + remainingRecords?.toString(),
            class_name = SettingsDetailsFragment::class.java.simpleName
        )
        // A null result is treated the same as an empty list, so app data is cleared in that case
        // too.
        if (remainingRecords.isNullOrEmpty()) {
            ZYLog.logLine(
                logInfo = "Clearing app data",
                class_name = SettingsDetailsFragment::class.java.simpleName
            )
            fragment.clearAppData(context)

        } else {
            // There are lost data
            MainBus.instance?.send(DataLossConfirmation())
        }
    }

}
