/*
 * Exercises the custom label designer and its preview through views as Robolectric lays them out
 * and dispatches to them. Before each test, openTheDesigner sets a current store, opens home tile
 * 3 and holds the resulting CustomLabelsFragment in designer. The helpers addWidget,
 * shownOnTheLabel and drag all act on that fragment's views. Assertions check both what is drawn,
 * meaning the KnifeText children of a canvas, and designer.selectedTemplate, the model the
 * designer edits. The main looper is idled explicitly after steps that post work, because queued
 * work runs only when the looper is idled.
 */
package com.bridabex.goops.views.fragments

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.drawnListRow
import com.bridabex.goops.frames
import com.bridabex.goops.isDrawn
import com.bridabex.goops.pick
import com.bridabex.goops.scrollToAndTap
import com.bridabex.goops.showsWhole
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.tap
import com.bridabex.goops.tapRow
import com.bridabex.goops.type
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.dialogs.DateTimeLabelItemEditDialog
import com.bridabex.goops.views.dialogs.ShelfLifeLabelItemEditDialog
import com.bridabex.goops.views.dialogs.TextLabelItemEditDialog
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.customlabel.LabelEntityModel
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Category
import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure
import com.bridabex.goops.subventory.realm.pojos.UnitOfMeasure
import com.bridabex.goops.waitFor
import io.github.mthli.knife.KnifeText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Job 17 on a phone, in the custom label designer (home tile 3): a Text widget's value is typed into its dialog, and a
 * Date widget's custom date is picked in its dialog's calendar (the header's year, then next year in the list of years),
 * each as the dialog's window draws it; the label shows them. A widget is dragged by a finger on the label scrolled; a
 * Shelf life widget's date is shown in the preview (the label's last tool); a size is picked from the label's size list.
 */
