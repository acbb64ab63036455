/*
 * Exercises the inventory module's daily production report under Robolectric. setUp starts a local
 * HttpServer on a free port with InventoryRoutes and initialises InventoryModule against its URL.
 * Its session lambda reads the mutable store field, so a test can switch stores before its first
 * call. Reports are fetched for yesterday, the day TestPrintedItems reports printed labels for.
 * They are driven through the report and print-blocking view models, then checked in the
 * repository and in the uploads that routes recorded. waitUntil pumps the paused main looper until
 * a callback fires, and tearDown stops the server.
 */
package com.bridabex.inventory

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.bridabex.inventory.model.DailyProductionItem
import com.bridabex.inventory.model.NomeLocationStatus
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.model.enums.DayOfWeek
import com.bridabex.inventory.model.enums.ProductionReportStatus
import com.bridabex.inventory.model.utils.DateComponents
import com.bridabex.inventory.service.InventoryEnvironment
import com.bridabex.inventory.viewmodel.DailyProductionPrintBlockingViewModel
import com.bridabex.inventory.viewmodel.DailyProductionReportViewModel
import com.bridabex.inventory.viewmodel.factory.DailyProductionPrintBlockingViewModelFactory
import com.bridabex.inventory.viewmodel.factory.DailyProductionReportViewModelFactory
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.InventoryRoutes
import java.net.InetSocketAddress
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Runs on the plain Application class; everything the module needs is handed over by
 * InventoryModule.initialize in setUp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DailyProductionReportTest {

    private val routes = InventoryRoutes()
    private lateinit var server: HttpServer
    private lateinit var module: InventoryModule
    /** The day with printed labels: yesterday's report. */
    private val printedDay = InventoryModule.today.toUTCStartOfDay().addingDays(-1)
    /**
     * A var, so a test can replace it with a copy under another store and location number.
     * TestSession reads it each time through its lambda, so the module sees the copy.
     */
    private var store = StoreConfig(
        "tenant", "1001", "1001", "Main", TimeZone.getDefault(), DayOfWeek.allDaysSet(),
        DateComponents(0, 0, 0), 0
    )

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, read back below for the base URL; a backlog of
        // 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            routes.register(this)
            start()
        }
        val url = "http://127.0.0.1:${server.address.port}/"
        InventoryModule.initialize(
            ApplicationProvider.getApplicationContext(), InventoryEnvironment(url, url, true),
            TestServiceParameters(), TestSession { store }, TestPrintedItems(printedDay), TestLogging()
        )
        // The !! fails setUp if initialize left no instance.
        module = InventoryModule.getInstance()!!
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun submittedReportIsSavedWithItsCountsAndPosted() {
        // runBlocking waits for the suspend call; a report not yet worked on must come back New.
        val report = runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
        assertEquals(ProductionReportStatus.New, report.status)
        val viewModel = DailyProductionReportViewModelFactory(module, store, report)
            .create(DailyProductionReportViewModel::class.java)
        // The view model loads its report asynchronously, so its LiveData is polled before any
        // change is committed.
        waitUntil { viewModel.dailyProductionReport.value != null }

        // Example counts: 10 made, 1 bad label, 2 left in the morning. Only the morning count is
        // checked below, where morningLeft's 2 must appear.
        viewModel.commitChangesToItem(DailyProductionItem(
            itemId = "cookie", name = "Cookie", shelfLife = 60, price = 1.5, made = 10,
            carriedOverFromPreviousDay = 0, badLabels = 1, morningLeft = 2,
            itemCode = null, categoryKey = null, categoryName = null
        ))
        var submitted = false
        viewModel.submitReport("Ann", Date(), { submitted = true }, null, null)
        // Waits for the success callback passed to submitReport, which sets submitted.
        waitUntil { submitted }

        val saved = runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
        assertEquals(ProductionReportStatus.Submitted, saved.status)
        assertEquals("Ann", saved.submittedBy)
        assertEquals(listOf(2), saved.morningCount!!.inventoryItems.map { it.count })
        // One submission posts four inventories. The morning one is picked by its templateKey, and
        // its first nome item must carry quantity 2.
        assertEquals(4, routes.uploadedInventories.size)
        val morning = routes.uploadedInventories.first { it["templateKey"].asString == "DailyProduction_Morning" }
        assertEquals(2, morning["details"].asJsonObject["nomeItems"].asJsonArray[0].asJsonObject["quantity"].asInt)
    }

    @Test
    fun aReportSubmittedOnADeviceWritingDecimalCommasIsSavedAndPosted() {
        val locale = Locale.getDefault()
        // With the German default locale, decimals are formatted with a comma, which the price of
        // 1.5 exercises. This run uses store 1003.
        Locale.setDefault(Locale.GERMANY)
        store = store.copy(storeNumber = "1003", locationNumber = "1003")
        try {
            submittedReportIsSavedWithItsCountsAndPosted()
        } finally {
            // Restored in finally even when the reused test fails, so later tests run under the
            // original locale.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun aReportWhoseMorningCountWasSubmittedElsewhereKeepsWhoSubmittedIt() {
        store = store.copy(storeNumber = "1004", locationNumber = "1004")
        val report = runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
        // the morning count as a sync brings it from the terminal where it was submitted
        val morning = report.morningCount!!
        val submittedAt = Date()
        morning.locationStatuses.add(NomeLocationStatus(locationNumber = store.locationNumber, reportDate = printedDay,
            reportKey = report.key, submittedBy = "Bea", submittedAt = submittedAt, firstSubmittedAt = submittedAt))
        // Stores the morning count with a location status submitted by Bea, as a sync would bring
        // it.
        runBlocking { module.inventoryRepository.insertOrUpdateInventory(morning) }

        runBlocking { module.dailyProductionReportRepository.loadDailyProductionReport(store, report) }
        // Loaded twice and checked on the second result, so the submitter and time taken from the
        // morning count must hold after a repeated load.
        val stored = runBlocking { module.dailyProductionReportRepository.loadDailyProductionReport(store, report) }
        assertEquals(ProductionReportStatus.Submitted, stored.status)
        assertEquals("Bea", stored.submittedBy)
        assertEquals(submittedAt, stored.submittedAt)
    }

    @Test
    fun printingIsBlockedWhileAnOverdueReportIsMissingAndFreedOnceSubmitted() {
        store = store.copy(storeNumber = "1002", locationNumber = "1002")
        // Store 1002 has no submitted report for yesterday yet, so printing must be blocked.
        assertTrue(shouldBlockPrinting())

        val report = runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
        report.status = ProductionReportStatus.Submitted
        // Only the status is changed and stored; that alone must unblock printing.
        runBlocking { module.dailyProductionReportRepository.updateDailyProductionReportStatus(report) }

        assertEquals(false, shouldBlockPrinting())
    }

    /**
     * Builds a new print-blocking view model on each call; answer stays null until its callback
     * runs, and waitUntil fails the test if that never happens.
     */
    private fun shouldBlockPrinting(): Boolean {
        val viewModel = DailyProductionPrintBlockingViewModelFactory(module)
            .create(DailyProductionPrintBlockingViewModel::class.java)
        var answer: Boolean? = null
        viewModel.getShouldBlockPrinting { answer = it }
        waitUntil { answer != null }
        return answer!!
    }

    private fun waitUntil(condition: () -> Boolean) {
        // The main clock moves slowly, so the print blocking view model's polling (ten times
        // 500 ms) outlasts the database work it waits for.
        val end = System.currentTimeMillis() + 30_000
        // Alternates 5 ms of main-looper time with 10 ms of real sleep, for at most 30 s of wall
        // clock; the assert after the loop fails the test if the condition still does not hold.
        while (!condition() && System.currentTimeMillis() < end) {
            // idleFor advances the looper clock by 5 ms and runs the tasks due by then.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
