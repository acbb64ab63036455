package com.bridabex.goops.views.activities

import com.bridabex.goops.layout
import com.bridabex.goops.signedInHomeScreen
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
import com.bridabex.goops.views.fragments.timers.CustomTimerDialogFragment
import com.bridabex.goops.views.fragments.timers.SelectTimerTemplateDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 31 from the timers tile: its Add button opens the template picker, a picked template the timer dialog. */
@RunWith(RobolectricTestRunner::class)
class TimersToolbarJobTest {
    @get:Rule val liveData = InstantTaskExecutorRule()
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()

    @Test
    fun addOnTheTimersTileOpensThePickerAndThePickedTemplatesTimerDialog() {
        val template = TimerTemplate(templateName = "Proof", endActionMessage = "Bake it", duration = 300,
            locked = false, storeNumber = StoreManagerGoOps.currentStoreNumber(app) ?: "")
        AppDatabase.getAppDatabase(app).timerTemplateDao().insert(template)
        val activity = signedInHomeScreen()
        activity.selectItem(12, false)
        shadowOf(Looper.getMainLooper()).idle()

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
    }
}
