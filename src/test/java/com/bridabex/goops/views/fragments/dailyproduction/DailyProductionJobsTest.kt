/*
 * Robolectric tests for the daily production report. A JDK HttpServer on a free loopback port
 * serves InventoryRoutes, and InventoryModule is initialized against it with test doubles for
 * parameters, session, printed items and logging. The report screen is reached either through
 * goToMissingReport or through selectItem(21) and its navigation. Counts are typed on the report's
 * own keypad and the report is submitted. The report saved in the module's repository and the
 * uploads the routes recorded are then checked. A private waitFor polls by advancing the main
 * looper in 10 ms steps, for up to 15 s of wall-clock time.
 */
package com.bridabex.goops.views.fragments.dailyproduction

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.DailyProductionReportAdapter
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.isDrawn
import com.bridabex.goops.tap
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.TestLogging
import com.bridabex.inventory.TestPrintedItems
import com.bridabex.inventory.TestServiceParameters
import com.bridabex.inventory.TestSession
import com.bridabex.inventory.addingDays
import com.bridabex.inventory.fromUTCToSameDayCurrentTimezone
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.model.enums.DayOfWeek
import com.bridabex.inventory.model.enums.ProductionReportStatus
import com.bridabex.inventory.model.utils.DateComponents
import com.bridabex.inventory.service.InventoryEnvironment
import com.bridabex.inventory.toUTCStartOfDay
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.InventoryRoutes
import java.net.InetSocketAddress
import java.text.DateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone

/** Daily production report (job 39): counts entered on the report screen are submitted, saved and posted. */
@RunWith(RobolectricTestRunner::class)
class DailyProductionJobsTest {
    /**
     * A new route set per test; its uploadedInventories list holds every posted inventory.
     */
    private val routes = InventoryRoutes()
    private lateinit var server: HttpServer
    private lateinit var module: InventoryModule
    /** The day with printed labels: yesterday's report. */
    private val printedDay = InventoryModule.today.toUTCStartOfDay().addingDays(-1)
    /**
     * Its name, Main, is what the picker's store row must show. Its time zone is the JVM default,
     * the same zone the date helpers convert into.
     */
    private val store = StoreConfig(
        "tenant", "1001", "1001", "Main", TimeZone.getDefault(), DayOfWeek.allDaysSet(), DateComponents(0, 0, 0), 0
    )

