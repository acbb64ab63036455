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
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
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
    @get:Rule val liveData = InstantTaskExecutorRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var store: String

    @Before
    fun setUp() {
        db = AppDatabase.getAppDatabase(context)
        StoreManager.setCurrentStore(context, StoreManager.findStore("12345", null) ?: StoreManager.createStore(null, "12345", "12345"))
        store = StoreManagerGoOps.currentStoreNumber(context)!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(name: String, seconds: Int = 60): TimerInfo {
        val template = TimerTemplate(templateName = "Proof", endActionMessage = "Bake it", duration = seconds,
            locked = false, storeNumber = store).also { db.timerTemplateDao().insert(it) }
        val vm = TimerViewModel(InjectorUtils.getRepository(context), db.brandTimerNomeItemAssocDao(),
            db.timerAssignedItemAssocDao(), templateId = template.id)
        vm.setName(name)
        return vm.save(shouldPrint = false)!!
    }

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun theAlarmDialogShowsTheFiredTimerAndAcknowledgeClosesIt() {
        val timer = start("Cookies").timer!!
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        alarms.scheduledAlarms.single { it.triggerAtTime == timer.endDate.time }.operation!!.send()
        idle()
        val opened = shadowOf(context as Application).nextStartedActivity
        // the alarm dialog shows over the lock screen (it asks the keyguard to go away)
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)

        val dialog = Robolectric.buildActivity(TimerDialogActivity::class.java, opened).setup().get()
        assertEquals("Cookies", dialog.findViewById<TextView>(R.id.templateTitleTextView).text.toString())
        assertEquals("Bake it", dialog.findViewById<TextView>(R.id.timerPostActionTextView).text.toString())

        SessionManager(context).startSession("Ann") // acknowledging needs a signed-in employee
        dialog.findViewById<Button>(R.id.acknowledgeButton).performClick()
        idle()
        assertEquals(2, InjectorUtils.getRepository(context).getTimerInfo(timer.id)!!.timer!!.runningStatus)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun theHistoryFilterKeepsOnlyTheChosenStatus() {
        val completed = start("Completed", seconds = 1)
        val cancelled = start("Cancelled")
        TimerDashboardViewModel(InjectorUtils.getRepository(context))
            .handleEvent(TimerDashboardViewModel.TimerEvent.Cancel(cancelled.timer!!.id, approved = true))
        val list = TimerListViewModel(InjectorUtils.getRepository(context))
        list.dailyFinishedTimers.observeForever { }
        Thread.sleep(1100)
        list.selectDate(Date())
        idle()
        assertEquals(2, list.dailyFinishedTimers.value!!.count { it.timerInfo != null })

        // the timers tile hands the dialog's choice to its history list (TimersParentFragment.onApplyTapped)
        val filters = TimersHistoryFiltersDialogFragment.newInstance(object : TimersHistoryFiltersDialogFragment.TimersFilterCallback {
            override fun onApplyTapped(order: String, filterCriteria: MutableSet<String>, sortCriteria: String?) {
                if (filterCriteria.isNotEmpty()) list.filterStatus(filterCriteria)
            }
        })
        filters.show(host().supportFragmentManager, "filters")
        idle()
        filters.requireView().findViewById<Button>(R.id.cancelledButton).performClick()
        filters.requireView().findViewById<TextView>(R.id.applyTextView).performClick()
        idle()

        val shown = list.dailyFinishedTimers.value!!.mapNotNull { it.timerInfo?.id }
        assertEquals(listOf(cancelled.id), shown)
        assertTrue(completed.id !in shown)
    }

    @Test
    fun theTemplateDialogRefusesABlankNameAndStoresANamedTemplate() {
        val dialog = TimerTemplateDialogFragment()
        dialog.show(host().supportFragmentManager, "template")
        idle()
        fun names(): List<String> = db.openHelper.readableDatabase.query("SELECT templateName FROM TimerTemplate").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        val view = dialog.requireView()
        view.findViewById<EditText>(R.id.timerTemplateEndMessage).setText("Flip them")
        view.findViewById<Button>(R.id.commitButton).performClick()
        idle()
        assertTrue(names().isEmpty())

        view.findViewById<EditText>(R.id.timerTemplateNameEditText).setText("Pancakes")
        view.findViewById<Button>(R.id.commitButton).performClick()
        idle()
        assertEquals(listOf("Pancakes"), names())
    }

    @Test
    fun anotherAppsTimerRequestStartsATimerUnlessTimersAreComingSoon() {
        db.timerTemplateDao().insert(TimerTemplate.newCustomTimerTemplateInstance(context))
        fun licence(comingSoon: Boolean) = db.licensingInfoDao().insert(LicensingInfo(store,
            Gson().toJson(LicensingModuleConfiguration(timers = ModuleConfiguration(enabled = true, comingSoon = comingSoon)))))
        fun request(): List<String> {
            context.sendBroadcast(Intent(ExternalTimerRequestReceiver.ADD_EXTERNAL_TIMER_REQUEST).setPackage(context.packageName)
                .putExtra(ExternalTimerRequestReceiver.EXTRA_TIMER_NAME, "Soup")
                .putExtra(ExternalTimerRequestReceiver.EXTRA_TIMER_DURATION, 120))
            idle()
            Thread.sleep(500)
            return InjectorUtils.getRepository(context).runningTimerInfos.map { it.name }
        }

        licence(comingSoon = true)
        assertTrue(request().isEmpty())

        licence(comingSoon = false)
        assertEquals(listOf("Soup"), request())
    }

    @Test
    fun aBundledAlarmSoundPickedInTheSettingsIsKeptForTheTimerDialog() {
        val host = host()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SelectTimerSoundFragment()).commitNow()
        idle()
        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        fun row(position: Int) = list.apply { measure(0, 0); layout(0, 0, 1000, 2000) }.findViewHolderForAdapterPosition(position)!!.itemView

        row(2).performClick()
        assertEquals(context.resources.getResourceEntryName(R.raw.alarm2), SyncedUserDefaults.getString("USER_DEFAULTS_ALARM_SOUND"))
        row(0).performClick()
        assertEquals(null, SyncedUserDefaults.getString("USER_DEFAULTS_ALARM_SOUND"))
    }
}
