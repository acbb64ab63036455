/*
 * Supplies fixed implementations of the inventory module's session, printed-items,
 * service-parameter and logging providers for report tests. TestSession calls its supplied
 * function on every config read, so a test can change the store after construction. It reports no
 * sub-locations and always asks that printing be blocked. TestPrintedItems answers every
 * date-based item query from one private builder, so only the exact printedDay yields items, and
 * the LiveData and suspend variants return the same list. Nearest-day lookups and after-submission
 * queries always come back null or empty. The service and logging providers return constants and
 * discard what they are given.
 */
package com.bridabex.inventory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridabex.inventory.integration.LoggingProvider
import com.bridabex.inventory.integration.PrintedItemsProvider
import com.bridabex.inventory.integration.PrintedNomeItem
import com.bridabex.inventory.integration.ServiceParametersProvider
import com.bridabex.inventory.integration.SessionProvider
import com.bridabex.inventory.model.StoreConfig
import java.util.Date

/** The inventory module's providers for the daily production report tests: one location, read when asked. */
class TestSession(private val store: () -> StoreConfig) : SessionProvider {
    override fun shouldBlockPrinting() = true
    /**
     * Invokes the lambda on each call rather than caching its result, so the next read sees
     * whatever store the lambda now returns.
     */
    override fun getMainLocationConfig() = store()
    override fun getSubLocationsConfig() = emptyList<StoreConfig>()
}

/** Twenty cookies and four muffins were printed on [printedDay], nothing on other days. */
class TestPrintedItems(private val printedDay: Date) : PrintedItemsProvider {
    /**
     * Matches by Date equality, which compares exact milliseconds, so any other instant, even on
     * the same calendar day, gets an empty list.
     */
    private fun printed(date: Date) = if (date == printedDay) listOf(
        PrintedNomeItem("p1", "cookie", null, null, "Cookie", null, 20, 1, "Cookie", 1.5, 60, null, null, null),
        PrintedNomeItem("p2", "muffin", null, null, "Muffin", null, 4, 0, "Muffin", 2.0, 60, null, null, null)
    ) else emptyList()
    /**
     * True only for printedDay, because that is the only date for which printed returns a
     * non-empty list.
     */
    override suspend fun hasPrintedItemsOnDate(reportDate: Date, tenantId: String, storeNumber: String, locationNumber: String) = printed(reportDate).isNotEmpty()
    override suspend fun fetchPrintReportsFromServerForSync() = true
    override suspend fun getNearestDayWithPrintedItems(tenantId: String, storeNumber: String, locationNumber: String, reportDate: Date): Date? = null
    override suspend fun getNearestDayWithPrintedItems(tenantId: String, storeNumber: String, locationNumber: String, reportDate: Date, earliestReportDate: Date): Date? = null
    /**
     * Wraps a new MutableLiveData that already holds the list, so an active observer gets it on
     * observing.
     */
    override fun getPrintedNomeItemsOnDate(reportDate: Date, tenantId: String, storeNumber: String, locationNumber: String): LiveData<List<PrintedNomeItem>> = MutableLiveData(printed(reportDate))
    override suspend fun getPrintedNomeItemsOnDateSync(reportDate: Date, tenantId: String, storeNumber: String, locationNumber: String) = printed(reportDate)
    override suspend fun getPrintedNomeItemsAfterSubmissionOnDateSync(reportDate: Date, submittedDate: Date, tenantId: String, storeNumber: String, locationNumber: String) = emptyList<PrintedNomeItem>()
}

class TestServiceParameters : ServiceParametersProvider {
    override fun getPlatform() = "Android"
    override fun getAppVersion() = "1.0"
    override fun getAppBuild() = "1"
    override fun getPlatformAndBuild() = "Android-1"
    override fun getDeviceId() = "device"
    override fun getDeviceName() = "Test Device"
    override fun getZYCommonHeaders() = emptyMap<String, String>()
    override fun getNomeCommonHeaders() = emptyMap<String, String>()
}

class TestLogging : LoggingProvider {
    override fun log(message: String) {}
    override fun logException(exception: Exception) {}
}