    @Before
    fun setUp() {
        // Port 0 picks a free port. The routes are registered before start.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { routes.register(this); start() }
        val url = "http://127.0.0.1:${server.address.port}/"
        // The module gets this server's URL for both of its URLs, and a session that always
        // returns the store above. TestPrintedItems(printedDay) is the source of labels printed on
        // that day, whose report then has two items.
        InventoryModule.initialize(
            ApplicationProvider.getApplicationContext(), InventoryEnvironment(url, url, true),
            TestServiceParameters(), TestSession { store }, TestPrintedItems(printedDay), TestLogging()
        )
        // getInstance is nullable; after initialize it is expected non-null.
        module = InventoryModule.getInstance()!!
        // The operator name saved here is the one expected as submittedBy.
        AppSharedPreferences.getInstance(ApplicationProvider.getApplicationContext()).saveOperatorName("Ann")
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun countsOfTwoItemsEnteredOnTheMissingReportAreSubmittedSavedAndPosted() {
        // Opens the report on the home host through the missing-report path, already in edit mode.
        val screen = missingReportInEditMode()
        // Typed on the keypad as the phone draws it, its top row too (7, 8, 9, delete): 19, one digit deleted, then 7.
        enterCount(screen, "Cookie", "19\u21907")
        enterCount(screen, "Muffin", "1")
        // submit waits for all four uploads and for the saved report's Submitted status.
        val saved = submit(screen)

        assertEquals("Ann", saved.submittedBy)
        // Only the two counted items are in the morning count, with the final values typed.
        assertEquals(mapOf("Cookie" to 17, "Muffin" to 1), saved.morningCount!!.inventoryItems.associate { it.name to it.count })
        // The first upload whose templateKey is DailyProduction_Morning is checked. Quantities are
        // compared as a set, so their order does not matter.
        val morning = routes.uploadedInventories.first { it["templateKey"].asString == "DailyProduction_Morning" }
        assertEquals(setOf(17, 1), morning["details"].asJsonObject["nomeItems"].asJsonArray.map { it.asJsonObject["quantity"].asInt }.toSet())
    }

    @Test
    fun tile21OpensTodaysReportAndTheDayBeforeWithItsItemsIsSubmitted() {
        val host = tile21()
        // Today's report opens first and has no rows.
        var screen = reportScreen(host.childFragmentManager, InventoryModule.today.toUTCStartOfDay()) { it.isEmpty() }

        // The previous-day control moves the screen to printedDay, which lists two items.
        tap(screen.findViewById(R.id.layout_daily_production_previous_day))
        screen = reportScreen(host.childFragmentManager, printedDay) { it.size == 2 }
        // Edit must be tapped before a count cell accepts input.
        tap(screen.findViewById(R.id.btn_daily_production_report_edit))
        idle()
        // The second row's name is read from the adapter rather than written in.
        val second = items(screen)[1].name
        enterCount(screen, second, "3")
        val saved = submit(screen)

        // Only the item that was counted appears in the saved morning count.
        assertEquals(mapOf(second to 3), saved.morningCount!!.inventoryItems.associate { it.name to it.count })
        val morning = routes.uploadedInventories.first { it["templateKey"].asString == "DailyProduction_Morning" }
        // A list, not a set: exactly one quantity is posted.
        assertEquals(listOf(3), morning["details"].asJsonObject["nomeItems"].asJsonArray.map { it.asJsonObject["quantity"].asInt })
    }

    @Test
    fun aCountPastedTooLongForTheCellIsRefusedWithTheMaximumMessage() {
        val screen = missingReportInEditMode()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_daily_production_items)
        val position = items(screen).indexOfFirst { it.name == "Cookie" }
        // Tapping the morning cell opens the count bubble whose field is pasted into.
        tap(waitFor { list.findViewHolderForAdapterPosition(position)?.itemView }.findViewById(R.id.text_daily_production_item_morning_left))
        idle()

        // eleven digits pasted into the count's bubble
        val bubble = screen.findViewById<EditText>(R.id.text_daily_production_cell_overlay_quantity)
        (screen.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("count", "12345678901"))
        // onTextContextMenuItem with android.R.id.paste pastes the clipboard the same way the text
        // menu's Paste does.
        bubble.onTextContextMenuItem(android.R.id.paste)
        idle()

        // The toast text is also the failure message, so a wrong toast shows what it said.
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), ShadowToast.getTextOfLatestToast().toString().contains("is larger than the maximum possible value"))
        // The refused paste leaves the cell's morningLeft unset.
        assertEquals(null, items(screen).first { it.name == "Cookie" }.morningLeft)
    }

    /**
     * The shown report's date opens the picker: the store beside its reports under the days' dates (newest first); the
     * store's report of yesterday, tapped, opens on the report screen.
     */
    @Test
    fun theReportDateOpensThePickerAndTheChosenDayOpensOnTheReportScreen() {
        val host = tile21()
        val screen = reportScreen(host.childFragmentManager, InventoryModule.today.toUTCStartOfDay()) { it.isEmpty() }

        tap(screen.findViewById(R.id.text_daily_production_date))
        // The picker is a dialog fragment on the activity's fragment manager, not the nav host's.
        // The test waits until its second date column has text.
        val picker = waitFor {
            host.requireActivity().supportFragmentManager.fragments.filterIsInstance<DailyProductionReportPickerDialogFragment>().firstOrNull()
                ?.view?.takeIf { it.findViewById<TextView>(R.id.text_daily_production_report_picker_date2).text.isNotEmpty() }
        }
        val yesterday = picker.findViewById<TextView>(R.id.text_daily_production_report_picker_date2)
        // The second date column shows printedDay in the current zone, in the app's yearless
        // format.
        assertEquals(Utilities.yearlessSimpleDateFormat.format(printedDay.fromUTCToSameDayCurrentTimezone()), yesterday.text.toString())
        val stores = picker.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_stores)
        val reports = picker.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_reports)
        val store = waitFor { stores.findViewHolderForAdapterPosition(0)?.itemView }
        val storeReports = waitFor { reports.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("Main", store.findViewById<TextView>(R.id.text_daily_production_report_picker_location_name).text.toString())
        assertTrue("the date, the store and its tap target are drawn",
            listOf<View>(yesterday, store.findViewById(R.id.text_daily_production_report_picker_location_name), store.findViewById(R.id.layout_daily_production_report_picker_store)).all { isDrawn(it) })
        // The store's reports are on the store's row, yesterday's under yesterday's date.
        val column = storeReports.findViewById<View>(R.id.layout_daily_production_report_picker_report2)
        // Equal top and bottom mean the reports row sits on the same line as the store row.
        assertTrue("the store's reports beside it", store.top == storeReports.top && store.bottom == storeReports.bottom)
        // Equal x positions in the window put the report under yesterday's date.
        assertTrue("the report under its date", column.locationInWindow()[0] == yesterday.locationInWindow()[0])
        tap(column)

        reportScreen(host.childFragmentManager, printedDay) { it.size == 2 }
        // The chosen day opens on the nav host's report destination.
        assertEquals(R.id.dailyProductionReportFragment, host.navController.currentDestination?.id)
    }

    /**
     * Returns the view's x and y in its window as a two-element array.
     */
    private fun View.locationInWindow() = IntArray(2).also { getLocationInWindow(it) }

    /** Tile 21 on the home host of a signed-in start: the report screen's host. */
    /** Printing blocked by the missing report opens it on the home host (SubOpsMainActivity.goToMissingReport); Edit tapped. */
    private fun missingReportInEditMode(): View {
        // The report for printedDay is fetched from the repository first; runBlocking calls the
        // suspend function from the test thread.
        val report = runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
        val activity = signedInHomeScreen()
        activity.goToMissingReport(store, report)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        // The test waits until the screen shows printedDay with its two items.
        val screen = reportScreen(host.childFragmentManager, printedDay) { it.size == 2 }
        tap(screen.findViewById(R.id.btn_daily_production_report_edit))
        idle()
        return screen
    }

    private fun tile21(): NavHostFragment {
        val activity = signedInHomeScreen()
        // Opens the daily production report screen on the home host.
        activity.selectItem(21, false)
        return activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
    }

    /** The report screen once it shows the report of [day] with rows that [rows] accepts (item names). */
    private fun reportScreen(fragments: FragmentManager, day: Date, rows: (List<String>) -> Boolean): View {
        // The expected text is the UTC day turned into the same day in the default zone, formatted
        // with the default locale's date format. It must equal the screen's date text exactly.
        val date = DateFormat.getDateInstance().format(day.fromUTCToSameDayCurrentTimezone())
        return waitFor {
            // takeIf requires both the date and the rows predicate. Otherwise the view counts as
            // null and polling continues.
            fragments.fragments.filterIsInstance<DailyProductionReportFragment>().firstOrNull()?.view?.takeIf { screen ->
                screen.findViewById<TextView>(R.id.text_daily_production_date).text.toString() == date && rows(items(screen).map { it.name })
            }
        }
    }

    /**
     * The cast requires the list's adapter to be a DailyProductionReportAdapter.
     * filteredDailyProductionItems is the list the screen is showing.
     */
    private fun items(screen: View) =
        (screen.findViewById<RecyclerView>(R.id.recycler_daily_production_items).adapter as DailyProductionReportAdapter).filteredDailyProductionItems

    /** Scrolls to the item, taps its morning count cell, types the count on the report's keypad and taps OK. */
    private fun enterCount(screen: View, name: String, count: String) {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_daily_production_items)
        // indexOfFirst gives -1 when no row has the name.
        val position = items(screen).indexOfFirst { it.name == name }
        // Scrolling first makes the list create the row, whose view holder is then awaited.
        list.scrollToPosition(position)
        val row = waitFor { list.findViewHolderForAdapterPosition(position)?.itemView }
        tap(row.findViewById(R.id.text_daily_production_item_morning_left))
        idle()
        val keypad = screen.findViewById<ViewGroup>(R.id.keyboard_daily_production_report)
        // The count's bubble leaves the keypad's keys uncovered, as a finger finds them.
        val bubble = screen.findViewById<View>(R.id.text_daily_production_cell_overlay_quantity).parent as View
        val (drawnBubble, drawnKeypad) = listOf(bubble, keypad).map { Rect().apply { it.getGlobalVisibleRect(this) } }
        // Rect.intersects is false only when the two on-screen rectangles do not overlap.
        assertTrue("the count bubble $drawnBubble covers the keypad $drawnKeypad", !Rect.intersects(drawnBubble, drawnKeypad))
        (count.map { it.toString() } + "OK").forEach { key -> tap(keypad.children.first { (it as TextView).text == key }) }
        idle()
    }

    /** Submits the shown report and returns it once it is saved as submitted and its four counts are posted. */
    private fun submit(screen: View): DailyProductionReport {
        tap(screen.findViewById(R.id.btn_daily_production_report_submit))
        // Waits until exactly four uploads are recorded; more or fewer keep it polling until the
        // deadline.
        waitFor { routes.uploadedInventories.takeIf { it.size == 4 } }
        // Polls the repository until the report for printedDay is saved with status Submitted.
        return waitFor {
            runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
                .takeIf { it.status == ProductionReportStatus.Submitted }
        }
    }

    /**
     * Advances the main looper's clock by 500 ms and runs whatever comes due, such as animations
     * and posted work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun <T> waitFor(value: () -> T?): T {
        // The deadline is wall-clock time, 15,000 ms from the first call.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            // Each pass runs 10 ms of main-looper work before the value is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // A non-null value is returned before the deadline check, so a value found on the last
            // pass still counts.
            value()?.let { return it }
            // Past the deadline, check throws IllegalStateException with the message "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            // The real-time pause gives the server and background threads time to progress between
            // polls.
            Thread.sleep(10)
        }
    }
}
