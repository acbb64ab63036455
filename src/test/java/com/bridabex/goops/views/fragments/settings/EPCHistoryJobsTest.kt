/*
 * Exercises the EPC history screen that the settings menu opens, under Robolectric on a large
 * landscape screen. Each test seeds the app database with EPC rows and signs the terminal on
 * against its own BackendServer. It then builds the nested settings activity from the intent the
 * menu fired and polls the screen's RecyclerView until the expected rows appear. The three tests
 * cover one row per report with a switch to the previous day, a search that narrows the list and
 * is then cleared, and a status filter over one report's tags.
 */
package com.bridabex.goops.views.fragments.settings

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.frames
import com.bridabex.goops.openSettings
import com.bridabex.goops.pick
import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.tap
import com.bridabex.goops.type
import com.bridabex.goops.views.activities.SettingsNestedActivity
import com.bridabex.goops.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * Job 21: Settings -> EPC history (a tablet's row) lists the day's encoded tags, one row per print report, today
 * first, and the previous day's after a tap on its arrow; the toolbar's back arrow leaves it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xlarge-land")
class EPCHistoryJobsTest {
    /**
     * The application context. It is cast to Application both for sign-on and for reading the
     * activity the menu started.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, and
     * tearDown stops it afterwards.
     */
    private val backend = BackendServer()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theDaysEncodedTagsAreListedOnePerReportTodayAndThePreviousDay() {
        // All of today's rows share this timestamp, so they land on the same day together.
        val now = System.currentTimeMillis()
        val dao = AppDatabase.getAppDatabase(context).epcDao()
        // e1 and e2 share their second and fourth values (r1, 12345). The assertion below lists
        // 12345 only once, so these two tags are expected to make a single row.
        dao.insert(EPC("e1", "r1", now, "12345", "q1"))
        dao.insert(EPC("e2", "r1", now, "12345", "q1"))
        dao.insert(EPC("e3", "r2", now, "678", "q2"))
        // 24 × 3600000 ms is 86,400,000 ms, one day before now. So e4 is left out of today's list
        // and appears only after the previous-day arrow is tapped.
        dao.insert(EPC("e4", "r3", now - 24 * 3600_000L, "9012", "q3"))
        // The rows are inserted before sign-on, so they are already in the database when the
        // screen first queries it.
        signOnTerminalOfStore1001(context as Application, backend)

        // the EPC history row's call
        signedInHomeScreen().openSettings().openNestedScreen("SETTINGS_DETAILS_EPC_HISTORY")
        // The settings menu only records the start intent; Robolectric does not launch it. So the
        // activity is built from that intent, and setup() takes it through create, start and
        // resume.
        val activity = Robolectric.buildActivity(SettingsNestedActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        val list = waitFor("the EPC history") { activity.findViewById<RecyclerView>(R.id.epcDataRecyclerView) }
        // The code text of each row that is currently shown. It is a lambda so each poll reads the
        // list afresh. Children that are not shown are skipped, so only rows on screen count.
        val listed = { list.children.filter { it.isShown }.map { it.findViewById<TextView>(R.id.epcGtin).text.toString() }.toList() }

        // Codes are shown zero-padded to fourteen digits: 678 becomes 00000000000678. Sorting
        // makes the check ignore row order. takeIf keeps polling until exactly two rows show,
        // which means three tags of today make two rows.
        assertEquals(listOf("00000000000678", "00000000012345"), waitFor("today's reports listed") { listed().sorted().takeIf { it.size == 2 } })
        // With rows listed, the empty-state text must be gone rather than merely hidden behind the
        // list.
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.noDataTextView).visibility)

        // Only e4 lies a day back, so after the tap the single expected row is 9012 padded to
        // 00000000009012.
        tap(activity.findViewById(R.id.layoutPreviousDay))
        assertEquals(listOf("00000000009012"), waitFor("the previous day's report listed") { listed().takeIf { it.size == 1 } })

        // the toolbar's back arrow leaves the screen
        tap(activity.findViewById(R.id.layout_toolbar_main_back))
        // Back from the toolbar finishes the whole activity instead of returning to an earlier
        // screen inside it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSearchNarrowedAndThenDeletedListsTheDaysReportsAgain() {
        val now = System.currentTimeMillis()
        val dao = AppDatabase.getAppDatabase(context).epcDao()
        dao.insert(EPC("e1", "r1", now, "12345", "q1"))
        dao.insert(EPC("e3", "r2", now, "678", "q2"))
        signOnTerminalOfStore1001(context as Application, backend)

        signedInHomeScreen().openSettings().openNestedScreen("SETTINGS_DETAILS_EPC_HISTORY")
        val activity = Robolectric.buildActivity(SettingsNestedActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        val list = waitFor("the EPC history") { activity.findViewById<RecyclerView>(R.id.epcDataRecyclerView) }
        // This variant sorts inside the lambda, so the two assertions below compare sorted lists
        // directly.
        val listed = { list.children.filter { it.isShown }.map { it.findViewById<TextView>(R.id.epcGtin).text.toString() }.toList().sorted() }
        // Both rows must be listed before searching. Otherwise a list still loading could pass for
        // a narrowed one.
        waitFor("today's reports listed") { listed().takeIf { it.size == 2 } }

        // the search field, opened from its icon; its text is applied once typing pauses
        tap(activity.findViewById(R.id.search_button))
        // The field is looked up only after the search icon's tap, which is what brings it up.
        val search = activity.findViewById<EditText>(R.id.search_src_text)
        type(search, "678")
        // 678 matches only the r2 report. 12345 does not contain it, so one row remains.
        assertEquals(listOf("00000000000678"), frames("the searched report alone") { listed().takeIf { it.size == 1 } })
        // Emptying the field lifts the filter, and both of today's reports return.
        type(search, "")
        assertEquals(listOf("00000000000678", "00000000012345"), frames("both reports again") { listed().takeIf { it.size == 2 } })
    }

    @Test
    fun aReportsTagsHiddenByAStatusFilterAreListedAgainUnderAll() {
        val now = System.currentTimeMillis()
        val dao = AppDatabase.getAppDatabase(context).epcDao()
        // Both tags belong to one report (r1) and share syncStatus 1. They differ only in
        // atmaSyncStatus, and only e1 is expected under Pending.
        dao.insert(EPC("e1", "r1", now, "12345", "q1", syncStatus = 1, atmaSyncStatus = 0))
        dao.insert(EPC("e2", "r1", now, "12345", "q1", syncStatus = 1, atmaSyncStatus = 2))
        signOnTerminalOfStore1001(context as Application, backend)

        signedInHomeScreen().openSettings().openNestedScreen("SETTINGS_DETAILS_EPC_HISTORY")
        val activity = Robolectric.buildActivity(SettingsNestedActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup().get()
        val list = waitFor("the EPC history") { activity.findViewById<RecyclerView>(R.id.epcDataRecyclerView) }
        // The tags sit in a nested RecyclerView inside the first report row. The lambda yields
        // null until that row and its sub-list exist, and sorts the ids so their order does not
        // matter.
        val tags = { list.getChildAt(0)?.findViewById<RecyclerView>(R.id.epcsListRecyclerView)?.children
            ?.map { it.findViewById<TextView>(R.id.epcSubListItemEpcId).text.toString() }?.toList()?.sorted() }
        // Waits until the progress bar is gone and both tags are listed, so the filter is picked
        // on a fully loaded report.
        waitFor("the day's report loaded") { activity.findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE && tags()?.size == 2 }

        val status = activity.findViewById<Spinner>(R.id.epcListStatus)
        // Picking Pending by its label leaves e1 alone, per the differing atmaSyncStatus above.
        pick(status, "Pending")
        assertEquals(listOf("e1"), frames("the pending tag alone") { tags()?.takeIf { it.size == 1 } })
        // All restores every tag of the report.
        pick(status, "All")
        assertEquals(listOf("e1", "e2"), frames("both tags again") { tags()?.takeIf { it.size == 2 } })
    }
}
