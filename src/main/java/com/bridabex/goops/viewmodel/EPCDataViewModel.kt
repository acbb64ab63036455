/*
 * Loads the day's EPC print records from the local database, groups them by report into display
 * entries, and publishes them through a LiveData pair whose Boolean tells the observer whether
 * loading has finished. fetchEPCDataForToday first posts what is already stored with false. It
 * then, on an IO coroutine, has KioskDataManager fetch print reports from the server for that date
 * and posts a fresh read with true.
 */
package com.bridabex.goops.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.entity.EPCDataDisplay
import com.bridabex.goops.entity.EPCDataDisplayGrouped
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.utilities.OnBarcodeUtils
import com.bridabex.goops.utilities.toTimestampBeginningOfDay
import com.bridabex.goops.utilities.toTimestampEndOfDay

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EPCDataViewModel(private var appDatabase: AppDatabase) : ViewModel() {

    val epcListLiveData = MutableLiveData<Pair<ArrayList<EPCDataDisplay>, Boolean>>()

    fun fetchEPCDataForToday(context: Context, date : Date) {
        val kioskDataManager = KioskDataManager(context, appDatabase)
        // This first read runs on the caller's thread before the coroutine starts, so the screen
        // can show local data while the server fetch is pending.
        getEPCData(date, false)
        CoroutineScope(Dispatchers.IO).launch {
            kioskDataManager.fetchPrintReportsFromServerForSync(context, date)
            // Reading again only after the fetch returns means the list posted with true includes
            // whatever the sync stored.
            getEPCData(date, true)
        }

    }

    /**
     * Reads EPC rows between the start and end of the given day; a null result is treated as an
     * empty list, which posts an empty list.
     */
    private fun getEPCData(date: Date, stopLoading: Boolean) {
        val printReportEPCs = appDatabase.epcDao()
            .getEpcDataDisplay(date.toTimestampBeginningOfDay(), date.toTimestampEndOfDay()) ?: listOf()

        // One display entry per report, carrying the sync state of every EPC in that report
        val groupedReports = printReportEPCs.groupBy { it.reportId }

        val reformattedList = ArrayList<EPCDataDisplay>()
        for (reportMap in groupedReports) {
            // The first EPC of each report supplies the report-level fields of the display entry.
            val report = reportMap.value.firstOrNull() ?: continue
            // An empty GTIN stays empty instead of being padded to 14 characters.
            val gtin = if(report.gtin.isNotEmpty()) OnBarcodeUtils.addLeadingZeroes(report.gtin ?: "", 14) else ""
            val reportData = EPCDataDisplay(
                report.id,
                report.productName, report.variantParentName, report.printDate,
                report.expiryDate, report.atmaSyncStatus, report.syncStatus, report.reportId, gtin
            )
            reportData.groupedData.addAll(reportMap.value.map {
                EPCDataDisplayGrouped(
                    it.id,
                    it.atmaSyncStatus,
                    it.syncStatus
                )
            })
            reformattedList.add(reportData)
        }
        // postValue is used because this runs on both the caller's thread and the IO coroutine.
        epcListLiveData.postValue(Pair(reformattedList, stopLoading))
    }
}
