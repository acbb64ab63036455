package com.bridabex.goops.views.fragments.dailyproduction

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.TestLogging
import com.bridabex.inventory.TestPrintedItems
import com.bridabex.inventory.TestServiceParameters
import com.bridabex.inventory.TestSession
import com.bridabex.inventory.addingDays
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
import java.time.Duration
import java.util.Date
import java.util.TimeZone

/** Daily production report (job 39): the report screen of the home graph records a count and submits it. */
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
    fun aCountEnteredOnTheReportScreenIsSubmittedSavedAndPosted() {
        val report = runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
        // The report opens as SubOpsMainActivity.goToMissingReport opens it: destination 21 of the home graph.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.xml.nav_graph_home)
            .apply { startDestination = R.id.dailyProductionReportFragment }
        host.navController.setGraph(graph, bundleOf("storeConfig" to store, "dailyProductionReport" to report))
        val screen = waitFor {
            host.childFragmentManager.fragments.filterIsInstance<DailyProductionReportFragment>().firstOrNull()
                ?.view?.takeIf { it.findViewById<RecyclerView>(R.id.recycler_daily_production_items).findViewHolderForAdapterPosition(0)
                    ?.itemView?.findViewById<TextView>(R.id.text_daily_production_item_product_name)?.text?.toString() == "Cookie" }
        }

        screen.findViewById<Button>(R.id.btn_daily_production_report_edit).performClick()
        idle()
        screen.findViewById<RecyclerView>(R.id.recycler_daily_production_items).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.text_daily_production_item_morning_left).performClick()
        idle()
        screen.findViewById<EditText>(R.id.text_daily_production_cell_overlay_quantity).setText("2")
        idle()
        screen.findViewById<Button>(R.id.btn_daily_production_report_submit).performClick()
        waitFor { routes.uploadedInventories.takeIf { it.size == 4 } }

        val saved = waitFor {
            runBlocking { module.dailyProductionReportRepository.getDailyProductionReportForDate(store, printedDay) }
                .takeIf { it.status == ProductionReportStatus.Submitted }
        }
        assertEquals("Ann", saved.submittedBy)
        assertEquals(listOf(2), saved.morningCount!!.inventoryItems.map { it.count })
        val morning = routes.uploadedInventories.first { it["templateKey"].asString == "DailyProduction_Morning" }
        assertEquals(2, morning["details"].asJsonObject["nomeItems"].asJsonArray[0].asJsonObject["quantity"].asInt)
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
