package com.bridabex.goops.views.fragments.dailyproduction

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.DailyProductionReportAdapter
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.layout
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.InventoryRoutes
import java.net.InetSocketAddress
import java.text.DateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone

/** Daily production report (job 39): counts entered on the report screen are submitted, saved and posted. */
@RunWith(RobolectricTestRunner::class)
class DailyProductionJobsTest {
    private val routes = InventoryRoutes()
    private lateinit var server: HttpServer
    private lateinit var module: InventoryModule
    /** The day with printed labels: yesterday's report. */
    private val printedDay = InventoryModule.today.toUTCStartOfDay().addingDays(-1)
    private val store = StoreConfig(
        "tenant", "1001", "1001", "Main", TimeZone.getDefault(), DayOfWeek.allDaysSet(), DateComponents(0, 0, 0), 0
    )

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { routes.register(this); start() }
        val url = "http://127.0.0.1:${server.address.port}/"
        InventoryModule.initialize(
            ApplicationProvider.getApplicationContext(), InventoryEnvironment(url, url, true),
            TestServiceParameters(), TestSession { store }, TestPrintedItems(printedDay), TestLogging()
        )
        module = InventoryModule.getInstance()!!
        AppSharedPreferences.getInstance(ApplicationProvider.getApplicationContext()).saveOperatorName("Ann")
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun countsOfTwoItemsEnteredOnTheReportScreenAreSubmittedSavedAndPosted() {
        val report = runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
        // The report opens as SubOpsMainActivity.goToMissingReport opens it: destination 21 of the home graph.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.xml.nav_graph_home)
            .apply { startDestination = R.id.dailyProductionReportFragment }
        host.navController.setGraph(graph, bundleOf("storeConfig" to store, "dailyProductionReport" to report))
        val screen = reportScreen(host.childFragmentManager, printedDay) { it.size == 2 }

        screen.findViewById<Button>(R.id.btn_daily_production_report_edit).performClick()
        idle()
        enterCount(screen, "Cookie", "5")
        enterCount(screen, "Muffin", "1")
        val saved = submit(screen)

        assertEquals("Ann", saved.submittedBy)
        assertEquals(mapOf("Cookie" to 5, "Muffin" to 1), saved.morningCount!!.inventoryItems.associate { it.name to it.count })
        val morning = routes.uploadedInventories.first { it["templateKey"].asString == "DailyProduction_Morning" }
        assertEquals(setOf(5, 1), morning["details"].asJsonObject["nomeItems"].asJsonArray.map { it.asJsonObject["quantity"].asInt }.toSet())
    }

    @Test
    fun tile21OpensTodaysReportAndTheDayBeforeWithItsItemsIsSubmitted() {
        val host = tile21()
        var screen = reportScreen(host.childFragmentManager, InventoryModule.today.toUTCStartOfDay()) { it.isEmpty() }

        screen.findViewById<Button>(R.id.layout_daily_production_previous_day).performClick()
        screen = reportScreen(host.childFragmentManager, printedDay) { it.size == 2 }
        screen.findViewById<Button>(R.id.btn_daily_production_report_edit).performClick()
        idle()
        val second = items(screen)[1].name
        enterCount(screen, second, "3")
        val saved = submit(screen)

        assertEquals(mapOf(second to 3), saved.morningCount!!.inventoryItems.associate { it.name to it.count })
        val morning = routes.uploadedInventories.first { it["templateKey"].asString == "DailyProduction_Morning" }
        assertEquals(listOf(3), morning["details"].asJsonObject["nomeItems"].asJsonArray.map { it.asJsonObject["quantity"].asInt })
    }

    @Test
    fun theReportDateOpensThePickerAndTheChosenDayOpensOnTheReportScreen() {
        val host = tile21()
        val screen = reportScreen(host.childFragmentManager, InventoryModule.today.toUTCStartOfDay()) { it.isEmpty() }

        screen.findViewById<TextView>(R.id.text_daily_production_date).performClick()
        val picker = waitFor {
            host.requireActivity().supportFragmentManager.fragments.filterIsInstance<DailyProductionReportPickerDialogFragment>().firstOrNull()
                ?.view?.takeIf { it.findViewById<TextView>(R.id.text_daily_production_report_picker_date2).text.isNotEmpty() }
        }
        // The columns are the current days, newest first, as their headers.
        assertEquals(Utilities.yearlessSimpleDateFormat.format(printedDay.fromUTCToSameDayCurrentTimezone()),
            picker.findViewById<TextView>(R.id.text_daily_production_report_picker_date2).text.toString())
        val reports = picker.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_reports)
        layout(reports, 800, 400).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layout_daily_production_report_picker_report2).performClick()

        reportScreen(host.childFragmentManager, printedDay) { it.size == 2 }
        assertEquals(R.id.dailyProductionReportFragment, host.navController.currentDestination?.id)
    }

    /** Tile 21 on the home host of a signed-in start: the report screen's host. */
    private fun tile21(): NavHostFragment {
        val activity = signedInHomeScreen()
        activity.selectItem(21, false)
        return activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
    }

    /** The report screen once it shows the report of [day] with rows that [rows] accepts (item names). */
    private fun reportScreen(fragments: FragmentManager, day: Date, rows: (List<String>) -> Boolean): View {
        val date = DateFormat.getDateInstance().format(day.fromUTCToSameDayCurrentTimezone())
        return waitFor {
            fragments.fragments.filterIsInstance<DailyProductionReportFragment>().firstOrNull()?.view?.takeIf { screen ->
                screen.findViewById<TextView>(R.id.text_daily_production_date).text.toString() == date && rows(items(screen).map { it.name })
            }
        }
    }

    private fun items(screen: View) =
        (screen.findViewById<RecyclerView>(R.id.recycler_daily_production_items).adapter as DailyProductionReportAdapter).filteredDailyProductionItems

    /** Taps the item's morning count cell and types the count into the quantity popover. */
    private fun enterCount(screen: View, name: String, count: String) {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_daily_production_items)
        val position = items(screen).indexOfFirst { it.name == name }
        list.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<TextView>(R.id.text_daily_production_item_morning_left).performClick()
        idle()
        screen.findViewById<EditText>(R.id.text_daily_production_cell_overlay_quantity).setText(count)
        idle()
    }

    /** Submits the shown report and returns it once it is saved as submitted and its four counts are posted. */
    private fun submit(screen: View): DailyProductionReport {
        screen.findViewById<Button>(R.id.btn_daily_production_report_submit).performClick()
        waitFor { routes.uploadedInventories.takeIf { it.size == 4 } }
        return waitFor {
            runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
                .takeIf { it.status == ProductionReportStatus.Submitted }
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
