/*
 * Drives the prepping, thawing and baking screens end to end under Robolectric and checks both
 * what they draw and what the Room DAOs and the backend server hold afterwards. Most tests seed
 * the Realm products with products(), save a schedule through PreppingThawingManager, then open
 * the screens as a user would: the daily list, the prep screen, the counts screen, the unscheduled
 * dialog, the settings screens or the bread report. store() runs before each test, so the Realm
 * products take store 12345 as their store. The list helpers scroll position by position and idle
 * the main looper, so checks see only rows actually laid out.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.tap
import com.bridabex.goops.type
import com.bridabex.goops.frames
import com.bridabex.goops.drawnContrast
import com.bridabex.goops.isDrawn
import com.bridabex.goops.showsWhole
import android.view.KeyEvent
import com.bridabex.goops.signedInHomeScreen
import android.content.Context
import android.app.Application
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.ImageView
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.entity.SalesReportModel
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.views.activities.HourlyBreadUsageReportActivity
import android.content.Intent
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.database.entity.ProductItem
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Category
import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure
import com.bridabex.goops.subventory.realm.pojos.UnitOfMeasure
import com.bridabex.goops.entity.PreppingItemDataForHowTos
import com.bridabex.goops.views.PreppingCalculationInfoDialogFragment
import com.bridabex.goops.views.activities.PreppingHowTosActivity
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.AddUnschedulePreppingFragment
import com.bridabex.goops.views.fragments.PreppingFragment
import com.bridabex.goops.views.fragments.PreviewLabelDialogFragment
import com.bridabex.goops.views.activities.WebReportActivity
import com.bridabex.goops.views.fragments.VideoDialogFragment
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.goops.startBackendAsCustomServer
import com.bridabex.goops.waitFor
import com.bridabex.goops.views.activities.SettingsNestedActivity
import com.bridabex.goops.views.fragments.BarcodeScanDialogFragment
import com.bridabex.goops.views.fragments.PreppingBarcodeScanBottomSheetDialogFragment
import com.bridabex.goops.views.fragments.PreppingCountsFragment
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.realm.pojos.GoTempType
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.sharedcomponents.barcodescanner.BarcodeData
import com.sun.net.httpserver.HttpServer
import stubs.backend.TempLogRoutes
import java.net.InetSocketAddress
import android.graphics.Bitmap
import android.graphics.Rect
import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import org.robolectric.annotation.Config
import android.graphics.Canvas
import android.graphics.Color
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.util.Calendar
import java.util.Date

/**
 * Prepping, thawing and baking (jobs 23-30) through PreppingThawingManager, the label drawer and
 * the bread report screen, on store 12345 (the backend stand-in's usage data).
 */
@RunWith(RobolectricTestRunner::class)
class PreppingJobsTest {
    /**
     * The application context that Robolectric provides. It backs every manager call, DAO lookup
     * and preference write in these tests, so all of them share one store and one database.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Today's weekday as Calendar numbers it, from 1 for Sunday to 7 for Saturday. entry() writes
     * it as a schedule's "date", so schedules built with it fall on today's list.
     */
    private val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    /**
     * Set only by the tests that call startBackendAsCustomServer and keep its result. It stays
     * null elsewhere, which is why stop() reaches it with a safe call.
     */
    private var server: BackendServer? = null

    @Before
    fun store() {
        // The store is looked up first and created only when it is missing, so the store number
        // stays the same across tests. Every DAO query below passes "12345" as its store key and
        // relies on this.
        StoreManager.setCurrentStore(context, StoreManager.findStore("12345", null) ?: StoreManager.createStore(null, "12345", "12345"))
        // StoreManagerGoOps must already read the store just set. Otherwise the schedule and item
        // queries keyed by "12345" would find nothing, and the failure would surface much later as
        // a timeout.
        assertEquals("12345", StoreManagerGoOps.currentStoreNumber(context))
    }

    @After
    fun stop() {
        // Stops the backend after tests that started one, so the next test can start its own. The
        // test that stops its server at once does not keep it here.
        server?.stop()
    }

    /**
     * One schedule entry in the map shape that saveSettingsAndCurrentRevision takes. The schedule
     * type doubles as its scheduleId, and day goes in as a string. For example, entry(3, "Lunch",
     * "11:00 AM", mapOf("TOMATO" to 3)) gives a Lunch schedule on Tuesday asking 3 of the
     * tomatoes.
     */
    private fun entry(day: Int, type: String, time: String, products: Map<String, Int>) = hashMapOf<String, Any?>(
        "activity" to "Prepping", "type" to type, "time" to time, "date" to day.toString(),
        "scheduleId" to type, "products" to products
    )

    /** Tomatoes and onions of the store, labelled for prepping, cases of 4 containers in the measure group [group] of one category. */
    private fun products(group: String = "Produce") = RealmService.getInstance().update { realm ->
        val category = realm.createObject(Category::class.java, 1).apply { key = "VEG"; name = "Vegetables" }
        // forEachIndexed gives the two products ids 1 and 2: tomatoes 1 and onions 2. Their
        // measure, unit and dynamic measure rows reuse the same id, so each product's rows line up
        // by that number.
        listOf("TOMATO" to "Tomatoes", "ONION" to "Onions").forEachIndexed { i, (key, name) ->
            realm.createObject(Product::class.java, i + 1).apply {
                this.key = key; this.name = name; this.category = category
                // The prepping label text is a name followed by step and hour pairs. The label
                // test below reads this same form back as Prepped at 0 hours and Discard at 24.
                store = StoreManager.currentStore(context); subopsPrintLabelPrepping = "$name,Prepped,0,Discard,24"
            }
            realm.createObject(ProductMeasure::class.java, i + 1).apply {
                // setProductId ties the measure to the product by id rather than by reference. The
                // group is "Produce" by default; the temperature report test passes "Container"
                // instead.
                setProductId(i + 1); type = "other"; this.group = group
                unitOfMeasure = realm.createObject(UnitOfMeasure::class.java, i + 1).apply { setKey("container") }
                customDynamicMeasureInfo = realm.createObject(DynamicMeasureInfo::class.java, i + 1).apply {
                    // One source case converts to four target containers. This is the 1 to 4 ratio
                    // behind every "4 containers, 1 case" that the prep screen checks read.
                    sourceMeasureName = "case"; sourceMeasureCount = 1.0; targetMeasureName = "containers"; targetMeasureCount = 4.0
                }
            }
        }
    }

    /** The home host on the daily prepping list (home tile 1). */
    private fun dailyList() = signedInHomeScreen()
        .also { it.selectItem(1, false); idle() }

