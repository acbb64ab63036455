/*
 * Drives the timer screens under Robolectric against the app's database. Each test creates timers
 * or templates through the view models or DAOs, then opens a screen as the app would: an alarm's
 * pending intent, the home screen's list mode, a nested Settings screen or a broadcast. It taps
 * views and then reads back the repository, the database or the synced defaults. setUp must run
 * first, because start() and the licensing rows use the store number it records. idle() drains the
 * main looper, so posted UI work and LiveData updates land before each assertion.
 */
package com.bridabex.goops.views.fragments.timers

import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.TimersHistoryFiltersDialogFragment
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.entity.sync.ModuleConfiguration
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.receivers.ExternalTimerRequestReceiver
import com.google.gson.Gson
import java.util.Date
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.SyncedUserDefaults
import com.bridabex.goops.viewmodel.TimerDashboardViewModel
import com.bridabex.goops.viewmodel.TimerListViewModel
import com.bridabex.goops.viewmodel.TimerViewModel
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.goops.views.activities.TimerDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.bridabex.goops.views.activities.SettingsNestedActivity
import com.bridabex.goops.tap
import com.bridabex.goops.drawnContrast
import com.bridabex.goops.showsWhole
import com.bridabex.goops.waitFor
import com.bridabex.goops.signedInHomeScreen
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The timer screens (jobs 32-34): the alarm dialog a fired timer opens, the history filters
 * dialog, and the template dialog, each in its host as the timers tile shows it; a timer asked
 * for by another app's broadcast (job 35).
 */