@RunWith(RobolectricTestRunner::class)
class CustomLabelJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in openTheDesigner before every test; as a lateinit property, any read before that
     * throws.
     */
    private lateinit var designer: CustomLabelsFragment

    @Before
    fun openTheDesigner() {
        // Store 12345 is reused if it is found and created otherwise, so repeated setups do not
        // depend on whether it already exists.
        StoreManager.setCurrentStore(context, StoreManager.findStore("12345", null) ?: StoreManager.createStore(null, "12345", "12345"))
        val activity = signedInHomeScreen()
        // Tile 3 opens the designer. Idling the main looper lets the navigation run before the
        // host is read.
        activity.selectItem(3, false)
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        // The designer is the host's primary navigation fragment. The cast fails the setup if tile
        // 3 opened any other fragment.
        designer = host.childFragmentManager.primaryNavigationFragment as CustomLabelsFragment
    }

    /** Taps the widget named [name] as the designer draws it, once the label is drawn; returns the dialog that it opens. */
    private inline fun <reified D : Dialog> addWidget(name: String): D {
        // 200 ms of looper time lets the widget list lay out before it is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val widgets = designer.requireView().findViewById<RecyclerView>(R.id.widgetsRecyclerView)
        // Only the inner list of the first outer row is searched, matching on each child's item
        // text. Children are only the rows laid out, so a widget scrolled out of view is not
        // found.
        tap(waitFor("$name listed") { widgets.getChildAt(0)?.findViewById<RecyclerView>(R.id.innerRecyclerView)?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.item)?.text?.toString() == name } })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Returns the newest shown dialog of type D that is still showing. Because D is reified,
        // the is-check can test against the dialog class.
        return waitFor("the dialog of $name") { ShadowDialog.getShownDialogs().lastOrNull { it is D && it.isShowing } as? D }
    }

    /** What the label's one widget shows on the designer's canvas. */
    private fun shownOnTheLabel() =
        designer.requireView().findViewById<ViewGroup>(R.id.canvas).children.filterIsInstance<KnifeText>().single().text.toString()

    /** A finger put down on the window at ([x], [y]), moved to ([toX], [toY]), held there, and lifted. */
    private fun drag(root: View, x: Int, y: Int, toX: Int, toY: Int) {
        // Every event shares this down time, which makes them one gesture.
        val down = SystemClock.uptimeMillis()
        (0..30).forEach { i ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 30) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            // at ramps from 0 to 1 over steps 0 to 20 and stays at 1 for steps 21 to 30. The
            // finger therefore reaches the target at step 20 and rests for ten events before
            // ACTION_UP at step 30; step 10, for example, puts it halfway.
            val at = minOf(i, 20) / 20f
            // Events go to the root view so the window's own dispatch picks the touched view. Each
            // event is recycled after it is dispatched.
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + (toX - x) * at, y + (toY - y) * at, 0)
                .apply { root.dispatchTouchEvent(this) }.recycle()
            // 16 ms of looper time per event lets work posted by the gesture run between moves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    @Test
    fun aWidgetIsDraggedToTheTopOfTheScrolledLabel() {
        // Backing out of the Text dialog leaves one widget on the canvas, which single() below
        // relies on.
        addWidget<TextLabelItemEditDialog>("Text").onBackPressed()
        val canvas = designer.requireView().findViewById<ViewGroup>(R.id.canvas)
        val widget = canvas.children.filterIsInstance<KnifeText>().single()
        // The canvas's visible rectangle in window coordinates; both drags and the expected margin
        // are measured against it.
        val shown = Rect().also { canvas.getGlobalVisibleRect(it) }
        // the label scrolled down by a finger on its empty right side, then the widget taken at its top to the top of what is shown
        drag(canvas.rootView, shown.right - 10, shown.bottom - 10, shown.right - 10, shown.top + 10)
        // The widget's screen position after the scroll. The second drag grabs it 2 px below its
        // top edge and moves the finger by shown.top - at[1].
        val at = IntArray(2).also { widget.getLocationOnScreen(it) }
        // The margin before the drag is the baseline for the expected value.
        val before = (widget.layoutParams as RelativeLayout.LayoutParams).topMargin
        drag(canvas.rootView, at[0] + 10, at[1] + 2, at[0] + 10, shown.top + 2)
        // The margin must move by exactly the finger's travel. For example, with before = 600,
        // at[1] = 400 and shown.top = 100, the expected margin is 600 + 100 - 400 = 300.
        assertEquals("the widget stops short of the finger", before + shown.top - at[1], (widget.layoutParams as RelativeLayout.LayoutParams).topMargin)
    }

    @Test
    fun aShelfLifeWidgetShowsItsDateInThePreview() {
        addWidget<ShelfLifeLabelItemEditDialog>("Shelf life").onBackPressed()
        // Tomorrow's date in MM/dd/yy with the US locale, computed from the clock before the
        // preview opens.
        val expires = SimpleDateFormat("MM/dd/yy", Locale.US).format(System.currentTimeMillis() + 24 * 3600_000L)
        // Row 9 of the tools list opens the preview, the last tool named in the class comment.
        tapRow(designer.requireView().findViewById(R.id.textStylingRecyclerView), 9)
        val host = designer.requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        // The block yields null until a PreviewCustomLabelFragment is primary and its canvas holds
        // exactly one KnifeText.
        val preview = frames("the preview drawn") { (host.childFragmentManager.primaryNavigationFragment as? PreviewCustomLabelFragment)
            ?.view?.findViewById<ViewGroup>(R.id.canvas)?.children?.filterIsInstance<KnifeText>()?.singleOrNull() }
        assertEquals("the label's shelf life of 24 h", expires, preview.text.toString())
    }

    @Test
    fun aPreviewRowFillsItsOwnLabelWhenTheTemplateListsItsElementsOutOfIdOrder() {
        // The elements are listed with id 2 first. Both are askLater with different placeholders,
        // so matching a row by list position and matching it by id would reach different labels.
        val template = LabelTemplateModel(elements = arrayListOf(
            LabelItemModel(id = 2, type = "label", askLater = true, placeHolder = "Allergens", xPos = 10, yPos = 60),
            LabelItemModel(id = 1, type = "label", askLater = true, placeHolder = "Notes", xPos = 10, yPos = 10)))
        (designer.requireActivity() as SubOpsMainActivity).goToPreviewCustomLabelFragment(template, 0)
        val host = designer.requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        // Waits until both elements are drawn on the preview canvas.
        val preview = frames("the preview drawn") { (host.childFragmentManager.primaryNavigationFragment as? PreviewCustomLabelFragment)
            ?.view?.takeIf { it.findViewById<ViewGroup>(R.id.canvas).childCount == 2 } }
        // Row 0 is used, and the target label is found by the name that row shows. The test
        // therefore holds whichever element the row asks for.
        val row = preview.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        val asked = row.findViewById<TextView>(R.id.itemNameText).text.toString()
        // single() fails unless exactly one label shows the row's name, which the two distinct
        // placeholders allow.
        val label = preview.findViewById<ViewGroup>(R.id.canvas).children.filterIsInstance<KnifeText>().single { it.text.toString() == asked }
        // Typing into the row must change the label whose text matched the row's name.
        type(row.findViewById(R.id.editText), "Contains nuts")
        assertEquals("the label asked as $asked", "Contains nuts", label.text.toString())
    }

    @Test
    fun aProductEntitysNameAndPreppingTimeShowInThePreview() {
        // a label's text fields bound to its product: a product of the store labelled for prepping, as the entity dialog lists it
        RealmService.getInstance().update { realm ->
            realm.createObject(Product::class.java, 1).apply {
                // The product is given a category and the current store, so the store's prepping
                // groups can list it.
                key = "TOMATO"; name = "Tomatoes"; category = realm.createObject(Category::class.java, 1).apply { key = "VEG"; name = "Vegetables" }
                // A comma-separated prepping setting; the assertion below expects its last value,
                // 24, to appear as "24.0 hrs".
                store = StoreManager.currentStore(context); subopsPrintLabelPrepping = "Tomatoes,Prepped,0,Discard,24"
            }
            // A measure tied to product 1 is written in the same update block as the product.
            realm.createObject(ProductMeasure::class.java, 1).apply {
                setProductId(1); type = "other"; group = "Produce"
                unitOfMeasure = realm.createObject(UnitOfMeasure::class.java, 1).apply { setKey("container") }
                customDynamicMeasureInfo = realm.createObject(DynamicMeasureInfo::class.java, 1).apply {
                    sourceMeasureName = "case"; sourceMeasureCount = 1.0; targetMeasureName = "containers"; targetMeasureCount = 4.0
                }
            }
        }
        // The entity's selected item is the only prepping item of the current store. single()
        // fails if the setup yields none or more than one.
        val product = LabelEntityModel(1, "Product 1", "product").apply {
            selectedEntity = PreppingThawingManager.getSelectedItemGroupsForCurrentStore(context, "Prepping").flatMap { it.items }.single()
        }
        // Two text fields with ids 1 and 2, placed at yPos 10 and 60, each bound to entity 1
        // through its entityField, name or preppingTime.
        val fields = listOf("name", "preppingTime").mapIndexedTo(ArrayList()) { i, field ->
            LabelItemModel(id = i + 1L, type = "text", placeHolder = field, xPos = 10, yPos = 10 + 50 * i,
                isEntityItem = true, entityType = "product", entityField = field, entityId = 1).apply { entity = product }
        }
        (designer.requireActivity() as SubOpsMainActivity).goToPreviewCustomLabelFragment(LabelTemplateModel(elements = fields, entities = arrayListOf(product)), 0)
        val host = designer.requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        val shown = frames("the preview drawn") { (host.childFragmentManager.primaryNavigationFragment as? PreviewCustomLabelFragment)
            ?.view?.findViewById<ViewGroup>(R.id.canvas)?.children?.filterIsInstance<KnifeText>()?.toList()?.takeIf { it.size == 2 } }
        // Compared as sets, so the order in which the canvas holds its children does not matter.
        assertEquals(setOf("Tomatoes", "Shelf Life: 24.0 hrs"), shown.map { it.text.toString() }.toSet())
    }

    @Test
    fun aLabelSizeIsPickedFromTheSizeList() {
        // Lets the designer's layout settle before the size view is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        tap(designer.requireView().findViewById(R.id.textViewSizes))
        // The size list is the content of the latest popup window recorded by the application's
        // shadow, once that popup is showing.
        val sizes = waitFor("the size list") { shadowOf(context as Application).latestPopupWindow?.takeIf { it.isShowing }?.contentView as? ListView }
        tap(drawnListRow(sizes, 1))
        // The adapter item of row 1 must become the selected template's size.
        assertEquals(sizes.adapter.getItem(1), designer.selectedTemplate!!.size)
    }

    @Test
    fun aTextWidgetsValueIsTypedIntoItsDialogAsDrawn() {
        val dialog = addWidget<TextLabelItemEditDialog>("Text")
        type(dialog.findViewById(R.id.labelValueTextView), "Contains nuts")
        // Checked both on the canvas and in the template model, which must hold exactly one
        // element.
        assertEquals("Contains nuts", shownOnTheLabel())
        assertEquals("Contains nuts", designer.selectedTemplate!!.elements!!.single().value)
    }

    @Test
    fun aTextWidgetsValueComesBackWhenItsAskLaterIsTickedAndUnticked() {
        val dialog = addWidget<TextLabelItemEditDialog>("Text")
        type(dialog.findViewById(R.id.labelValueTextView), "Contains nuts")
        // Ask later is ticked and then unticked; the typed value must still be in the model
        // afterwards.
        tap(dialog.findViewById(R.id.fillCheckBox))
        tap(dialog.findViewById(R.id.fillCheckBox))
        assertEquals("Contains nuts", designer.selectedTemplate!!.elements!!.single().value)
    }

    @Test
    fun aDateWidgetsCustomDateIsPickedInItsDialogsCalendarAsDrawn() {
        val dialog = addWidget<DateTimeLabelItemEditDialog>("Date")
        // Selects the custom date, then the dd/MM/yyyy format that the expected text below uses.
        scrollToAndTap(dialog.findViewById(R.id.mRadioButtonCustom))
        pick(dialog.findViewById(R.id.spinner_custom_label_date_format), "dd/MM/yyyy")
        val picker = dialog.findViewById<DatePicker>(R.id.datePicker)
        // the calendar's parts (the framework's own ids)
        val part = { name: String -> picker.resources.getIdentifier(name, "id", "android") }
        // Read before the year changes; the expected year is this value plus one.
        val thisYear = picker.year

        // next year: the header's year opens the list of years, which picks it
        scrollToAndTap(picker.findViewById(part("date_picker_header_year")))
        // Framework ids are resolved by name, and the year list must be drawn before one of its
        // rows is tapped.
        val years = frames("the years listed") { picker.findViewById<ListView>(part("date_picker_year_picker"))?.takeIf { isDrawn(it) } }
        // The row is the adapter position whose item equals next year; first() throws if the list
        // does not contain that year.
        scrollToAndTap(drawnListRow(years, (0 until years.adapter.count).first { years.adapter.getItem(it) == thisYear + 1 }))
        // a list's row takes its tap once it has shown it pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1L))

        assertEquals(thisYear + 1, picker.year)
        // The expected text is rebuilt from the picker's current day, month and year. DatePicker
        // reports the month 0-based, which is what GregorianCalendar takes.
        val picked = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(GregorianCalendar(picker.year, picker.month, picker.dayOfMonth).time)
        assertEquals(picked, shownOnTheLabel())
        assertEquals(picked, designer.selectedTemplate!!.elements!!.single().value)
        // the picker's header shows the picked day
        assertTrue("the picker's header is cut", showsWhole(picker.findViewById(part("date_picker_header_date"))))
    }

    @Test
    fun aNewLabelSavedUnderANameIsSavedUnderItAgainAfterItsNextChange() {
        // The tools list whose row 8 is tapped twice below.
        val tools = designer.requireView().findViewById<RecyclerView>(R.id.textStylingRecyclerView)
        addWidget<TextLabelItemEditDialog>("Text").onBackPressed()
        // Save asks the new label's name
        tapRow(tools, 8)
        // The name prompt is the newest AlertDialog that is showing.
        val ask = waitFor("the name asked") { ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing } as? AlertDialog }
        // A depth-first search that returns the view itself if it is an EditText, and otherwise
        // the first EditText found among its children in order.
        fun field(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { field(it) }
        type(field(ask.window!!.decorView)!!, "Prep")
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE))
        // a second widget, then Save again
        addWidget<TextLabelItemEditDialog>("Text").onBackPressed()
        // The second Save gets no name typed; the test expects it to update the template already
        // saved as Prep.
        tapRow(tools, 8)
        // single() fails if two unsynced templates are named Prep, so saving to a new row would
        // fail here.
        val saved = AppDatabase.getAppDatabase(context).agendaDao().fetchUnsyncedCustomLabelTemplate().single { it.name == "Prep" }
        // Two elements mean the second save wrote the later widget into the same template.
        assertEquals(2, Utilities.getLabelTemplateModel(saved.json)!!.elements!!.size)
    }
}
