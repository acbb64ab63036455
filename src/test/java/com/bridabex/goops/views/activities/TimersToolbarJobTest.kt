package com.bridabex.goops.views.activities

import com.bridabex.goops.tap
import com.bridabex.goops.frames
import com.bridabex.goops.isDrawn
import com.bridabex.goops.drawnContrast
import com.bridabex.goops.showsWhole
import com.bridabex.goops.scrollToAndTap
import android.widget.EditText
import androidx.core.view.children
import com.bridabex.goops.waitFor
import android.content.DialogInterface
import android.graphics.Rect
import androidx.appcompat.app.AlertDialog
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.SyncedUserDefaults
import com.bridabex.goops.viewmodel.TimerViewModel
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.sharedcomponents.manager.SessionManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.views.fragments.timers.CustomTimerDialogFragment
import com.bridabex.goops.views.fragments.timers.SelectTimerTemplateDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer

/**
 * Job 31 from the timers tile: its Add button opens the template picker, a picked template the timer dialog, whose
 * Start (printing at start) prints the timer's label, on a portal terminal and on an access-code store; a custom timer
 * starts from the same dialog on a phone.
 */
@RunWith(RobolectricTestRunner::class)
class TimersToolbarJobTest {
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    private val backend = BackendServer()

    @After
    fun stop() = backend.stop()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun addOnTheTimersTileOpensThePickerAndThePickedTemplatesTimerDialogWhoseStartPrintsTheLabel() {
        // a signed-on terminal (its timer labels are drawn from label templates) with a printer for prepping and timers
        signOnTerminalOfStore1001(app, backend)
        TestLabelData.filePrinter(AppDatabase.getAppDatabase(app), "EMU-T", prepping = true)
        SessionManager(app).startSession("Ann") // starting a timer needs a signed-in employee, the label's user
        val template = TimerTemplate(templateName = "Proof", endActionMessage = "Bake it", duration = 300,
            locked = false, printLabelByDefault = true, storeNumber = StoreManagerGoOps.currentStoreNumber(app) ?: "")
        AppDatabase.getAppDatabase(app).timerTemplateDao().insert(template)
        AppDatabase.getAppDatabase(app).timerTemplateDao().insert(TimerTemplate.newCustomTimerTemplateInstance(app))
        val activity = signedInHomeScreen()
        activity.selectItem(12, false)
        shadowOf(Looper.getMainLooper()).idle()

        fun timerDialog(name: String) = timerDialog(activity, name)
        /** Types [text] into the dialog's field [id], scrolled to and tapped as its window draws it. */
        fun CustomTimerDialogFragment.type(id: Int, text: String) =
            requireView().findViewById<EditText>(id).also { scrollToAndTap(it) }.setText(text)
        fun running(name: String) = waitFor("the running timer $name") { InjectorUtils.getRepository(app).runningTimerInfos.firstOrNull { it.name == name } }

        // the template's timer renamed and given a minute less, then started (printing at start)
        fun startAndPrint(): Bitmap {
            val dialog = timerDialog("Proof")
            assertEquals(template.id, dialog.requireArguments().getString("templateId"))
            dialog.type(R.id.timerNameEditText, "Dough")
            scrollToAndTap(dialog.requireView().findViewById(R.id.decMinuteButton))
            scrollToAndTap(dialog.requireView().findViewById(R.id.commitButton))
            return TestLabelData.printedLabel(app)
        }
        // the timer's name on top, its start and discard times and the user below: on the portal terminal (from
        // label templates), then on an access-code store without a portal connection (the app's own 2x2 layout,
        // in its fonts)
        val onPortal = startAndPrint()
        running("Dough").timer!!.let { assertEquals(4 * 60_000L, it.endDate.time - it.startDate.time) }
        TokenCredentials.nomeRefreshToken(app).setNomeRefreshToken(app, "")
        for (label in listOf(onPortal, startAndPrint())) {
            assertTrue(TestLabelData.darkPixels(label, 0 until label.height / 4) > 0)
            assertTrue(TestLabelData.darkPixels(label, label.height / 4 until label.height) > 0)
        }

        // a custom timer starts once named and given its end message, printing picked to be at its end
        val custom = timerDialog(app.getString(R.string.custom_timer))
        custom.type(R.id.timerNameEditText, "Soup")
        scrollToAndTap(custom.requireView().findViewById(R.id.printLabelCheckBox))
        scrollToAndTap(custom.requireView().findViewById(R.id.radio_print_at_end))
        custom.type(R.id.timerTemplateEndMessage, "Serve it")
        scrollToAndTap(custom.requireView().findViewById(R.id.commitButton))
        val soup = running("Soup").timer!!
        assertEquals(listOf("Serve it", 1), listOf(soup.endActionMessage, soup.printingBehavior))
    }

