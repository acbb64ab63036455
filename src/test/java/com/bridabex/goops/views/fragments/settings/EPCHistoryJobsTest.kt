package com.bridabex.goops.views.fragments.settings

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.views.activities.SettingsNestedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 21: Settings -> EPC history lists today's encoded tags, one row per print report.
 */
@RunWith(RobolectricTestRunner::class)
class EPCHistoryJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun todaysEncodedTagsAreListedOnePerReport() {
        val now = System.currentTimeMillis()
        val dao = AppDatabase.getAppDatabase(context).epcDao()
        dao.insert(EPC("e1", "r1", now, "12345", "q1"))
        dao.insert(EPC("e2", "r1", now, "12345", "q1"))
        dao.insert(EPC("e3", "r2", now, "678", "q2"))
        dao.insert(EPC("e4", "r3", now - 3 * 24 * 3600_000L, "678", "q3"))

        val intent = Intent(context, SettingsNestedActivity::class.java)
            .putExtra("EXTRA_NESTED_SETTING", "SETTINGS_DETAILS_EPC_HISTORY")
        val activity = Robolectric.buildActivity(SettingsNestedActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.single { it is EPCHistoryFragment }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.epcDataRecyclerView)
        val end = System.currentTimeMillis() + 5_000
        while (list.adapter?.itemCount != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, list.adapter?.itemCount)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<TextView>(R.id.noDataTextView).visibility)
        assertEquals(listOf("00000000012345", "00000000000678"),
            (fragment as EPCHistoryFragment).epcList.map { it.gtin }.sorted().reversed())
    }
}