    /**
     * Runs every task posted to the main looper. Steps that post their work, such as scrolling,
     * fragment transactions and tile selection, must be idled before their result can be read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The prep screen of a daily list's [row], as a touch on the row's progress opens it. */
    private fun prepScreen(home: SubOpsMainActivity, row: View): PreppingFragment {
        // The row's progressLayout is tapped rather than the row itself, because that view opens
        // the prep screen. Tapping elsewhere on the row would leave the waitFor below to time out.
        tap(row.findViewById(R.id.progressLayout))
        return waitFor("the prep screen") {
            // The prep screen sits as a child of the home nav host fragment, not in the activity's
            // own fragment manager. So the lookup goes through childFragmentManager, and the null
            // result from firstOrNull keeps waitFor polling.
            home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home)!!.childFragmentManager.fragments.filterIsInstance<PreppingFragment>().firstOrNull()
        }
    }

    /** The texts of the views [id] that [list] draws as a user scrolls it from its first row to its last, in order. */
    private fun shownWhileScrolling(list: RecyclerView, id: Int): List<String> = (0 until (list.adapter?.itemCount ?: 0)).flatMap { position ->
        list.scrollToPosition(position)
        // Each scroll must be idled before drawn() reads the children, since the RecyclerView lays
        // out the new position only on the next pass.
        idle()
        // drawn() keeps only children that are shown and have a visible rectangle on the window,
        // so recycled or off-screen holders are left out. distinct() then merges names seen again
        // after each one-row scroll. For example, scrolling a list of Onions and Tomatoes gives
        // ["Onions", "Tomatoes"], not four entries.
        drawn(list).flatMap { it.texts(id) }
    }.distinct()

    /** The rows [list] draws now, as its window lays them out, in order. */
    private fun drawn(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.isShown && it.getGlobalVisibleRect(Rect()) }

    /**
     * The home screen's schedule rows, in their drawn order. The daily list checks compare this
     * order with the schedules' times.
     */
    private fun rows(home: SubOpsMainActivity) = drawn(home.findViewById(R.id.myRecyclerView))

    /** The home host's own toolbar button (the left menu frame holds views of the same ids). */
    private fun toolbarRightButton(home: SubOpsMainActivity) =
        (home.findViewById<View>(R.id.nav_host_fragment_home).parent as View).findViewById<TextView>(R.id.toolbar_right_button)

    /**
     * Reads a TextView's text under this view by id. It throws if the id is missing, which some
     * callers catch through runCatching while the list is still loading.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The texts of the views [id] in this view's tree, in order. */
    private fun View.texts(id: Int): List<String> = views(id).map { (it as TextView).text.toString() }

    /**
     * The row of [list] that shows [name] in its view [nameId] (the row holding the view [id]), scrolled to as a user
     * scrolls to it: the list moved position by position until a drawn row shows the name, then that row brought whole
     * onto the screen.
     */
    private fun row(list: RecyclerView, nameId: Int, name: String, id: Int): View {
        // The loop scrolls one adapter position at a time rather than jumping to a computed index,
        // so rows enter the window as they would for a user. An empty adapter, or a null one,
        // skips straight to the error.
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            idle()
            // The first drawn view with id nameId whose text equals name exactly. A partial match
            // such as "Tomato" would not count, and a row whose name view is hidden is skipped by
            // isShown.
            val shown = drawn(list).flatMap { it.views(nameId) }.firstOrNull { (it as TextView).text == name && it.isShown } ?: continue
            // Walks up from the name view through its parents until one holds a view with id. That
            // ancestor is the row returned. The walk must reach such an ancestor, or first()
            // throws.
            val row = generateSequence(shown) { it.parent as? View }.first { it.findViewById<View>(id) != null }
            // Requests the whole row on screen immediately, with no animation, so taps on views
            // near the row's edge land inside the window. The idle that follows lets the scroll
            // settle.
            row.requestRectangleOnScreen(Rect(0, 0, row.width, row.height), true)
            idle()
            return row
        }
        // Reached only after every position was scrolled to without a match. Callers that poll
        // wrap row() in runCatching so this error just means "not yet".
        error("no row of the list shows $name")
    }

    /** The code of the barcode on [label] (on white, as printed), as a scanner reads it. */
    private fun barcodeOn(label: Bitmap): String {
        // Draws the label onto an opaque white bitmap first. RGBLuminanceSource builds its
        // luminance from the pixel colours only, so transparent areas would otherwise not read as
        // the white of the paper.
        val paper = Bitmap.createBitmap(label.width, label.height, Bitmap.Config.ARGB_8888)
        Canvas(paper).apply { drawColor(Color.WHITE); drawBitmap(label, 0f, 0f, null) }
        val pixels = IntArray(paper.width * paper.height).also { paper.getPixels(it, 0, paper.width, 0, 0, paper.width, paper.height) }
        // TRY_HARDER asks the ZXing reader to search more thoroughly. decode throws
        // NotFoundException when no barcode is found, which fails the test at this point.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(paper.width, paper.height, pixels))),
            mapOf(DecodeHintType.TRY_HARDER to true)).text
    }

    /** The views [id] in this view's tree, in order. */
    private fun View.views(id: Int): List<View> = if (this.id == id) listOf(this)
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).views(id) } }.orEmpty()

    /** A prep row's containers, quantity and print count, as they read: text and colour. */
    private fun reads(row: View) = listOf(R.id.containersValue, R.id.quantityValue, R.id.valuePrinter)
        .map { row.findViewById<TextView>(it).let { v -> v.text.toString() to v.currentTextColor } }

    /**
     * Runs the whole print flow at the default phone configuration. NATIVE graphics mode is needed
     * because the flow draws the label bitmap, decodes its barcode and measures drawn contrast.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun todaysScheduleRowOpensThePrepScreenWithItsProductsAndPrintsAPrepLabel() = printARow()

    /**
     * The same flow as the phone test, under the xlarge-land qualifier, so the tablet layouts of
     * the daily list and prep rows are the ones checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xlarge-land")
    fun aRowPrintedOnATabletKeepsItsProduct() = printARow()

    /**
     * The steps must run in order. Products and the file printer come first, then a signed-in
     * session (the label's user), then the schedule. Each print depends on the one before: the
     * first print starts the schedule, the print of the last product ends it, and the reprint
     * checks need a row already printed.
     */
    private fun printARow() {
        products()
        // Sets up the file printer used for prepping; the later TestLabelData calls read what it
        // printed.
        TestLabelData.filePrinter(AppDatabase.getAppDatabase(context), "EMU-P", prepping = true)
        SessionManager(context).startSession("Ann") // printing needs a signed-in employee, the label's user
        // the store saved without coordinates (and no device location): no weather is asked for, its box stays empty
        AppSharedPreferences.getInstance(context).saveCurrentStore(Utilities.getSerializedStore(
            StoreGoOps(StoreManager.currentStore(context)).apply { latitude = null; longitude = null }))
        // The next weekday, wrapping Saturday to Sunday. For example, with today 7 it gives 7 % 7
        // + 1 = 1, and with today 3 it gives 4. So the Dinner entry is on a day other than today,
        // and the daily list must leave it out.
        val other = today % 7 + 1
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(
            entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3)),
            entry(today, "Breakfast", "6:00 AM", mapOf("TOMATO" to 1, "ONION" to 2)),
            entry(other, "Dinner", "5:00 PM", mapOf("ONION" to 4))
        ))
        val home = dailyList()
        val rows = rows(home)
        // Breakfast at 6:00 AM comes before Lunch at 11:00 AM even though it was saved second.
        // This shows the daily list sorts today's schedules by time, not in the order saved.
        assertEquals(listOf("Breakfast", "Lunch"), rows.map { it.text(R.id.activity) })
        // The ingredients line lists the products by name, alphabetically. Breakfast's tomatoes
        // and onions read "Onions, Tomatoes" even though the map gave the tomatoes first.
        assertEquals(listOf("Onions, Tomatoes", "Tomatoes"), rows.map { it.text(R.id.ingredients) })
        // The Breakfast row's progress reads 0 done of its 2 products before anything is printed.
        assertEquals("0/2", rows[0].text(R.id.quantity))

        val prep = prepScreen(home, rows[0])
        val list = prep.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the prep list") { drawn(list).isNotEmpty() }
        // shownWhileScrolling collects names across scroll positions, so the check holds however
        // many rows fit on the screen at once.
        assertEquals(listOf("Onions", "Tomatoes"), shownWhileScrolling(list, R.id.product))

        // the row's print button (a signed-in employee's) prints through the print flow on the prepping printer and records the print on the stored item
        val db = AppDatabase.getAppDatabase(context)
        // as a user sees it: the screen has stored the schedule's items in the background and refreshed its list: the
        // suggestion in whole cases, 4 containers, that is 1 case, one label per container: the print button's 4 copies
        val row = waitFor("the schedule's stored items on the rows") {
            // The row is accepted only once it reads 4 containers, 1 case and 4 labels, and both
            // Breakfast items are stored. Tapping earlier could print against values that are
            // still being refreshed.
            row(list, R.id.product, "Tomatoes", R.id.layoutPrinter).takeIf {
                listOf(it.text(R.id.containersValue), it.text(R.id.quantityValue), it.text(R.id.valuePrinter)) == listOf("4", "1", "4") &&
                    db.preppingThawingItemDao().getAllPreppingThawingItem(prep.scheduleID!!, "12345").size == 2
            }
        }
        // the product's name and the quantity's and containers' headings read whole beside the print button
        listOf(R.id.product, R.id.quantity, R.id.cambros).map { row.findViewById<TextView>(it) }
            .forEach { assertTrue("'${it.text}' is drawn ${it.width} px wide", showsWhole(it)) }
        // A single tap on the print button. The 4 copies and the start of the schedule follow from
        // it, and are checked below.
        tap(row.findViewById(R.id.layoutPrinter))
        val label = TestLabelData.printedLabel(context)
        // the item's name on top, its dates and the user below, and the code that counting by scan looks for
        assertTrue(TestLabelData.darkPixels(label, 0 until label.height / 4) > 0)
        assertTrue(TestLabelData.darkPixels(label, label.height / 4 until label.height) > 0)
        // The barcode must decode to "PTOMATO", the same code that the counting-by-scan test hands
        // to the camera as a tomatoes prep label.
        assertEquals("PTOMATO", barcodeOn(label))
        val printed = waitFor("the stored print") {
            // The stored item counts as printed once completedTimeLong is set. Until then takeIf
            // yields null, and waitFor keeps polling.
            db.preppingThawingItemDao().getPreppingThawingItemSync(prep.scheduleID!!, "TOMATO", "12345").takeIf { it.completedTimeLong != null }
        }
        // All four labels are recorded as printed. The parent printing count for the schedule
        // becomes 1, for its one printed item.
        assertEquals(4, printed.printedValue)
        assertEquals(1, PreppingThawingManager.parentPrintingCount(context, prep.scheduleID!!))
        // the printed row, its print button marked done, still reads its product's name whole
        val printedRow = waitFor("the printed row's check mark") {
            // The check mark shows only after the print is stored and the adapter rebinds. The row
            // is looked up again, because the view held in row may have been recycled meanwhile.
            row(list, R.id.product, "Tomatoes", R.id.layoutPrinter).takeIf { it.findViewById<View>(R.id.checkMark).isShown }
        }
        // The printed row's containers, quantity and print count, as text and colour. They are
        // kept to compare with the same row after the reprints, on the next opening.
        val printedReads = reads(printedRow)
        val name = printedRow.findViewById<TextView>(R.id.product)
        // After printing, the row may restyle itself. The name must still be drawn uncut, and at a
        // contrast of at least 3.
        assertTrue("the printed row's '${name.text}' is drawn ${name.width} px wide", showsWhole(name) && drawnContrast(name) >= 3)
        // tapped again (past the print button's 1.5 s guard against a double print), the printed row offers Print and Reprint;
        // a tap beside them (halfway from the window's left edge to theirs) closes them, nothing printed or stored
        Thread.sleep(1500)
        tap(row(list, R.id.product, "Tomatoes", R.id.layoutPrinter).findViewById(R.id.layoutPrinter))
        // The options panel is the parent of the Reprint button. The test waits until it is drawn
        // at full alpha, so any fade-in has finished before its bounds are read.
        val options = frames("the print options") { (prep.requireView().findViewById<View>(R.id.buttonReprint).parent as View).takeIf { isDrawn(it) && it.alpha == 1f } }
        // A point halfway between the window's left edge and the panel's left, at the panel's
        // vertical centre. For a panel starting at x 400 this is x 200, surely outside the panel
        // but still inside the window.
        val beside = Rect().also { options.getGlobalVisibleRect(it) }.let { floatArrayOf(it.left / 2f, it.exactCenterY()) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            MotionEvent.obtain(0, 0, action, beside[0], beside[1], 0).apply { home.window.decorView.dispatchTouchEvent(this) }.recycle()
        }
        frames("the print options closed by a tap beside them") { !options.isShown }
        // No print was started by the tap beside the panel. The stored printed and reprinted
        // values equal those recorded after the first print.
        assertEquals(null, TestLabelData.runStartedPrint(context))
        val kept = db.preppingThawingItemDao().getPreppingThawingItemSync(prep.scheduleID!!, "TOMATO", "12345")
        assertEquals(listOf(4, printed.reprintedValue), listOf(kept.printedValue, kept.reprintedValue))
        // its options' Reprint, then their Print, each prints the label again
        for (button in listOf(R.id.buttonReprint, R.id.buttonNormalPrint)) {
            Thread.sleep(1500)
            tap(row(list, R.id.product, "Tomatoes", R.id.layoutPrinter).findViewById(R.id.layoutPrinter))
            tap(frames("the print options") { options.findViewById<View>(button).takeIf { isDrawn(it) && options.alpha == 1f } })
            TestLabelData.runPrint(context)
            frames("the print options closed") { !options.isShown }
        }
        // the print started the schedule, and the print of its last item ends it
        fun schedule() = db.preppingThawingScheduleDao().getPreppingThawingSchedule(prep.scheduleID!!, "12345")
        // The first print set the schedule's start time. Its end time stays null while the onions
        // remain unprinted.
        waitFor("the schedule's start time") { schedule().takeIf { (it.startTimeLong ?: 0L) != 0L && it.endTimeLong == null } }
        // Printing the onions, the schedule's last unprinted item, is what sets the end time
        // checked next.
        tap(row(list, R.id.product, "Onions", R.id.layoutPrinter).findViewById(R.id.layoutPrinter))
        TestLabelData.runPrint(context)
        waitFor("the schedule's end time") { schedule().endTimeLong }
        // opened again (back to the daily list, the schedule's row), the row tells who prepped it and when: the user, a space, the date
        home.onBackPressed()
        waitFor("the daily list") { !prep.isAdded }
        val again = prepScreen(home, waitFor("the daily list's rows") { rows(home).firstOrNull { it.text(R.id.activity) == "Breakfast" } })
        val againList = again.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val preppedBy = waitFor("the prepped by line") {
            // The preppedBy text may be empty, or its view missing, while the row binds.
            // runCatching and the empty check both keep waitFor polling.
            runCatching { row(againList, R.id.product, "Tomatoes", R.id.preppedBy).text(R.id.preppedBy) }.getOrNull()?.takeIf { it.isNotEmpty() }
        }
        // The line must start with the stored userKey and a space, followed by at least one more
        // character. For example, a key "u1" needs "u1 " plus a date, so "u1 " alone fails.
        assertTrue(preppedBy, preppedBy.startsWith(printed.userKey + " ") && preppedBy.length > printed.userKey!!.length + 1)
        // printed three times, its count never changed: the row reads as after its first print, no user's count stored
        assertEquals(printedReads, reads(row(againList, R.id.product, "Tomatoes", R.id.layoutPrinter)))
        assertEquals("the stored user's containers", -1.0,
            db.preppingThawingItemDao().getPreppingThawingItemSync(prep.scheduleID!!, "TOMATO", "12345").userContainersValue!!, 0.0)
        // the row's containers tapped: the quantity popup reads its measure, count and percentage against its own background,
        // draws its four controls, and its + and − step the count it shows
        val containers = row(againList, R.id.product, "Tomatoes", R.id.containersValue).findViewById<TextView>(R.id.containersValue)
        // The row's container count, parsed as a number, so the popup's + and − can be checked
        // against it.
        val count = containers.text.toString().toDouble()
        tap(containers)
        val popup = frames("the quantity popup laid out") {
            // The latest PopupWindow that Robolectric tracked. It is accepted only once showing,
            // laid out, and with no pending layout on its root, so its sizes and pixels are final.
            shadowOf(context as Application).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.takeIf { it.isLaidOut && !it.rootView.isLayoutRequested }
        }
        val window = popup.rootView
        val quantity = popup.findViewById<TextView>(R.id.quantityTextView)
        listOf(R.id.itemNameTextView, R.id.quantityTextView, R.id.percentageTextView).map { popup.findViewById<TextView>(it) }.forEach {
            assertTrue("the popup's '${it.text}' is drawn ${it.width}x${it.height} in its ${window.width}x${window.height} window",
                isDrawn(it) && showsWhole(it) && drawnContrast(it) >= 3)
        }
        // A bitmap of the whole popup window, drawn through its root view. The control checks
        // below read their pixels from this one shot.
        val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
        // The colour that occurs most often in the shot is taken as the popup's background.
        val background = (0 until shot.width).flatMap { x -> (0 until shot.height).map { y -> shot.getPixel(x, y) } }.groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
        val controls = listOf(R.id.incrementQuantity, R.id.decrementQuantity, R.id.incrementPercentage, R.id.decrementPercentage).map { popup.findViewById<ImageView>(it) }
        controls.forEach { control ->
            val box = Rect().also { control.getGlobalVisibleRect(it) }
            // A control counts as visible if any pixel in its on-screen box is non-transparent and
            // differs from that background. An icon drawn in the background colour, or not drawn
            // at all, fails.
            val shows = isDrawn(control) && (box.left until box.right).any { x -> (box.top until box.bottom).any { y -> shot.getPixel(x, y).let { Color.alpha(it) > 0 && it != background } } }
            assertTrue("the popup's ${control.resources.getResourceEntryName(control.id)} is drawn ${control.width}x${control.height} with nothing to see", shows)
        }
        // The popup's quantity text goes up by one on +, then back to the original count on −.
        // Both steps are checked against the count read off the row.
        tap(controls[0])
        assertEquals(count + 1, quantity.text.toString().toDouble(), 0.0)
        tap(controls[1])
        assertEquals(count, quantity.text.toString().toDouble(), 0.0)
    }

    /**
     * Checks that reopening a schedule keeps what the first opening suggested: the rows read the
     * same, and a print still leaves no user container value stored.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aScheduleOpenedASecondTimeReadsAndPrintsItsSuggestionAsOnItsFirstOpening() {
        products()
        TestLabelData.filePrinter(AppDatabase.getAppDatabase(context), "EMU-P", prepping = true)
        SessionManager(context).startSession("Ann")
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        val home = dailyList()
        val db = AppDatabase.getAppDatabase(context)
        // the row as it reads on the first opening (its items stored), then on the second: the same, in the same colour
        fun tomatoes(prep: PreppingFragment) = waitFor("the stored items on the row") {
            runCatching { row(prep.requireView().findViewById(R.id.recyclerView), R.id.product, "Tomatoes", R.id.layoutPrinter) }.getOrNull()?.takeIf {
                it.text(R.id.valuePrinter) == "4" && db.preppingThawingItemDao().getAllPreppingThawingItem(prep.scheduleID!!, "12345").isNotEmpty()
            }
        }
        val first = prepScreen(home, rows(home).single())
        val firstReads = reads(tomatoes(first))
        home.onBackPressed()
        waitFor("the daily list") { !first.isAdded }
        val again = prepScreen(home, waitFor("the daily list's row") { rows(home).singleOrNull() })
        val row = tomatoes(again)
        // The second opening must read containers, quantity and labels, text and colour, exactly
        // as the first.
        assertEquals(firstReads, reads(row))
        tap(row.findViewById(R.id.layoutPrinter))
        TestLabelData.runPrint(context)
        val printed = waitFor("the stored print") {
            db.preppingThawingItemDao().getPreppingThawingItemSync(again.scheduleID!!, "TOMATO", "12345").takeIf { it.completedTimeLong != null }
        }
        // Printing on the second opening still stores -1.0 as the user's containers, so reopening
        // alone does not turn the suggestion into a user value.
        assertEquals("the stored user's containers", -1.0, printed.userContainersValue!!, 0.0)
    }

    @Test
    fun aLabelPrintedFromItsPreviewPrintsTheRowsLabels() {
        products()
        TestLabelData.filePrinter(AppDatabase.getAppDatabase(context), "EMU-P", prepping = true)
        SessionManager(context).startSession("Ann")
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        val home = dailyList()
        val prep = prepScreen(home, rows(home).single())
        // the unprinted row asks for 4 labels; its preview button, then the preview's Print
        val row = waitFor("the stored items on the row") {
            runCatching { row(prep.requireView().findViewById(R.id.recyclerView), R.id.product, "Tomatoes", R.id.layoutPrinter) }.getOrNull()?.takeIf {
                it.text(R.id.valuePrinter) == "4" && AppDatabase.getAppDatabase(context).preppingThawingItemDao().getAllPreppingThawingItem(prep.scheduleID!!, "12345").isNotEmpty()
            }
        }
        // The print flow runs once after the preview button is tapped, before the preview fragment
        // is looked up in the prep screen's parent fragment manager.
        tap(row.findViewById(R.id.printPreviewImageView))
        TestLabelData.runPrint(context)
        val preview = waitFor("the preview") { prep.parentFragmentManager.fragments.filterIsInstance<PreviewLabelDialogFragment>().firstOrNull()?.view }
        tap(preview.findViewById(R.id.labelPreviewPrint))
        // The second print, from the preview's Print, must carry the row's 4 labels as its copies.
        assertEquals("the labels printed", 4, TestLabelData.runPrint(context).printableBox.copies)
    }

    @Test
    fun aPrintStoredWhileTheStoredItemIsWrittenAgainIsKept() {
        // savePreppingPrint's look-up hands the item as read before the print to PreppingThawingManagerObserver; its write
        // may land after the print's
        val db = AppDatabase.getAppDatabase(context)
        // The item is created with 4.0 containers, 0.0 count and -1.0 user containers, and stored
        // before any print.
        val item = PreppingThawingManager.createNewPreppingThawingItem(context, "Lunch", "TOMATO", 4.0, 0.0, -1.0, false, "containers")
        db.preppingThawingItemDao().insertPreppingThawingItem(item)
        // This read happens before the print is stored. It is later handed to the observer as the
        // stale value it would see.
        val readBeforeThePrint = db.preppingThawingItemDao().getPreppingThawingItemSync("Lunch", "TOMATO", "12345")
        // Records the print of 4 on the Lunch item with the current date, through the synchronous
        // path.
        PreppingThawingManager.addUpdatePreppingThawingItemSync(context, "Lunch", "TOMATO", null, null, 4.0, null, false, false, false,
            null, null, null, Date())
        val data = PreppingItemData(ProductItem(Product().apply { id = 1 }, null), "Prepping", context).apply { itemName = "Tomatoes"; inventoryItemKey = "TOMATO" }
        // One minute ahead of now, so a row whose updatedDateLong equals it can only come from the
        // observer's write, never from the print's.
        val written = Date(Date().time + 60_000)
        PreppingThawingManagerObserver("12345", "Tomatoes", written, db.unscheduledPreppingDao(), "Lunch", db.preppingThawingScheduleDao(),
            data, 3.0, context, kotlin.jvm.internal.Ref.ObjectRef<PreppingThawingItem>(), db.preppingThawingItemDao()).onChanged(readBeforeThePrint)
        val stored = waitFor("the observer's write") {
            db.preppingThawingItemDao().getPreppingThawingItemSync("Lunch", "TOMATO", "12345").takeIf { it.updatedDateLong == written.time }
        }
        // The observer's write keeps the print's 4 and completion time, and stores its own 3.0 as
        // the user's containers.
        assertEquals(listOf(4, 3.0), listOf(stored.printedValue, stored.userContainersValue))
        assertTrue(stored.completedTimeLong != null)
    }

    @Test
    fun aPrepLabelShowsTheProductsStepsAndTheirHours() {
        // the product's prepping label text: the name on the label, then each step and its hours
        val product = Product().apply { id = 1; name = "Tomatoes"; subopsPrintLabelPrepping = "Tomatoes,Prepped,0,Discard,24" }
        val data = PreppingItemData(ProductItem(product, null), "Prepping", context)
        // The comma-separated label is read as pairs of a step and its hours after the name.
        // "Tomatoes,Prepped,0,Discard,24" gives Prepped at 0.0 and Discard at 24.0.
        assertEquals(listOf("Prepped" to 0.0, "Discard" to 24.0), PreppingThawingManager.getPreppingThawingData(data, null).dateValues)
    }

    @Test
    fun anOnHandCountOfThawedCasesIsStoredInContainers() {
        val item = PreppingThawingItem().apply { inventoryKey = "TOMATO"; containersValue = 12.0 }
        val data = PreppingItemDataForCounts(itemName = "Tomatoes", inventoryItemKey = "TOMATO", sourceMeasureCount = 1.0,
            targetMeasureCount = 4.0, factor = 4.0, isCambros = true)
        val now = Date().time
        // Two counted cases of thawed tomatoes, with 1 case to 4 containers, are stored as 2 × 4 /
        // 1 = 8 containers. The count date is the one passed in.
        val counted = PreppingThawingManager.applyLogicAndSavePreppingCount(context, listOf(data), mapOf("TOMATO" to item),
            emptyMap(), emptyMap(), false, "Thawing", now, mapOf("TOMATO" to 2.0))
        assertEquals(8.0, counted.single().countValue!!, 0.0)
        assertEquals(now, counted.single().countedDateLong)
    }

    @Test
    fun countsTakenOnThePrepScreenByHandAndByScanningAreStoredOnDone() = countByHandAndByScanning()

    @Test
    @Config(qualifiers = "xlarge-land")
    fun countsTakenOnATabletAreStoredOnDone() = countByHandAndByScanning(tablet = true)

    @Test
    fun aPrepScreenBackInTheForegroundListsEachProductOnce() {
        products()
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3, "ONION" to 2))))
        SessionManager(context).startSession("Ann")
        // The activity is built through its own controller, kept as shown, so the test can later
        // drive it through pause, stop, start and resume.
        val shown = Robolectric.buildActivity(SubOpsMainActivity::class.java, Intent(context, SubOpsMainActivity::class.java).putExtra("SIGN_IN_SYNC", true)).setup()
        val home = shown.get().also { it.selectItem(1, false); idle() }
        val prep = prepScreen(home, rows(home).single())
        val list = prep.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the schedule's stored items") { AppDatabase.getAppDatabase(context).preppingThawingItemDao().getAllPreppingThawingItem(prep.scheduleID!!, "12345").size == 2 }
        // the app left for another one and brought back (the screen loads its schedule again), a product's name tapped (its
        // tip shown), then the list scrolled through
        shown.pause().stop().start().resume()
        val reloaded = System.currentTimeMillis() + 2000
        // Waits two seconds of wall-clock time, with frames drawn meanwhile, so any reload posted
        // on resume has time to finish.
        frames("the reload") { System.currentTimeMillis() > reloaded }
        tap(drawn(list).first().findViewById(R.id.product))
        // Each adapter position is bound through findViewHolderForAdapterPosition, so a product
        // listed twice would show up as an extra entry. The list must read exactly Onions, then
        // Tomatoes.
        assertEquals(listOf("Onions", "Tomatoes"), (0 until list.adapter!!.itemCount).map { position ->
            list.scrollToPosition(position)
            idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.text(R.id.product)
        })
    }

    @Test
    fun aBulkPercentageGivesAnItemMarkedNotCountedTheTargetOfAnItemNotCounted() {
        products()
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3, "ONION" to 3))))
        val home = dailyList()
        val first = prepScreen(home, rows(home).single())
        val dao = AppDatabase.getAppDatabase(context).preppingThawingItemDao()
        val items = waitFor("the schedule's stored items") { dao.getAllPreppingThawingItem(first.scheduleID!!, "12345").takeIf { it.size == 2 } }
        // the tomatoes stored with the -1.0 count that marks an item nobody counted
        dao.insertPreppingThawingItem(items.single { it.inventoryKey == "TOMATO" }.apply { countValue = -1.0 })
        home.onBackPressed()
        waitFor("the daily list") { !first.isAdded }
        val prep = prepScreen(home, waitFor("the daily list's row") { rows(home).singleOrNull() })
        waitFor("the prep list") { drawn(prep.requireView().findViewById(R.id.recyclerView)).size == 2 }
        // the bulk change's Apply at its 0 %: each product's target is its suggestion
        tap(prep.requireView().findViewById(R.id.bulk_change))
        val popup = frames("the bulk change popup") { shadowOf(context as Application).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.takeIf { it.isLaidOut } }
        tap(popup.findViewById(R.id.btn_prep_bulk_change_apply))
        // The bulk Apply at 0 % must give each item a user container value other than -1.0. The
        // test waits until none is left at -1.0.
        val stored = waitFor("the targets stored") { dao.getAllPreppingThawingItem(prep.scheduleID!!, "12345").takeIf { all -> all.none { it.userContainersValue == -1.0 } } }
        // The tomatoes, marked not counted, must get the same target as the onions, which no one
        // counted either.
        assertEquals(stored.single { it.inventoryKey == "ONION" }.userContainersValue, stored.single { it.inventoryKey == "TOMATO" }.userContainersValue)
    }

    /** Counts on the counts screen that the prep screen's toolbar button opens, in its own window as laid out: + on a searched row, and a scanned label. */
    private fun countByHandAndByScanning(tablet: Boolean = false) {
        // The counts screen runs with the backend up and camera permission granted. The tenant key
        // is read from the app's string resource, because counting by scan is available only to
        // that tenant.
        server = startBackendAsCustomServer()
        products()
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3, "ONION" to 2))))
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.CAMERA)
        // counting by scan is the Subway tenant's
        AppSharedPreferences.getInstance(context).saveCurrentTenant(Utilities.getSerializedTenant(TenantGoOps(key = context.getString(R.string.subway_tenant_id))))
        SessionManager(context).startSession("Ann")
        val home = dailyList()
        val prep = prepScreen(home, rows(home).single())
        val prepList = prep.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Both Lunch items must be stored before the counts screen opens, because Done stores each
        // count on an existing item.
        waitFor("the schedule's stored items") {
            drawn(prepList).isNotEmpty() && AppDatabase.getAppDatabase(context).preppingThawingItemDao().getAllPreppingThawingItem(prep.scheduleID!!, "12345").size == 2
        }
        val countButton = toolbarRightButton(home)
        assertTrue("'${countButton.text}' drawn at a contrast of ${drawnContrast(countButton)}", showsWhole(countButton) && drawnContrast(countButton) >= 3)
        tap(countButton)
        val counts = waitFor("the counts screen") { home.supportFragmentManager.fragments.filterIsInstance<PreppingCountsFragment>().firstOrNull() }
        idle()
        val countList = counts.requireView().findViewById<RecyclerView>(R.id.itemsRecyclerView)
        // the schedule's title is drawn above Cancel and Done
        val title = counts.requireView().findViewById<TextView>(R.id.text_view_title)
        // The title must be drawn, and shorter than the count list, so it sits above Cancel and
        // Done rather than taking the list's space.
        assertTrue("the title is drawn ${title.width}x${title.height}", isDrawn(title) && title.height < countList.height)
        // and Done reads: its label drawn in a clear contrast to the button
        val done = drawnContrast(counts.requireView().findViewById<TextView>(R.id.doneButton))
        // Done must reach a contrast of 4.5. The filter and category labels below need only 3.
        assertTrue("Done drawn at a contrast of $done", done >= 4.5)
        // as does the all-categories filter beside the categories, in the orange the code marks it picked with
        val all = counts.requireView().findViewById<TextView>(R.id.allCategoriesButton)
        fun reads(what: String, label: TextView) = drawnContrast(label).let { assertTrue("$what drawn at a contrast of $it", it >= 3) }
        assertTrue("the categories filter reads '${all.text}'", all.text.isNotEmpty())
        reads("the picked categories filter", all)
        // The category list is checked on the tablet layout only. Tapping a category unpicks the
        // all-categories filter, and tapping the filter unpicks the category; each state must stay
        // readable.
        if (tablet) {
            // and the tablet's category: its name unpicked, picked (the filter then unpicked), and unpicked again by the filter
            val categories = counts.requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView)
            fun category() = drawn(categories).single().findViewById<TextView>(R.id.categoryName)
            reads("the unpicked category", category())
            assertTrue("the category's '${category().text}' is cut", showsWhole(category()))
            tap(category())
            reads("the picked category", category())
            reads("the unpicked categories filter", all)
            tap(all)
            reads("the category unpicked by the filter", category())
            reads("the categories filter picked again", all)
        }

        // the onions searched for by name, then + twice on them
        tap(counts.requireView().findViewById(R.id.search_button))
        val search = counts.requireView().findViewById<EditText>(R.id.search_src_text)
        tap(search)
        // Typing "Oni" must narrow the list to the onions alone.
        search.setText("Oni")
        assertEquals(listOf("Onions"), shownWhileScrolling(countList, R.id.itemNameTextView))
        // The onions row's decHourButton is tapped twice. The count list later reads 2 for them.
        repeat(2) { tap(row(countList, R.id.itemNameTextView, "Onions", R.id.decHourButton).findViewById(R.id.decHourButton)) }
        // Clears the search, so the tomatoes come back into the list before the scan.
        search.setText("")
        // the camera reads the tomatoes' prep label barcode; its sheet counts one
        tap(counts.requireView().findViewById(R.id.scanButton))
        val camera = waitFor("the camera") { home.supportFragmentManager.findFragmentByTag(BarcodeScanDialogFragment::class.simpleName) as? BarcodeScanDialogFragment }
        // The barcode is handed straight to the camera fragment as code_128 data, the same code
        // decoded from the printed tomatoes label.
        camera.codesDetected(arrayListOf(BarcodeData("PTOMATO", "code_128", null)))
        val sheet = waitFor("the scanned item") {
            home.supportFragmentManager.findFragmentByTag(PreppingBarcodeScanBottomSheetDialogFragment::class.simpleName) as? PreppingBarcodeScanBottomSheetDialogFragment
        }
        idle()
        assertEquals("Tomatoes", sheet.requireView().text(R.id.text_item_name))
        // One tap on the sheet's increase button sets its count to 1.
        tap(sheet.requireView().findViewById(R.id.button_container_count_increase))
        // its count field shows the count that + and - set, and takes no typing
        val count = sheet.requireView().findViewById<EditText>(R.id.edit_text_container_count)
        tap(count)
        // A typed 5 is sent to the dialog window's decor view. The field must still read "1", so
        // it takes its count only from the buttons.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { sheet.dialog!!.window!!.decorView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_5)) }
        assertEquals("1", count.text.toString())
        tap(sheet.requireView().findViewById(R.id.button_apply))
        // Apply closes the sheet, and the counts screen then holds 1.0 for the tomatoes. Both must
        // hold before Done is tapped on the camera.
        waitFor("the scanned count") { !sheet.isAdded && counts.getCountedItems()["TOMATO"] == 1.0 }
        tap(camera.requireView().findViewById(R.id.button_done))
        // the count list shows both
        assertEquals(listOf("2", "1"), listOf("Onions", "Tomatoes").map { row(countList, R.id.itemNameTextView, it, R.id.preppedBy).text(R.id.preppedBy) })

        tap(counts.requireView().findViewById(R.id.doneButton))
        waitFor("the counts screen to close") { !counts.isAdded }
        val stored = AppDatabase.getAppDatabase(context).preppingThawingItemDao().getAllPreppingThawingItem(prep.scheduleID!!, "12345")
        // Done stores the counts on the schedule's items as 2.0 and 1.0, and no other items.
        assertEquals(mapOf("ONION" to 2.0, "TOMATO" to 1.0), stored.associate { it.inventoryKey to it.countValue })
        // and so do the schedule's rows, on its first opening
        fun counted(name: String) = row(prepList, R.id.product, name, R.id.countedQuantityValue).text(R.id.countedQuantityValue)
        // The prep rows show the counts as "2.0" and "1.0". The test waits while either still
        // reads empty.
        assertEquals(listOf("2.0", "1.0"), waitFor("the counts on the rows") { listOf(counted("Onions"), counted("Tomatoes")).takeIf { "" !in it } })
    }

    /**
     * Opens [schedule]'s row of the daily list and prints [name]'s row: before the print it reads [count] containers
     * and its print button [count] labels, [count] labels are recorded, and the row reads as before the print (count
     * and colour) after it and on the schedule's next opening.
     */
    private fun printedRowKeepsItsCount(home: SubOpsMainActivity, schedule: String, name: String, count: Int) {
        // The steps run in a fixed order: open the schedule, print the named row, reopen it. So
        // the containers' text and colour are compared before the print, after it, and on the next
        // opening.
        val db = AppDatabase.getAppDatabase(context)
        fun opened() = prepScreen(home, waitFor("the daily list's row") { rows(home).firstOrNull { it.text(R.id.activity) == schedule } })
        fun itsRow(prep: PreppingFragment, printed: Boolean) = waitFor("the stored items on the row") {
            runCatching { row(prep.requireView().findViewById(R.id.recyclerView), R.id.product, name, R.id.layoutPrinter) }.getOrNull()?.takeIf {
                // The check mark's visibility must match printed. This keeps the unprinted read
                // from the previous opening apart from the printed one.
                it.text(R.id.valuePrinter).isNotEmpty() && it.findViewById<View>(R.id.checkMark).isShown == printed &&
                    db.preppingThawingItemDao().getAllPreppingThawingItem(prep.scheduleID!!, "12345").isNotEmpty()
            }
        }
        // Only the containers are compared here, as text and colour, since the labels to print may
        // change once the row is printed.
        fun reads(row: View) = row.findViewById<TextView>(R.id.containersValue).let { it.text.toString() to it.currentTextColor }
        val prep = opened()
        val before = itsRow(prep, printed = false)
        assertEquals("the containers of $name before the print", "$count", before.text(R.id.containersValue))
        assertEquals("the labels of $name to print", "$count", before.text(R.id.valuePrinter))
        val shown = reads(before)
        tap(before.findViewById(R.id.layoutPrinter))
        TestLabelData.runPrint(context)
        val printed = waitFor("the stored print") {
            // The one product printed is the first stored item with a completion time. The check
            // assumes no other item of the schedule was completed.
            db.preppingThawingItemDao().getAllPreppingThawingItem(prep.scheduleID!!, "12345").firstOrNull { it.completedTimeLong != null }
        }
        // The stored print count equals the containers asked. For example, 9 typed onions store 9
        // printed labels.
        assertEquals("the labels of $name printed", count, printed.printedValue)
        assertEquals("the row of $name after the print", shown, reads(itsRow(prep, printed = true)))
        home.onBackPressed()
        waitFor("the daily list") { !prep.isAdded }
        assertEquals("the row of $name on the next opening", shown, reads(itsRow(opened(), printed = true)))
    }

    @Test
    fun anUnscheduledPreppingSavedInItsDialogJoinsTodaysList() = addAnUnscheduledPrepping()

    @Test
    @Config(qualifiers = "xlarge-land")
    fun anUnscheduledPreppingSavedOnATabletJoinsTodaysList() = addAnUnscheduledPrepping()

    private fun addAnUnscheduledPrepping() {
        server = startBackendAsCustomServer()
        products()
        TestLabelData.filePrinter(AppDatabase.getAppDatabase(context), "EMU-P", prepping = true)
        SessionManager(context).startSession("Ann")
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        val home = dailyList()
        // the toolbar's Unscheduled reads on the toolbar
        val unscheduled = toolbarRightButton(home)
        assertTrue("'${unscheduled.text}' drawn at a contrast of ${drawnContrast(unscheduled)}", showsWhole(unscheduled) && drawnContrast(unscheduled) >= 3)
        tap(unscheduled)
        // The dialog is found by its class's simple name as the tag. The cast fails if the toolbar
        // button opened anything else.
        val dialog = home.supportFragmentManager.findFragmentByTag(AddUnschedulePreppingFragment::class.java.simpleName) as AddUnschedulePreppingFragment

        val name = dialog.requireView().findViewById<EditText>(R.id.prepping_name_edit_text)
        tap(name)
        name.setText("Catering")
        // The switch must read checked after the tap, because the day fields below are looked up
        // by which one the dialog enables.
        tap(dialog.requireView().findViewById<SwitchCompat>(R.id.allSwitch))
        assertTrue(dialog.requireView().findViewById<SwitchCompat>(R.id.allSwitch).isChecked)
        // 9 onion containers typed in the day field the dialog enables (today), not whole cases of 4
        val onions = row(dialog.requireView().findViewById(R.id.itemsRecyclerView), R.id.prepping_thawing_item_name_text_view, "Onions containers", R.id.day1Quantity)
        // Exactly one of the seven day fields is enabled: today's. single throws if none or
        // several are enabled.
        type(listOf(R.id.day1Quantity, R.id.day2Quantity, R.id.day3Quantity, R.id.day4Quantity, R.id.day5Quantity, R.id.day6Quantity, R.id.day7Quantity)
            .map { onions.findViewById<EditText>(it) }.single { it.isEnabled }, "9")
        tap(dialog.requireView().findViewById(R.id.btnSave))
        waitFor("the dialog to close") { !dialog.isAdded }

        // The new Catering schedule joins today's list next to Lunch. It lists both products,
        // because the all switch is on.
        val catering = rows(home).single { it.text(R.id.activity) == "Catering" }
        assertEquals("Onions, Tomatoes", catering.text(R.id.ingredients))
        assertEquals(setOf("Lunch", "Catering"), rows(home).map { it.text(R.id.activity) }.toSet())
        // The 9 typed containers are printed as 9 labels and kept as 9, not rounded to whole cases
        // of 4.
        printedRowKeepsItsCount(home, "Catering", "Onions", 9)
    }

    @Test
    fun aDayQuantityTypedAndThenDeletedInTheUnscheduledDialogIsNotStored() {
        val dialog = unscheduledCateringDialog()
        // 9 onion containers typed in today's field, then deleted again: the onions take the default, as the tomatoes
        val onions = row(dialog.requireView().findViewById(R.id.itemsRecyclerView), R.id.prepping_thawing_item_name_text_view, "Onions containers", R.id.day1Quantity)
        val field = listOf(R.id.day1Quantity, R.id.day2Quantity, R.id.day3Quantity, R.id.day4Quantity, R.id.day5Quantity, R.id.day6Quantity, R.id.day7Quantity)
            .map { onions.findViewById<EditText>(it) }.single { it.isEnabled }
        type(field, "9")
        // The field is cleared after typing 9, so the stored onions must equal the tomatoes, which
        // were never typed.
        field.text.clear()
        tap(dialog.requireView().findViewById(R.id.btnSave))
        waitFor("the dialog to close") { !dialog.isAdded }

        // sortPreppingForDay returns today's schedules first in its pair. Catering's uniqueId is
        // the key its items are stored under.
        val catering = PreppingThawingManager.sortPreppingForDay(context, Date()).first.single { it.type == "Catering" }.uniqueId
        val stored = AppDatabase.getAppDatabase(context).preppingThawingItemDao().getAllPreppingThawingItem(catering, "12345")
            .associate { it.inventoryKey to it.containersValue }
        assertEquals("the stored containers of the onions, as of the tomatoes", stored["TOMATO"], stored["ONION"])
    }

    @Test
    fun anUnscheduledPreppingKeepsTheTimePickedInItsDialog() {
        val dialog = unscheduledCateringDialog()
        // 5:07 picked in the time picker that the time field opens
        tap(dialog.requireView().findViewById(R.id.time))
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // The picker is set to 5:07 in 24-hour terms and confirmed. The schedule must keep it as
        // "5:07 AM".
        picker.updateTime(5, 7)
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE))
        tap(dialog.requireView().findViewById(R.id.btnSave))
        waitFor("the dialog to close") { !dialog.isAdded }

        val catering = PreppingThawingManager.sortPreppingForDay(context, Date()).first.single { it.type == "Catering" }
        assertEquals("5:07 AM", catering.time)
    }

    /** Today's list with a Lunch schedule, its Unscheduled dialog opened, named Catering and switched to every day. */
    private fun unscheduledCateringDialog(): AddUnschedulePreppingFragment {
        // Leaves the dialog open and unsaved, with its name and all switch set, for the test to
        // finish and save.
        server = startBackendAsCustomServer()
        products()
        SessionManager(context).startSession("Ann")
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        val home = dailyList()
        tap(toolbarRightButton(home))
        val dialog = home.supportFragmentManager.findFragmentByTag(AddUnschedulePreppingFragment::class.java.simpleName) as AddUnschedulePreppingFragment
        val name = dialog.requireView().findViewById<EditText>(R.id.prepping_name_edit_text)
        tap(name)
        name.setText("Catering")
        tap(dialog.requireView().findViewById<SwitchCompat>(R.id.allSwitch))
        return dialog
    }

    @Test
    fun anItemAddedToTodaysScheduleShowsPrintsAndKeepsItsOwnCount() {
        products()
        TestLabelData.filePrinter(AppDatabase.getAppDatabase(context), "EMU-P", prepping = true)
        SessionManager(context).startSession("Ann")
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        // onions added to the schedule (as another device's sync stores them): 7 containers, not whole cases of 4
        val lunch = PreppingThawingManager.sortPreppingForDay(context, Date()).first.single().uniqueId
        AppDatabase.getAppDatabase(context).preppingThawingItemDao().insertPreppingThawingItem(
            PreppingThawingManager.createNewPreppingThawingItem(context, lunch, "ONION", 7.0, 0.0, -1.0, false, "containers").apply { isAdded = true })
        printedRowKeepsItsCount(dailyList(), "Lunch", "Onions", 7)
    }

    @Test
    fun theWeekViewListsEveryDaysSchedulesInWeekOrder() {
        val other = today % 7 + 1
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(
            entry(other, "Dinner", "5:00 PM", mapOf("ONION" to 4)),
            entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3)),
            entry(today, "Breakfast", "6:00 AM", mapOf("TOMATO" to 1))
        ))
        // getPrepping returns the week's schedules and the index of today's first one. Dinner on
        // the next day is the third entry.
        val (week, todayAt) = PreppingThawingManager.getPrepping(context, Date())
        assertEquals(3, week.size)
        assertEquals(listOf("Breakfast", "Lunch"), week.drop(todayAt).take(2).map { it.type })
        // Only the first schedule of a day shows its date: Breakfast true, then Lunch false.
        assertEquals(listOf(true, false), week.drop(todayAt).take(2).map { it.showDate })
        // The whole week is in epochDate order, which puts today's Breakfast and Lunch before the
        // next day's Dinner whichever weekday today is.
        assertEquals(week.sortedBy { it.epochDate }, week)
    }

    @Test
    fun twoSchedulesOfOneActivityMayNotShareAName() {
        fun schedule(name: String) = PreppingSettingsItem().apply { this.name = name; activity = "Prepping"; days = arrayListOf(today) }
        val events = ArrayList<PreppingThawingManager.PreppingEvent>()
        // "Lunch" and " lunch " differ only by case and spaces. Applying them must send exactly
        // one event, a same-name error.
        PreppingThawingManager.applyPreppingSettings(context, arrayListOf(schedule("Lunch"), schedule(" lunch ")), events::add)
        assertTrue(events.single() is PreppingThawingManager.PreppingSameNameError)
        // No settings file is written when the names clash.
        assertTrue(!PreppingThawingManager.prepSettingsFileExists(context))
    }

    @Test
    fun savingTheBreadReportPostsTheSettingsAndRebuildsTheScheduleFromTheBackend() {
        server = startBackendAsCustomServer()
        // The bread report saves only when the user may change store settings; without this the
        // save would not go through.
        UserDefaultsHelper.getInstance(context).setCanModifyStoreSettings(context, true) // saving it is a store setting
        // The schedule starts with 0 tomatoes, so any amount read back later comes from the
        // rebuild.
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 0))))

        val report = SalesReportModel.manualSalesReportInstance("Week 1")
        // getIntent is given a bare activity just to build the intent.
        val intent = HourlyBreadUsageReportActivity.getIntent(Robolectric.buildActivity(android.app.Activity::class.java).get(), report)
        val screen = Robolectric.buildActivity(HourlyBreadUsageReportActivity::class.java, intent).setup().get()
        tap(screen.findViewById(R.id.rightButton))
        waitFor { screen.isFinishing }

        // The report is saved to its own file for the current store, and the backend holds the
        // store's settings with today's date.
        assertTrue(JsonFileManager.doesFileExist(context, report.fileName(StoreManagerGoOps.currentStore(context))))
        assertEquals(today.toString(), server!!.prepping.settings["12345"]!![0].asJsonObject.get("date").asString)
        // two weeks of usage for today's weekday, averaged: the whole of it falls to the one schedule
        val weeks = listOf(listOf(8, 12, 10, 10, 12, 16, 20), listOf(6, 10, 10, 8, 12, 14, 18))
        // Averages the two weeks' usage for today, indexed by today - 1, and rounds up. For
        // example, on a Monday (2) the usage is 12 and 10, so ceil(22 / 2.0) = 11.
        val expected = kotlin.math.ceil(weeks.sumOf { it[today - 1] } / 2.0).toInt()
        val (day, _) = PreppingThawingManager.sortPreppingForDay(context, Date())
        // The whole average falls to the day's one schedule, the tomatoes.
        assertEquals(mapOf("TOMATO" to expected), day.single().products)
    }

    @Test
    fun aBreadReportSavedWithTheServerDownHidesItsProgressAndStaysOpen() {
        // The backend is started and stopped at once, so the report's save cannot reach it.
        startBackendAsCustomServer().stop()
        UserDefaultsHelper.getInstance(context).setCanModifyStoreSettings(context, true)
        val intent = HourlyBreadUsageReportActivity.getIntent(Robolectric.buildActivity(android.app.Activity::class.java).get(),
            SalesReportModel.manualSalesReportInstance("Week 1"))
        val screen = Robolectric.buildActivity(HourlyBreadUsageReportActivity::class.java, intent).setup().get()
        tap(screen.findViewById(R.id.rightButton))
        // The progress dialog, found by its tag, must go away after the failure, and the screen
        // must stay open.
        waitFor("the progress dialog gone") { screen.supportFragmentManager.findFragmentByTag("PROGRESS_DIALOG_FRAGMENT") == null }
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun percentsTypedOnTheBreadReportGoBackIntoTheDaysOwnUnits() {
        val intent = HourlyBreadUsageReportActivity.getIntent(Robolectric.buildActivity(android.app.Activity::class.java).get(),
            SalesReportModel.manualSalesReportInstance("Week 1"))
        val screen = Robolectric.buildActivity(HourlyBreadUsageReportActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.hourlyBreadUsageReportRv)
        fun cell(row: Int) = frames("row $row drawn") { list.findViewHolderForAdapterPosition(row)?.itemView?.takeIf { it.isLaidOut } }
            .findViewById<EditText>(R.id.day1_tv)
        // a day of 40 units (30 at 6 AM, 10 at 7 AM), split evenly in percent: 20 units each
        type(cell(0), "30"); type(cell(1), "10")
        tap(screen.findViewById(R.id.btn_hourly_bread_usage_percent))
        // Switched to percent and typed 50 each. Back in units, each reads 40 × 50 % = 20.
        type(cell(0), "50"); type(cell(1), "50")
        tap(screen.findViewById(R.id.btn_hourly_bread_usage_units))
        assertEquals(listOf("20", "20"), listOf(cell(0), cell(1)).map { it.text.toString() })
    }

    @Test
    fun theHowToShowsTheItemsInstructionsAndOpensItsVideo() {
        val data = PreppingItemDataForHowTos("Chicken Breast", "http://127.0.0.1:9/Chicken_Breast_Thawing.png",
            "Chicken_Breast_Thawing.png", "https://vimeo.com/76979871", arrayListOf())
        val intent = Intent(context, PreppingHowTosActivity::class.java).putExtra("DATA", data).putExtra("IS_FROM_TABLET", true)
        val screen = Robolectric.buildActivity(PreppingHowTosActivity::class.java, intent).setup().get()

        val video = screen.findViewById<ImageButton>(R.id.buttonOpenVideo)
        tap(video)
        // The video button opens a VideoDialogFragment, found by its class's simple name. It is
        // dismissed and the looper idled before Done is tapped.
        assertTrue(screen.supportFragmentManager.findFragmentByTag(VideoDialogFragment::class.java.simpleName) is VideoDialogFragment)
        screen.supportFragmentManager.fragments.filterIsInstance<VideoDialogFragment>().single().dismiss()
        idle()

        tap(screen.findViewById<TextView>(R.id.textDone))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theCalculationInfoShowsTheWeekTheBackendWorkedOutAndKeepsIt() {
        server = startBackendAsCustomServer()
        products()
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        val db = AppDatabase.getAppDatabase(context)
        // The calculation info is stored under the latest settings revision, so the test waits
        // until that revision exists before opening the screen.
        waitFor { db.preppingRevisionDao().getLatestPreppingSettingsRevision("12345") != null }

        // the info button on the item's row of the prep screen
        val home = dailyList()
        val prep = prepScreen(home, rows(home).single())
        val list = prep.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tap(waitFor("the prep list") { runCatching { row(list, R.id.product, "Tomatoes", R.id.image_view_calcuulation_info) }.getOrNull() }
            .findViewById(R.id.image_view_calcuulation_info))
        val info = waitFor("the calculation info") { home.supportFragmentManager.fragments.filterIsInstance<PreppingCalculationInfoDialogFragment>().firstOrNull() }
        // The info's values are read only once its progress bar is gone.
        waitFor { info.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility == View.GONE }

        // The footer shows "33" as the backend worked it out.
        assertEquals("33", info.requireView().findViewById<TextView>(R.id.textViewRecyclerFooterValue).text.toString())
        val revision = db.preppingRevisionDao().getLatestPreppingSettingsRevision("12345")!!.key
        // The info must be kept in the database under the revision's key.
        waitFor { db.preppingCalculationInfoDao().fetchPreppingCalculationInfoByKeys(listOf(revision)).isNotEmpty() }
    }

    @Test
    fun theCalculationInfoMadeAgainWithItsScreenStillShowsTheItemsWeek() {
        server = startBackendAsCustomServer()
        products()
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        waitFor { AppDatabase.getAppDatabase(context).preppingRevisionDao().getLatestPreppingSettingsRevision("12345") != null }
        val home = dailyList()
        val list = prepScreen(home, rows(home).single()).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tap(waitFor("the prep list") { runCatching { row(list, R.id.product, "Tomatoes", R.id.image_view_calcuulation_info) }.getOrNull() }
            .findViewById(R.id.image_view_calcuulation_info))
        waitFor("the calculation info") { home.supportFragmentManager.fragments.filterIsInstance<PreppingCalculationInfoDialogFragment>().firstOrNull()?.view }

        // the device turned: the home screen and the calculation info over it are made again
        var again: SubOpsMainActivity? = null
        // recreate() builds a new activity, and this lifecycle callback captures it when it
        // reaches CREATED, so its fragments can be read.
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback { made, stage -> if (stage == Stage.CREATED && made is SubOpsMainActivity) again = made }
        home.recreate()
        val info = waitFor("the calculation info made again") { again?.supportFragmentManager?.fragments?.filterIsInstance<PreppingCalculationInfoDialogFragment>()
            ?.firstOrNull()?.view?.takeIf { it.findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE } }
        // The info dialog, made again, still shows the tomatoes' header and the footer "33" once
        // its progress bar is gone.
        assertEquals(listOf("Tomatoes", "33"), listOf(info.text(R.id.textViewHeader), info.text(R.id.textViewRecyclerFooterValue)))
    }

    /**
     * Opens a settings screen by its nested setting name, then idles the main looper so its
     * fragment is laid out.
     */
    private fun nestedSettings(screen: String) = Robolectric.buildActivity(SettingsNestedActivity::class.java,
        Intent(context, SettingsNestedActivity::class.java).putExtra("EXTRA_NESTED_SETTING", screen)).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun theContainersAndBottlesReportShowsEachContainersTemperaturesFromTheTemperatureService() {
        // the store's valid ranges and the programs its settings enable for tomatoes, on the orders host
        val temps = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { TempLogRoutes(BackendServer.defaultDataDir()).register(this); start() }
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:${temps.address.port}/"))
        TokenCredentials.tokenCredentials(context).setToken(context, "signed-in")
        products("Container")
        // The tomatoes get two programs in one storage group, with Cold as the group's default.
        // Cold and Freezer are the two programs the report must show.
        RealmService.getInstance().update { realm ->
            realm.where(Product::class.java).equalTo("key", "TOMATO").findFirst()!!.goTempTypes = listOf(
                GoTempType(typeKey = "cold", workflowKey = "Cold", group = "storage", isDefaultInGroup = true),
                GoTempType(typeKey = "frozen", workflowKey = "Freezer", group = "storage"))
        }
        // try/finally stops the temperature server even if an assertion fails.
        try {
            val screen = nestedSettings("USER_DEFAULTS_PREPPING_CONTAINERS_AND_BOTTLES")
            // the screen's own report button
            tap(screen.supportFragmentManager.fragments.single().requireView().findViewById(R.id.action_containers_bottles_report))
            val opened = waitFor("the report") { shadowOf(screen).nextStartedActivity }
            val report = Robolectric.buildActivity(WebReportActivity::class.java, opened).setup().get()

            val loaded = shadowOf(report.findViewById<WebView>(R.id.webview_web_report)).lastLoadData
            // The WebView's loaded data is Base64 text of a UTF-16 HTML page, decoded here before
            // searching it.
            val html = String(Base64.decode(loaded.data, Base64.DEFAULT), Charsets.UTF_16)
            // The table row from "Tomatoes" up to its closing </tr>, so only the tomatoes'
            // readings are searched.
            val tomatoes = html.substringAfter("Tomatoes").substringBefore("</tr>")
            // the programs the store's settings enable (without them only the group's default, Cold)
            assertTrue(tomatoes, tomatoes.contains("Cold: 33") && tomatoes.contains("Freezer: -10"))
        } finally {
            temps.stop(0)
        }
    }

    /** The product configuration screen (Settings' row), with [name]'s labels per container typed and saved (as [field] of [key]). */
    private fun configureTomatoes(labelsPer: String, name: String = "Tomatoes", key: String = "TOMATO", field: String = "c") {
        val screen = nestedSettings("USER_DEFAULTS_PREPPING_PRODUCTS_CONFIGURATION")
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val shown = waitFor("the products") { drawn(list).flatMap { it.texts(R.id.textView) }.takeIf { name in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Onions", "Tomatoes")))
        val count = row(list, R.id.textView, name, R.id.printCountValue).findViewById<EditText>(R.id.printCountValue)
        tap(count)
        count.setText(labelsPer)
        tap(screen.findViewById(R.id.saveButton))
        val db = AppDatabase.getAppDatabase(context)
        // Reads the stored configuration JSON straight from the database and waits for an entry
        // holding "field":"value". For example, field "c" with "2" looks for "c":"2".
        val stored = waitFor("the configuration with \"$field\":\"$labelsPer\"") {
            db.openHelper.readableDatabase.query("SELECT rawJson FROM PreppingProductsConfiguration").use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }.firstOrNull { "\"$field\":\"$labelsPer\"" in it }
        }
        // The entry found must belong to the product's key.
        assertTrue(stored, stored.contains(key))
    }

    @Test
    fun theLabelsPerContainerOfAThawedProductSavedOnAStoreWithoutAConfigurationAreStored() {
        products()
        // onions labelled for thawing only
        RealmService.getInstance().update { realm ->
            realm.where(Product::class.java).equalTo("key", "ONION").findFirst()!!.apply { subopsPrintLabelPrepping = null; subopsPrintLabelThawing = "Onions,Thawed,0,Discard,24" }
        }
        // Onions labelled for thawing only are stored under field "tc".
        configureTomatoes("3", "Onions", "ONION", "tc")
    }

    @Test
    fun theLabelsPerContainerOfTheProductConfigurationAreAskedOnTheSchedulesFirstOpeningAndAnEditedValueIsStored() {
        products()
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3))))
        // one label per 2 containers of tomatoes, saved on a store without a configuration yet
        configureTomatoes("2")

        // the schedule, opened for the first time, asks for 2 labels for its 4 containers
        val home = dailyList()
        val prep = prepScreen(home, rows(home).single())
        val list = prep.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val tomatoes = waitFor("the schedule's stored items on the rows") {
            runCatching { row(list, R.id.product, "Tomatoes", R.id.valuePrinter) }.getOrNull()?.takeIf {
                it.text(R.id.containersValue) == "4" && AppDatabase.getAppDatabase(context).preppingThawingItemDao().getAllPreppingThawingItem(prep.scheduleID!!, "12345").isNotEmpty()
            }
        }
        // Configured at one label per 2 containers, the 4 containers ask 4 / 2 = 2 labels. The
        // test waits until the print count no longer reads 4.
        assertEquals("2", waitFor("the labels asked") { tomatoes.text(R.id.valuePrinter).takeIf { it != "4" } })

        // the stored value edited: one label per 4 containers
        configureTomatoes("4")
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun aShelfLifeChangedAgainOnTheProductConfigurationIsStoredOverTheStoredCustomLabel() {
        products()
        // tomatoes kept 36 hours after prepping
        RealmService.getInstance().update { realm ->
            realm.where(Product::class.java).equalTo("key", "TOMATO").findFirst()!!.subopsPrintLabelPrepping = "Tomatoes,Prepped,0,Discard,36"
        }
        val db = AppDatabase.getAppDatabase(context)
        // Waits for a stored configuration entry holding the full label text.
        fun stored(label: String) = waitFor("the configuration with the label '$label'") {
            db.openHelper.readableDatabase.query("SELECT rawJson FROM PreppingProductsConfiguration").use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }.firstOrNull { label in it }
        }
        // their shelf life typed in its dialog ([shown] as the screen shows it first), Done, then Save
        fun shelfLife(shown: String, hours: String) {
            val screen = nestedSettings("USER_DEFAULTS_PREPPING_PRODUCTS_CONFIGURATION")
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
            val value = waitFor("the tomatoes' shelf life of $shown") {
                runCatching { row(list, R.id.textView, "Tomatoes", R.id.shelfLifeValue).findViewById<TextView>(R.id.shelfLifeValue) }.getOrNull()?.takeIf { it.text.toString() == shown }
            }
            // Tapping the shelf life value opens its dialog; the hours typed there are confirmed
            // with Done, then Save.
            tap(value)
            val field = waitFor("the shelf life dialog") { screen.findViewById<EditText>(R.id.editTextShelfLife)?.takeIf { isDrawn(it) } }
            tap(field)
            field.setText(hours)
            tap(screen.findViewById(R.id.buttonDone))
            tap(screen.findViewById(R.id.saveButton))
        }
        shelfLife("36", "30")
        // 30 hours replaces the Discard hours of the product's label.
        stored("Tomatoes,Prepped,0,Discard,30")
        // changed again, over the stored custom label
        shelfLife("30", "20")
        // A second change is stored over the first custom label, now at 20 hours.
        stored("Tomatoes,Prepped,0,Discard,20")
    }

    /** The space [list] keeps under each row it draws for the dividers drawn there, first row first. */
    private fun dividerSpaces(list: RecyclerView) = drawn(list).map { list.layoutManager!!.getDecoratedBottom(it) - it.bottom }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun aCategoryOfTheProductConfigurationFoldedAndUnfoldedOnATabletKeepsOneDividerUnderEachProduct() {
        products()
        val list = nestedSettings("USER_DEFAULTS_PREPPING_PRODUCTS_CONFIGURATION").findViewById<RecyclerView>(R.id.recyclerView)
        // The spaces under each product of the first category, read only while the outer list is
        // not animating, so a fold that is still animating is not measured.
        fun productSpaces() = frames("the category's products") {
            list.takeIf { !it.isAnimating }?.let { drawn(it).firstOrNull() }?.findViewById<RecyclerView>(R.id.innerRecyclerView)
                ?.let { dividerSpaces(it) }?.takeIf { it.isNotEmpty() }
        }
        val unfolded = productSpaces()
        // the category's fold button, tapped to fold it and again to unfold it
        repeat(2) { tap(frames("the category") { list.takeIf { !it.isAnimating }?.let { drawn(it).firstOrNull() } }.findViewById(R.id.wrapper)) }
        // After folding and unfolding, the spaces under the products are the same as before, one
        // divider each.
        assertEquals(unfolded, productSpaces())
    }

    @Test
    fun theProductConfigurationOpenedWithAStoredConfigurationKeepsOneDividerUnderEachCategory() {
        products()
        // Each drawn row's decorated bottom minus its own bottom is the space its divider takes.
        // For example, a row ending at 200 and decorated to 202 gives 2.
        fun categorySpaces(list: RecyclerView) = frames("the categories") { dividerSpaces(list).takeIf { it.isNotEmpty() } }
        val first = categorySpaces(nestedSettings("USER_DEFAULTS_PREPPING_PRODUCTS_CONFIGURATION").findViewById(R.id.recyclerView))
        configureTomatoes("2")
        // opened again, once the stored configuration shows
        val list = nestedSettings("USER_DEFAULTS_PREPPING_PRODUCTS_CONFIGURATION").findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the stored configuration") { row(list, R.id.textView, "Tomatoes", R.id.printCountValue).text(R.id.printCountValue) == "2" }
        // Once the stored configuration shows, the spaces under the categories must equal those of
        // the first opening.
        assertEquals(first, categorySpaces(list))
    }

    @Test
    fun aConfiguredCountOfNoContainersALabelAsksTheDefaultOneLabelAContainer() {
        val values = PreppingThawingManager.PreppingValues(quantity = 1.0, containers = 4.0, isCounted = false, isModified = false, matchesOriginalSuggestion = true)
        // A configured "0" containers per label falls back to one label per container, so 4
        // containers ask 4.
        assertEquals(4.0, PreppingThawingManager.getPrintValueFromConfiguration("Prepping", 4, PrintCountData().apply { setContainersPrepping("0") }, values, null)!!, 0.0)
    }

    @Test
    fun aScheduleCopiedToTwoOtherStoresReadsBackAsTheStoresOwn() {
        server = startBackendAsCustomServer()
        UserDefaultsHelper.getInstance(context).setCanModifyStoreSettings(context, true)
        // The two other stores are created if missing. All three are then marked authorized, so
        // the copy screen can list them.
        val stores = listOf("12346", "12347").map { StoreManager.findStore(it, null) ?: StoreManager.createStore(null, it, it) } + StoreManager.currentStore(context)
        RealmService.getInstance().update { stores.forEach { it.isAuthorized = true } }
        // the store's schedule (with a manual count) as its Apply posts it
        PreppingThawingManager.saveSettingsAndCurrentRevision(context, arrayListOf(entry(today, "Lunch", "11:00 AM", mapOf("TOMATO" to 3, "ONION" to 2))
            .apply { put("manualProducts", mapOf("ONION" to 5)) }))
        PreppingThawingManager.postSettings(context, null, null) {}
        waitFor("the store's schedule") { server!!.prepping.settings["12345"] }

        val screen = nestedSettings("SETTINGS_COPY_PREPPING_SCHEDULE_ID")
        // Taps the store's row in the given list once that row is drawn.
        fun pick(list: Int, store: String) = tap(waitFor("store $store") { runCatching { row(screen.findViewById(list), R.id.itemStoreNumber, store, R.id.itemStoreNumber) }.getOrNull() })
        pick(R.id.recyclerViewFromRestaurants, "12345")
        pick(R.id.recyclerViewToRestaurants, "12346")
        pick(R.id.recyclerViewToRestaurants, "12347")
        tap(screen.findViewById(R.id.copyButton))
        waitFor("the copies") { server!!.prepping.settings.keys.containsAll(listOf("12346", "12347")) }

        fun readBack(store: String): String {
            var read: String? = null
            // Reads the settings back through the callback, as Gson JSON, so all three stores
            // compare as equal text.
            PreppingThawingManager.getSettings(false, store, false, context) { _, _, settings -> read = com.google.gson.Gson().toJson(settings) }
            return waitFor("the settings of $store") { read }
        }
        val own = readBack("12345")
        assertTrue(own, own.contains("TOMATO") && own.contains("ONION"))
        assertEquals(own, readBack("12346"))
        assertEquals(own, readBack("12347"))
        // the copy posts the schedule's name and manual counts as Apply does
        val copied = server!!.prepping.settings["12346"]!!.single().asJsonObject
        // The copy posted the type "Lunch" and the onions' manual count of 5.
        assertEquals(listOf("Lunch", 5), listOf(copied.get("type").asString, copied.getAsJsonObject("manualProducts").get("ONION").asInt))

        // at another store, its schedules screen (Settings, loaded from the backend) lists the copy
        StoreManager.setCurrentStore(context, StoreManager.findStore("12347", null))
        val schedules = nestedSettings("USER_DEFAULTS_QUICK_START_STARTUP_PREPPING_SCHEDULE")
        waitFor("the copied schedule") {
            schedules.findViewById<RecyclerView>(R.id.preppingScheduleRecyclerView)?.let { drawn(it).flatMap { row -> row.texts(R.id.preppingThawingSettingName) } }?.contains("Lunch")
        }
    }
}
