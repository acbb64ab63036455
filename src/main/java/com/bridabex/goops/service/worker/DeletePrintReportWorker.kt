/*
 * Cleans up after print reports that are synced and past expiry, as a WorkManager job run on its
 * worker thread. For each such report it loads the report's template history rows. For each
 * history row it collects the linked report images, removes the link rows, deletes each image and
 * then deletes the history row. The report rows themselves are left in place. The job returns
 * success once the loops finish.
 */
package com.bridabex.goops.service.worker

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.subventory.utilities.ZYLog
import java.util.Date

class DeletePrintReportWorker(private val context: Context, workerParams : WorkerParameters)
    : Worker(context, workerParams) {

    override fun doWork(): Result {
        Log.d("WorkManager", "Do work :delete print report job");
        val sourceType = DeletePrintReportWorker::class.java.simpleName
        ZYLog.logLine("Work manager, check and delete template history", sourceType, "")
        val appDatabase = AppDatabase.getAppDatabase(context)
        // Only synced reports (sync state 1) whose expiry is before now are picked; the rest are
        // kept.
        val printReportEntityList = appDatabase.printReportDao().fetchSyncedAndExpiredReports(1, Date().time)
        // A null list from any DAO query means there is nothing to clean at that level, so that
        // branch is skipped.
        if(printReportEntityList != null) {
            for (printReportEntity in printReportEntityList) {
                val labelTemplateHistoryList = appDatabase.nomeTemplateHistoryDao().getLabelTemplates(printReportEntity.id)
                if(labelTemplateHistoryList != null) {
                    for (templateHistory in labelTemplateHistoryList.filterNotNull()) {
                        // The images are read before their link rows are removed, so the list is
                        // taken while those rows for this history id still exist.
                        val reportImages = appDatabase.reportImageTemplateHistoryDao().getReportImagesToDelete(templateHistory.id)
                        appDatabase.reportImageTemplateHistoryDao().deleteByTemplateHistoryId(templateHistory.id)
                        if(reportImages != null) {
                            for (reportImage in reportImages) {
                                appDatabase.reportImageDao().delete(reportImage)
                            }
                        }
                        appDatabase.nomeTemplateHistoryDao().delete(templateHistory)
                    }
                }
            }
        }

        return Result.success()
    }
}
