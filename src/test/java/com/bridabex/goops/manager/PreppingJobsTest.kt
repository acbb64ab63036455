package com.bridabex.goops.manager

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.entity.PreppingThawingPrintItem
import com.bridabex.goops.entity.SalesReportModel
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.views.activities.HourlyBreadUsageReportActivity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.ProductItem
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.entity.PreppingItemDataForHowTos
import com.bridabex.goops.views.PreppingCalculationInfoDialogFragment
import com.bridabex.goops.views.activities.PreppingHowTosActivity
import com.bridabex.goops.views.activities.WebReportActivity
import com.bridabex.goops.views.fragments.ContainersAndBottlesFragment
import com.bridabex.goops.views.fragments.VideoDialogFragment
import com.bridabex.goops.startBackendAsCustomServer
import com.bridabex.goops.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Prepping, thawing and baking (jobs 23-30) through PreppingThawingManager, the label drawer and
 * the bread report screen, on store 12345 (the backend stand-in's usage data).
 */
@RunWith(RobolectricTestRunner::class)
class PreppingJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    private var server: BackendServer? = null

    @Before
    fun store() {
        StoreManager.setCurrentStore(context, StoreManager.findStore("12345", null) ?: StoreManager.createStore(null, "12345", "12345"))
        assertEquals("12345", StoreManagerGoOps.currentStoreNumber(context))
    }

    @After
    fun stop() {
        server?.stop()
    }

    private fun entry(day: Int, type: String, time: String, products: Map<String, Int>) = hashMapOf<String, Any?>(
        "activity" to "Prepping", "type" to type, "time" to time, "date" to day.toString(),
        "scheduleId" to type, "products" to products
    )

    @Test
    fun todaysScheduleListsTheDueItemsAndDrawsAPrepLabel() {
        val other = today % 7 + 1
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(
            entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3)),
            entry(today, "Breakfast", "6:00 AM", mapOf("TOMATO" to 1, "ONION" to 2)),
            entry(other, "Dinner", "5:00 PM", mapOf("ONION" to 4))
        ))

        val (day, _) = PreppingThawingManager.sortPreppingForDay(context, Date())
        assertEquals(listOf("Breakfast", "Lunch"), day.map { it.type })
        assertEquals(mapOf("TOMATO" to 3), day[1].products)

        val label = PreppingThawingPrintItem(itemName = "Tomatoes", activityType = "Prepping", dateTime = Date().time,
            shelfLifeHours = 24.0, printingString = "prepped,2,discard,24")
        val box = PrintableBox(UUID.randomUUID(), date = Date(), entity = label, copies = 1,
            labelCustomData = LabelCustomData(), printableModule = OpsPrinterDevice.PrintableModule.Prepping)
        val bitmap = PrintLabelsManager(context).drawPreppingLabelForAccuPrinter(box, 0)
        assertNotNull(bitmap)
        assertTrue(bitmap!!.width > 0 && bitmap.height > 0)
    }

    @Test
    fun anOnHandCountOfThawedCasesIsStoredInContainers() {
        val item = PreppingThawingItem().apply { inventoryKey = "TOMATO"; containersValue = 12.0 }
        val data = PreppingItemDataForCounts(itemName = "Tomatoes", inventoryItemKey = "TOMATO", sourceMeasureCount = 1.0,
            targetMeasureCount = 4.0, factor = 4.0, isCambros = true)
        val now = Date().time
        val counted = PreppingThawingManager.applyLogicAndSavePreppingCount(context, listOf(data), mapOf("TOMATO" to item),
            emptyMap(), emptyMap(), false, "Thawing", now, mapOf("TOMATO" to 2.0))
        assertEquals(8.0, counted.single().countValue!!, 0.0)
        assertEquals(now, counted.single().countedDateLong)
    }

    @Test
    fun anUnscheduledPreppingJoinsTodaysSchedule() {
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        val extra = PreppingSettingsItem().apply {
            name = "Catering"; activity = "Prepping"; time = "2:00 PM"; productKeys.add("TOMATO")
        }
        var made: PreppingThawingScheduleModel? = null
        PreppingThawingManager.createUnscheduledInputAndSave(extra, context, null, ArrayList()) { made = it }
        waitFor { made != null }

        val (day, _) = PreppingThawingManager.sortPreppingForDay(context, Date())
        val unscheduled = day.single { it.unscheduled == 1 }
        assertEquals("Catering", unscheduled.type)
        assertEquals(made!!.uniqueId, unscheduled.uniqueId)
        assertEquals(setOf("Lunch", "Catering"), day.map { it.type }.toSet())
    }

    @Test
    fun theWeekViewListsEveryDaysSchedulesInWeekOrder() {
        val other = today % 7 + 1
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(
            entry(other, "Dinner", "5:00 PM", mapOf("ONION" to 4)),
            entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3)),
            entry(today, "Breakfast", "6:00 AM", mapOf("TOMATO" to 1))
        ))
        val (week, todayAt) = PreppingThawingManager.getPrepping(context, Date())
        assertEquals(3, week.size)
        assertEquals(listOf("Breakfast", "Lunch"), week.drop(todayAt).take(2).map { it.type })
        assertEquals(listOf(true, false), week.drop(todayAt).take(2).map { it.showDate })
        assertEquals(week.sortedBy { it.epochDate }, week)
    }

    @Test
    fun twoSchedulesOfOneActivityMayNotShareAName() {
        fun schedule(name: String) = PreppingSettingsItem().apply { this.name = name; activity = "Prepping"; days = arrayListOf(today) }
        val events = ArrayList<PreppingThawingManager.PreppingEvent>()
        PreppingThawingManager.applyPreppingSettings(context, arrayListOf(schedule("Lunch"), schedule(" lunch ")), events::add)
        assertTrue(events.single() is PreppingThawingManager.PreppingSameNameError)
        assertTrue(!PreppingThawingManager.prepSettingsFileExists(context))
    }

    @Test
    fun savingTheBreadReportPostsTheSettingsAndRebuildsTheScheduleFromTheBackend() {
        server = startBackendAsCustomServer()
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 0))))

        val report = SalesReportModel.manualSalesReportInstance("Week 1")
        val intent = HourlyBreadUsageReportActivity.getIntent(Robolectric.buildActivity(android.app.Activity::class.java).get(), report)
        val screen = Robolectric.buildActivity(HourlyBreadUsageReportActivity::class.java, intent).setup().get()
        screen.findViewById<android.view.View>(R.id.rightButton).performClick()
        waitFor { screen.isFinishing }

        assertTrue(JsonFileManager.doesFileExist(context, report.fileName(StoreManagerGoOps.currentStore(context))))
        assertEquals(today.toString(), server!!.prepping.settings["12345"]!![0].asJsonObject.get("date").asString)
        // two weeks of usage for today's weekday, averaged: the whole of it falls to the one schedule
        val weeks = listOf(listOf(8, 12, 10, 10, 12, 16, 20), listOf(6, 10, 10, 8, 12, 14, 18))
        val expected = kotlin.math.ceil(weeks.sumOf { it[today - 1] } / 2.0).toInt()
        val (day, _) = PreppingThawingManager.sortPreppingForDay(context, Date())
        assertEquals(mapOf("TOMATO" to expected), day.single().products)
    }

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun theHowToShowsTheItemsInstructionsAndOpensItsVideo() {
        val data = PreppingItemDataForHowTos("Chicken Breast", "http://127.0.0.1:9/Chicken_Breast_Thawing.png",
            "Chicken_Breast_Thawing.png", "https://vimeo.com/76979871", arrayListOf())
        val intent = Intent(context, PreppingHowTosActivity::class.java).putExtra("DATA", data).putExtra("IS_FROM_TABLET", true)
        val screen = Robolectric.buildActivity(PreppingHowTosActivity::class.java, intent).setup().get()

        val video = screen.findViewById<ImageButton>(R.id.buttonOpenVideo)
        assertEquals(View.VISIBLE, video.visibility)
        video.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentByTag(VideoDialogFragment::class.java.simpleName) is VideoDialogFragment)

        screen.findViewById<TextView>(R.id.textDone).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theCalculationInfoShowsTheWeekTheBackendWorkedOutAndKeepsIt() {
        server = startBackendAsCustomServer()
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        val db = AppDatabase.getAppDatabase(context)
        waitFor { db.preppingRevisionDao().getLatestPreppingSettingsRevision("12345") != null }
        val item = PreppingItemData(ProductItem(Product().apply { id = 1 }, null), "Prepping", context).apply { itemName = "Tomatoes"; inventoryItemKey = "TOMATO" }
        val schedule = PreppingThawingManager.sortPreppingForDay(context, Date()).first.single()

        val info = PreppingCalculationInfoDialogFragment.newInstance(schedule, Date(), item, null)
        info.show(host().supportFragmentManager, "info")
        waitFor { info.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility == View.GONE }

        assertEquals("33", info.requireView().findViewById<TextView>(R.id.textViewRecyclerFooterValue).text.toString())
        val revision = db.preppingRevisionDao().getLatestPreppingSettingsRevision("12345")!!.key
        waitFor { db.preppingCalculationInfoDao().fetchPreppingCalculationInfoByKeys(listOf(revision)).isNotEmpty() }
    }

    @Test
    fun theContainersAndBottlesReportOpensAsAWebReport() {
        val host = host()
        val containers = ContainersAndBottlesFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, containers).commitNow()

        containers.showReport(emptyList(), emptyMap())
        val opened = shadowOf(host).nextStartedActivity
        val report = Robolectric.buildActivity(WebReportActivity::class.java, opened).setup().get()

        val loaded = shadowOf(report.findViewById<WebView>(R.id.webview_web_report)).lastLoadData
        val html = String(Base64.decode(loaded.data, Base64.DEFAULT), Charsets.UTF_16)
        assertTrue(html.contains("<html", ignoreCase = true))
    }
}