@RunWith(RobolectricTestRunner::class)
class TimerScreensTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Set in setUp; the tests insert templates and licensing rows through its DAOs and query its
     * TimerTemplate table directly.
     */
    private lateinit var db: AppDatabase
    /**
     * Number of the current store, read back after setUp selects it; every template and licensing
     * row inserted here is tagged with it.
     */
    private lateinit var store: String

    @Before
    fun setUp() {
        db = AppDatabase.getAppDatabase(context)
        // Selects store 12345 and creates it only when findStore returns null, so the current
        // store is set either way.
        StoreManager.setCurrentStore(context, StoreManager.findStore("12345", null) ?: StoreManager.createStore(null, "12345", "12345"))
        // The !! fails setUp outright if no current store number can be read back.
        store = StoreManagerGoOps.currentStoreNumber(context)!!
    }

    /**
     * Runs the tasks queued on the paused main looper that are due at the current clock; delayed
     * tasks stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Inserts a new unlocked template with the given duration, builds a TimerViewModel on that
     * template's id, names the timer and saves it without printing; the !! turns a failed save
     * into a test failure. Every call adds another template named Proof with end message Bake it,
     * which the alarm dialog test reads back. Example: start("Bread", seconds = 30) gives a timer
     * ending 30 s after saving, before a 60 s one saved just earlier.
     */
    private fun start(name: String, seconds: Int = 60): TimerInfo {
        val template = TimerTemplate(templateName = "Proof", endActionMessage = "Bake it", duration = seconds,
            locked = false, storeNumber = store).also { db.timerTemplateDao().insert(it) }
        val vm = TimerViewModel(InjectorUtils.getRepository(context), db.brandTimerNomeItemAssocDao(),
            db.timerAssignedItemAssocDao(), templateId = template.id)
        vm.setName(name)
        return vm.save(shouldPrint = false)!!
    }

    /** A settings screen as its Settings row opens it: SettingsNestedActivity with the row's extra. */
    private fun nested(screen: String) = Robolectric.buildActivity(SettingsNestedActivity::class.java,
        Intent(context, SettingsNestedActivity::class.java).putExtra("EXTRA_NESTED_SETTING", screen)).setup().get().also { idle() }

    @Test
    fun theAlarmDialogShowsTheFiredTimersAndAcknowledgeAndRestartEndThem() {
        val timer = start("Cookies").timer!!
        val bread = start("Bread", seconds = 30).timer!! // ends first, so the dialog shows it after Cookies
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // single fails unless exactly one scheduled alarm triggers at each timer's end time, so
        // the two timers need different end dates; the 30 s and 60 s durations keep them apart.
        // Sending each operation fires the alarm as the system would.
        for (t in listOf(timer, bread)) alarms.scheduledAlarms.single { it.triggerAtTime == t.endDate.time }.operation!!.send()
        idle()
        // nextStartedActivity takes the first intent started after the alarms fired; the dialog
        // below is built from it, with whatever extras the alarm put there.
        val opened = shadowOf(context as Application).nextStartedActivity
        // the alarm dialog shows over the lock screen (it asks the keyguard to go away)
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)

        // The keyguard is marked locked before setup, so the dialog is created while the device
        // counts as locked.
        val dialog = Robolectric.buildActivity(TimerDialogActivity::class.java, opened).setup().get()
        assertEquals("Cookies", dialog.findViewById<TextView>(R.id.templateTitleTextView).text.toString())
        assertEquals("Bake it", dialog.findViewById<TextView>(R.id.timerPostActionTextView).text.toString())
        // Acknowledge and Restart show their words, whole and readable on their buttons
        for (button in listOf(R.id.acknowledgeButton, R.id.restartButton).map { dialog.findViewById<Button>(it) }) {
            // An empty label leaves contrast null and fails the check; otherwise the drawn text
            // must reach a contrast of at least 3.0 and fit whole on its button.
            val contrast = if (button.text.isEmpty()) null else drawnContrast(button)
            assertTrue("'${button.text}' (hint '${button.hint}') drawn at a contrast of $contrast, whole: ${showsWhole(button)}",
                contrast != null && contrast >= 3.0 && showsWhole(button))
        }

        SessionManager(context).startSession("Ann") // acknowledging needs a signed-in employee
        tap(dialog.findViewById<Button>(R.id.acknowledgeButton))
        // Reloads the Cookies timer from the repository, so the assertion checks the stored status
        // rather than anything the dialog shows.
        assertEquals(2, InjectorUtils.getRepository(context).getTimerInfo(timer.id)!!.timer!!.runningStatus)
        // then Bread's alarm: Restart starts Bread again and closes the dialog
        assertEquals("Bread", dialog.findViewById<TextView>(R.id.templateTitleTextView).text.toString())
        tap(dialog.findViewById<Button>(R.id.restartButton))
        // Looked up by name among running timers, because Restart's new timer is not expected to
        // keep Bread's old id.
        assertTrue(InjectorUtils.getRepository(context).runningTimerInfos.any { it.name == "Bread" })
        assertTrue(dialog.isFinishing)
    }

    /** The fragments of [fm] and of their child managers. */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun theHistoryFilterKeepsOnlyTheChosenStatus() {
        // A one-second timer and a cancelled one give the history two finished entries. The test
        // then waits in real time until the short one's end date has passed.
        val completed = start("Completed", seconds = 1)
        val cancelled = start("Cancelled")
        TimerDashboardViewModel(InjectorUtils.getRepository(context))
            .handleEvent(TimerDashboardViewModel.TimerEvent.Cancel(cancelled.timer!!.id, approved = true))
        // Polled against the wall clock because the timer's end is a real Date, so about a second
        // passes here.
        waitFor("the short timer's end") { Date().after(completed.timer!!.endDate) }

        // the timers tile's history (its list mode): today's finished timers, drawn
        val home = signedInHomeScreen()
        home.selectItem(12, false)
        idle()
        tap(home.findViewById(R.id.listImageView))
        // waitFor retries until the lambda yields non-null; the list fragment may sit in a child
        // fragment manager, hence the recursive all().
        val list = waitFor("the history") { all(home.supportFragmentManager).filterIsInstance<TimersListFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        // Keeps only rows that are shown and have a visible rectangle on screen, then reads each
        // row's timer name; rows without a name view are dropped by mapNotNull.
        fun shown() = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.isShown && it.getGlobalVisibleRect(Rect()) }
            .mapNotNull { it.findViewById<TextView>(R.id.timerNameTextView)?.text?.toString() }
        // takeIf keeps the wait retrying until exactly two names are visible; a set is compared,
        // so row order is not checked here.
        assertEquals(setOf("Completed", "Cancelled"), waitFor("both finished timers") { shown().toSet().takeIf { it.size == 2 } })

        // its filters: cancelled ones only
        tap(home.findViewById(R.id.filterImageView))
        val filters = waitFor("the filters") { all(home.supportFragmentManager).filterIsInstance<TimersHistoryFiltersDialogFragment>().firstOrNull() }
        // Lets the dialog's first layout run before its buttons are tapped.
        idle()
        tap(filters.requireView().findViewById<Button>(R.id.cancelledButton))
        tap(filters.requireView().findViewById<TextView>(R.id.applyTextView))
        // A list is compared here, so the filtered history must show Cancelled as its only visible
        // row.
        assertEquals(listOf("Cancelled"), waitFor("the cancelled timer alone") { shown().takeIf { it == listOf("Cancelled") } })
    }

    @Test
    fun theTemplateDialogRefusesABlankNameAndStoresANamedTemplate() {
        // the timer settings' (Settings row) add button
        val settings = nested("USER_DEFAULTS_QUICK_START_STARTUP_TIMER_TEMPLATE")
        tap(settings.findViewById(R.id.addTextView))
        val dialog = waitFor("the template dialog") { all(settings.supportFragmentManager).filterIsInstance<TimerTemplateDialogFragment>().firstOrNull() }
        idle()
        // Reads template names straight from SQLite, bypassing DAOs and LiveData. use closes the
        // cursor, and generateSequence stops at the first false moveToNext, so an empty table
        // gives an empty list.
        fun names(): List<String> = db.openHelper.readableDatabase.query("SELECT templateName FROM TimerTemplate").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        val view = dialog.requireView()
        // Asks the parent to scroll the field fully into view at once, idles so the scroll lands,
        // taps the now visible field to focus it, then sets its text.
        fun type(id: Int, text: String) = view.findViewById<EditText>(id).let { field ->
            field.requestRectangleOnScreen(Rect(0, 0, field.width, field.height), true)
            idle()
            tap(field)
            field.setText(text)
        }
        type(R.id.timerTemplateEndMessage, "Flip them")
        tap(view.findViewById<Button>(R.id.commitButton))
        // With only the end message filled in, the commit must leave the table empty; nothing
        // earlier in this test inserts a template.
        assertTrue(names().isEmpty())

        type(R.id.timerTemplateNameEditText, "Pancakes")
        tap(view.findViewById<Button>(R.id.commitButton))
        // The same dialog stays open after the refused commit, so the end message typed earlier is
        // still in its field when the name is added.
        assertEquals(listOf("Pancakes"), names())
    }

    @Test
    fun anotherAppsTimerRequestStartsATimerUnlessTimersAreComingSoon() {
        // Stored before any broadcast, so a request that is allowed finds the custom template in
        // the database.
        db.timerTemplateDao().insert(TimerTemplate.newCustomTimerTemplateInstance(context))
        // Serialises a LicensingModuleConfiguration with Gson into the row for this store, with
        // timers enabled and only comingSoon varying between calls.
        fun licence(comingSoon: Boolean) = db.licensingInfoDao().insert(LicensingInfo(store,
            Gson().toJson(LicensingModuleConfiguration(timers = ModuleConfiguration(enabled = true, comingSoon = comingSoon)))))
        fun request(): List<String> {
            // setPackage makes the broadcast explicit to this app's package, so the app's receiver
            // gets it.
            context.sendBroadcast(Intent(ExternalTimerRequestReceiver.ADD_EXTERNAL_TIMER_REQUEST).setPackage(context.packageName)
                .putExtra(ExternalTimerRequestReceiver.EXTRA_TIMER_NAME, "Soup")
                .putExtra(ExternalTimerRequestReceiver.EXTRA_TIMER_DURATION, 120))
            idle()
            // The real sleep after idle gives any work done off the main thread time to write the
            // timer before the running list is read.
            Thread.sleep(500)
            return InjectorUtils.getRepository(context).runningTimerInfos.map { it.name }
        }

        licence(comingSoon = true)
        // While timers are marked coming soon, the request must start nothing.
        assertTrue(request().isEmpty())

        licence(comingSoon = false)
        // After the newer licence clears comingSoon, the same request starts exactly one running
        // timer, named Soup; the refused request left none behind.
        assertEquals(listOf("Soup"), request())
    }

    @Test
    fun aBundledAlarmSoundPickedInTheSettingsIsKeptForTheTimerDialog() {
        // the alarm sound screen (Settings row), its rows as its window draws them
        val list = nested("USER_DEFAULTS_CUSTOM_SOUND").findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolls so the position gets bound to a view holder, idles, then takes that holder's
        // view; the !! fails if the row is still not laid out.
        fun row(position: Int): View {
            list.scrollToPosition(position)
            idle()
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        tap(row(2))
        // Row 2 stores the entry name of the raw resource alarm2 in the synced defaults, not its
        // resource id.
        assertEquals(context.resources.getResourceEntryName(R.raw.alarm2), SyncedUserDefaults.getString("USER_DEFAULTS_ALARM_SOUND"))
        tap(row(0))
        // Row 0 removes the stored choice, so the key reads back as null.
        assertEquals(null, SyncedUserDefaults.getString("USER_DEFAULTS_ALARM_SOUND"))
    }
}
