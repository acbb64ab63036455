/*
 * Tests timers through the app's view models and repository, with Robolectric's shadow
 * AlarmManager holding the alarms. Each test inserts a template for the current store through
 * template, then startFrom builds a TimerViewModel for it, sets the name and saves without
 * printing. save returns the stored timer info, or null when validation refuses it. The assertions
 * then read the scheduled alarms, the repository and LiveData, and idle the main looper wherever a
 * receiver or observer must run first.
 */
package com.bridabex.goops.viewmodel

import android.app.AlarmManager
import android.content.Context
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.views.activities.TimerDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/**
 * Timers (jobs 4.4) through the app's own view models, repository, AlarmManagerHelper and
 * receivers; Robolectric's AlarmManager holds the alarms and the test fires the due one. (The external
 * timer request is TimerScreensTest's.)
 */
@RunWith(RobolectricTestRunner::class)
class TimerJobsTest {
    /**
     * Runs Architecture Components tasks synchronously, so LiveData values such as onSave are set
     * before the next line reads them.
     */
    @get:Rule val liveData = InstantTaskExecutorRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use reads the shadow of the AlarmManager service; scheduledAlarms lists
     * the alarms still set.
     */
    private val alarms get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private lateinit var db: AppDatabase
    private lateinit var store: String

    @Before
    fun setUp() {
        db = AppDatabase.getAppDatabase(context)
        // Falls back to an empty store number when none is set; templates are stored under it
        // either way.
        store = StoreManagerGoOps.currentStoreNumber(context) ?: ""
    }

    /**
     * The duration is in seconds, so 5 minutes gives 300; the template is inserted and then
     * returned.
     */
    private fun template(minutes: Int) = TimerTemplate(templateName = "Proof", endActionMessage = "Bake it",
        duration = minutes * 60, locked = false, storeNumber = store).also { db.timerTemplateDao().insert(it) }

    /**
     * The second value is null when save refuses the timer.
     */
    private fun startFrom(template: TimerTemplate, name: String?): Pair<TimerViewModel, com.bridabex.goops.entity.TimerInfo?> {
        val vm = TimerViewModel(InjectorUtils.getRepository(context), db.brandTimerNomeItemAssocDao(),
            db.timerAssignedItemAssocDao(), templateId = template.id)
        vm.setName(name)
        // shouldPrint = false keeps printing out of these tests.
        return vm to vm.save(shouldPrint = false)
    }

    @Test
    fun timerFromTemplateSetsItsAlarmAndFiringOpensTheDialog() {
        val (_, info) = startFrom(template(5), "Proof 1")
        val timer = info!!.timer!!
        // Exactly one alarm must be due at the timer's end time.
        val end = alarms.scheduledAlarms.single { it.triggerAtTime == timer.endDate.time }
        // 5 minutes make 5 × 60 × 1000 = 300000 ms between start and end.
        assertEquals(5 * 60 * 1000L, timer.endDate.time - timer.startDate.time)

        // fire the due alarm: its PendingIntent is delivered to TimerFireReceiver
        end.operation!!.send()
        // Runs the receiver that the sent PendingIntent posted to the main looper.
        ShadowLooper.idleMainLooper()

        val stored = InjectorUtils.getRepository(context).getTimerInfo(timer.id)!!.timer!!
        // After the receiver runs, the stored timer's runningStatus reads 1.
        assertEquals(1, stored.runningStatus)
        val started = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(TimerDialogActivity::class.java.name, started.component?.className)
    }

    @Test
    fun cancellingRemovesTheAlarm() {
        val (_, info) = startFrom(template(5), "Proof 2")
        val id = info!!.timer!!.id
        assertTrue(alarms.scheduledAlarms.isNotEmpty())

        // approved = true cancels the timer without asking for approval first.
        TimerDashboardViewModel(InjectorUtils.getRepository(context))
            .handleEvent(TimerDashboardViewModel.TimerEvent.Cancel(id, approved = true))

        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertNotNull(InjectorUtils.getRepository(context).getTimerInfo(id)!!.timer!!.cancelledDate)
    }

    @Test
    fun aTimerWithoutANameIsRefused() {
        // A name of a single space counts as empty.
        val (vm, info) = startFrom(template(5), " ")
        assertNull(info)
        // peekContent reads the event without consuming it.
        assertEquals(setOf(TimerValidationIssue.NameEmpty), vm.onSave.value!!.peekContent())
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun historyShowsTheTimersOfTheChosenDay() {
        // the history lists the finished timers (ended or cancelled) of the day
        val (_, info) = startFrom(template(1), "Today")
        InjectorUtils.getRepository(context).cancel(info!!)
        val vm = TimerListViewModel(InjectorUtils.getRepository(context))
        // LiveData computes only while observed, so an empty observer is attached.
        vm.dailyFinishedTimers.observeForever { }
        ShadowLooper.idleMainLooper()
        assertTrue(vm.dailyFinishedTimers.value!!.any { it.timerInfo?.id == info.id })

        // Two days back there are no finished timers, so the list must come back empty.
        vm.selectDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -2) }.time)
        ShadowLooper.idleMainLooper()
        assertTrue(vm.dailyFinishedTimers.value!!.isEmpty())
    }
}
