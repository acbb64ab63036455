/*
 * Declares queries for printed items, each scoped by tenant, store and location. Most are suspend
 * calls, and one returns LiveData for observation.
 */
package com.bridabex.inventory.integration

import androidx.lifecycle.LiveData
import java.util.Date

interface PrintedItemsProvider {
    suspend fun hasPrintedItemsOnDate(reportDate: Date, tenantId: String, storeNumber: String, locationNumber: String): Boolean
    /**
     * The outcome is reported only as a Boolean.
     */
    suspend fun fetchPrintReportsFromServerForSync(): Boolean
    /**
     * The result is nullable, so callers must handle a missing date. The overload that follows
     * also takes an earliest report date.
     */
    suspend fun getNearestDayWithPrintedItems(tenantId: String, storeNumber: String, locationNumber: String, reportDate: Date): Date?
    suspend fun getNearestDayWithPrintedItems(tenantId: String, storeNumber: String, locationNumber: String, reportDate: Date, earliestReportDate: Date): Date?
    fun getPrintedNomeItemsOnDate(reportDate: Date, tenantId: String, storeNumber: String, locationNumber: String): LiveData<List<PrintedNomeItem>>
    /**
     * Suspend counterpart of the LiveData query above, returning a plain list once.
     */
    suspend fun getPrintedNomeItemsOnDateSync(reportDate: Date, tenantId: String, storeNumber: String, locationNumber: String): List<PrintedNomeItem>
    /**
     * Takes a submittedDate alongside the reportDate.
     */
    suspend fun getPrintedNomeItemsAfterSubmissionOnDateSync(reportDate: Date, submittedDate: Date, tenantId: String, storeNumber: String, locationNumber: String): List<PrintedNomeItem>
}
