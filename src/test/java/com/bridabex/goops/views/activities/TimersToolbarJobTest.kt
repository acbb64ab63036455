package com.bridabex.goops.views.activities

import com.bridabex.goops.layout
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.sharedcomponents.manager.SessionManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer

/**
 * Job 31 from the timers tile: its Add button opens the template picker, a picked template the timer dialog, whose
 * Start (printing at start) prints the timer's label, on a portal terminal and on an access-code store.
 */
@RunWith(RobolectricTestRunner::class)
class TimersToolbarJobTest {
    @get:Rule val liveData = InstantTaskExecutorRule()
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
        val activity = signedInHomeScreen()
        activity.selectItem(12, false)
        shadowOf(Looper.getMainLooper()).idle()

        fun startAndPrint(): Bitmap {
            // the host's own toolbar (the left menu frame holds views of the same ids)
            (activity.findViewById<View>(R.id.nav_host_fragment_home).parent as View)
                .findViewById<TextView>(R.id.toolbar_right_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val picker = activity.supportFragmentManager
                .findFragmentByTag(SelectTimerTemplateDialogFragment::class.simpleName) as SelectTimerTemplateDialogFragment
            val rows = picker.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            layout(rows)
            rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager
                .findFragmentByTag(CustomTimerDialogFragment::class.simpleName) as CustomTimerDialogFragment
            assertEquals(template.id, dialog.requireArguments().getString("templateId"))

            dialog.requireView().findViewById<View>(R.id.commitButton).performClick()
            return TestLabelData.printedLabel(app)
        }
        // the timer's name on top, its start and discard times and the user below: on the portal terminal (from
        // label templates), then on an access-code store without a portal connection (the app's own 2x2 layout,
        // in its fonts)
        val onPortal = startAndPrint()
        TokenCredentials.nomeRefreshToken(app).setNomeRefreshToken(app, "")
        for (label in listOf(onPortal, startAndPrint())) {
            assertTrue(TestLabelData.darkPixels(label, 0 until label.height / 4) > 0)
            assertTrue(TestLabelData.darkPixels(label, label.height / 4 until label.height) > 0)
        }
    }
}