    /** An access-code store whose label size came from another device's sync with a decimal comma (1,0 x 1 in): a timer's Start prints its label. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTimersLabelIsPrintedWithALabelSizeSyncedWithADecimalComma() {
        signOnTerminalOfStore1001(app, backend)
        TestLabelData.filePrinter(AppDatabase.getAppDatabase(app), "EMU-T", prepping = true)
        SessionManager(app).startSession("Ann")
        AppDatabase.getAppDatabase(app).timerTemplateDao().insert(TimerTemplate(templateName = "Proof", endActionMessage = "Bake it", duration = 300,
            locked = false, printLabelByDefault = true, storeNumber = StoreManagerGoOps.currentStoreNumber(app) ?: ""))
        TokenCredentials.nomeRefreshToken(app).setNomeRefreshToken(app, "")
        SyncedUserDefaults.setString("SETTINGS_PRINTERS_LABEL_SIZE_WIRELESS", "1,0x1 in")
        val activity = signedInHomeScreen()
        activity.selectItem(12, false)
        shadowOf(Looper.getMainLooper()).idle()

        scrollToAndTap(timerDialog(activity, "Proof").requireView().findViewById(R.id.commitButton))
        val label = TestLabelData.printedLabel(app)
        assertTrue(TestLabelData.darkPixels(label, 0 until label.height) > 0)
    }

    /** Add on the timers tile, then the picker's row of [name]: the timer dialog that the row opens, its title drawn. */
    private fun timerDialog(activity: SubOpsMainActivity, name: String): CustomTimerDialogFragment {
        // the host's own toolbar (the left menu frame holds views of the same ids)
        val add = (activity.findViewById<View>(R.id.nav_host_fragment_home).parent as View).findViewById<TextView>(R.id.toolbar_right_button)
        frames("Add shown on the timers tile") { add.takeIf { isDrawn(it) } }
        assertTrue("'${add.text}' drawn at a contrast of ${drawnContrast(add)}", showsWhole(add) && drawnContrast(add) >= 3)
        tap(add)
        val picker = activity.supportFragmentManager
            .findFragmentByTag(SelectTimerTemplateDialogFragment::class.simpleName) as SelectTimerTemplateDialogFragment
        val rows = picker.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tap(waitFor("$name in the picker") { rows.children.firstOrNull { it.findViewById<TextView>(R.id.templateName).text == name } })
        val dialog = activity.supportFragmentManager
            .findFragmentByTag(CustomTimerDialogFragment::class.simpleName) as CustomTimerDialogFragment
        val title = dialog.requireView().findViewById<TextView>(R.id.titleTextView)
        assertTrue("the title is drawn ${title.width}x${title.height}", isDrawn(title) && title.height < title.rootView.height / 4)
        return dialog
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theTimerDialogOnATabletDrawsItsTitleReadably() {
        AppDatabase.getAppDatabase(app).timerTemplateDao().insert(TimerTemplate.newCustomTimerTemplateInstance(app))
        val activity = signedInHomeScreen()
        activity.selectItem(12, false)
        shadowOf(Looper.getMainLooper()).idle()
        val title = timerDialog(activity, app.getString(R.string.custom_timer)).requireView().findViewById<TextView>(R.id.titleTextView)
        val contrast = drawnContrast(title)
        assertTrue("the timer dialog's title drawn at a contrast of $contrast", contrast >= 3)
    }

    @Test
    fun aRunningTimerIsWatchedAndClearedOnTheDashboard() = watchAndClearARunningTimer()

    @Test
    @Config(qualifiers = "xlarge-land")
    fun aRunningTimerIsWatchedAndClearedOnATabletsDashboard() = watchAndClearARunningTimer()

    /** A timer started from a template, watched on the timers tile's dashboard as its window draws it, then cleared there. */
    private fun watchAndClearARunningTimer() {
        signOnTerminalOfStore1001(app, backend)
        SessionManager(app).startSession("Ann") // clearing a timer needs a signed-in employee
        val db = AppDatabase.getAppDatabase(app)
        val template = TimerTemplate(templateName = "Proof", endActionMessage = "Bake it", duration = 300,
            locked = false, storeNumber = StoreManagerGoOps.currentStoreNumber(app) ?: "").also { db.timerTemplateDao().insert(it) }
        val started = TimerViewModel(InjectorUtils.getRepository(app), db.brandTimerNomeItemAssocDao(), db.timerAssignedItemAssocDao(), templateId = template.id)
            .apply { setName("Cookies") }.save(shouldPrint = false)!!
        val activity = signedInHomeScreen()
        activity.selectItem(12, false)
        shadowOf(Looper.getMainLooper()).idle()

        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val tile = waitFor("the running timer on the dashboard") {
            (0 until grid.childCount).map { grid.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.timerTitleTextView).text == "Cookies" }
        }
        tile.requestRectangleOnScreen(Rect(0, 0, tile.width, tile.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        // its time left (hours:minutes), counting down from 5 minutes, drawn inside the window
        val left = tile.findViewById<TextView>(R.id.timerTrackTextView)
        assertTrue(left.text.toString(), Regex("00:0[45]").matches(left.text) && left.isShown && left.getGlobalVisibleRect(Rect()))

        tap(tile.findViewById(R.id.timerClearImageView))
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        // its Yes and No read: the window draws their captions in another colour than the dialog around them
        val shot = prompt.window!!.decorView.let { d -> Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888).also { d.draw(Canvas(it)) } }
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).map { prompt.getButton(it) }) {
            val r = Rect().also { button.getGlobalVisibleRect(it) }
            assertTrue("${button.text} is drawn in the dialog's colour", (r.left until r.right).any { x -> (r.top until r.bottom).any { y -> shot.getPixel(x, y) != shot.getPixel(r.left, r.top) } })
        }
        tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE))
        waitFor("the cleared timer") { InjectorUtils.getRepository(app).getTimerInfo(started.timer!!.id)!!.timer!!.cancelledDate }
        waitFor("the dashboard without it") {
            (0 until grid.childCount).none { grid.getChildAt(it).findViewById<TextView>(R.id.timerTitleTextView).text == "Cookies" &&
                grid.getChildAt(it).findViewById<View>(R.id.timerClearImageView).isShown }
        }
    }
}
