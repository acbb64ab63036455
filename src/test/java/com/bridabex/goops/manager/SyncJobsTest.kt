/*
 * These Robolectric tests each start one background job by hand and then check what it left behind
 * in the database, the shared preferences or the shadow alarm manager. The jobs are started
 * through a receiver's onReceive, a WorkManager start or OfflineDataManager.sync. Most of these
 * jobs finish on another thread, so the tests poll with waitFor before asserting. The app database
 * and AppSharedPreferences are singletons that every test reads and writes. Tests that sync start
 * a BackendServer stub and stop it in finally, so it is stopped even when an assertion fails.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.signOnTerminalOfStore1001
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.nome.models.NomeTemplateHistory
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.receivers.PurgeAlarmBroadcastReceiver
import com.bridabex.goops.receivers.SyncAlarmBroadcastReceiver
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.views.activities.MasterActivity
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.entity.sync.ModuleConfiguration
import com.bridabex.goops.database.entity.sync.PreppingSettingsRevision
import com.bridabex.goops.database.entity.sync.Store
import com.bridabex.goops.database.entity.sync.UnscheduledPrepping
import com.bridabex.goops.waitFor
import com.google.gson.Gson
import stubs.backend.BackendServer
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** Background sync jobs (jobs.md 4.8) and the boot receiver's re-arming. */
@RunWith(RobolectricTestRunner::class)
class SyncJobsTest {
    /**
     * The Robolectric application, which backs the database, the preferences and the system
     * services used below.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter rather than a stored value, so each call reads the shadow alarm manager as it
     * stands at that moment.
     */
    private val alarms get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24L * 60 * 60 * 1000

    @Test
    fun weeklyPurgeRemovesReportsOlderThanItsLimitAndKeepsNewer() {
        val dao = AppDatabase.getAppDatabase(context).printReportDao()
        val now = Date().time
        // The two report dates sit on either side of the purge age: 31 days old must go and 29
        // days old must stay.
        dao.insert(PrintReportEntity(id = "old", date = now - 31 * day))
        dao.insert(PrintReportEntity(id = "new", date = now - 29 * day))

        // The receiver is called directly with an empty intent, as the alarm would deliver it. Its
        // work finishes asynchronously, so the checks wait.
        PurgeAlarmBroadcastReceiver().onReceive(context, Intent())

        // The last-purge timestamp is used as the sign that the purge has finished before the rows
        // are checked.
        waitFor { AppSharedPreferences.getInstance(context).lastPurgeFromAlarm() > 0 }
        assertNull(dao.getPrintReportById("old"))
        assertEquals("new", dao.getPrintReportById("new")?.id)
    }

    /** The pending sync alarms: those whose broadcast goes to the sync receiver. */
    private fun syncAlarms() = alarms.scheduledAlarms.filter {
        // This keeps only alarms whose saved PendingIntent targets the sync receiver. An alarm
        // without an operation would throw on the !!.
        shadowOf(it.operation!!).savedIntent.component?.className == SyncAlarmBroadcastReceiver::class.java.name
    }

    @Test
    fun syncAlarmIsSetAndItsReceiverSyncsAndSetsTheNextOneAndAnExactAlarmPermissionChangeSetsItAgain() {
        val before = System.currentTimeMillis()
        SyncAlarmManager.startSync(false)

        // single() fails on zero alarms and on a duplicate alike.
        val alarm = syncAlarms().single()
        // The timestamp before was taken before scheduling, so the trigger must be at least the
        // stored sync interval after it.
        assertTrue(alarm.triggerAtTime >= before + AppSharedPreferences.getInstance(context).syncAlarmTime)

        // The alarm's own saved intent is handed to the receiver, just as the system would fire
        // it.
        SyncAlarmBroadcastReceiver().onReceive(context, shadowOf(alarm.operation!!).savedIntent)

        assertTrue(AppSharedPreferences.getInstance(context).lastSyncFromAlarm() >= before)
        // There is still exactly one alarm, so the receiver replaced the next alarm rather than
        // adding a second.
        assertEquals(1, syncAlarms().size)

        // the alarm gone, the system's word that the exact-alarm permission changed reaches the boot receiver
        SyncAlarmManager.cancelSyncAlarm()
        // setPackage makes the broadcast explicit, so it reaches the app's own receiver.
        context.sendBroadcast(Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED).setPackage(context.packageName))
        // Idling the main looper dispatches the broadcast, so the receiver has run before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, syncAlarms().size)
    }

    @Test
    fun theDailyCleanupRemovesTheLabelHistoryOfSentExpiredReportsOnly() {
        val db = AppDatabase.getAppDatabase(context)
        // These reports expired one day ago.
        val expired = Date().time - day
        // expired print reports, one sent to the portal (sync state 1) and one not yet (0), each with its label's history
        listOf("sent" to 1, "unsent" to 0).forEach { (id, state) ->
            db.printReportDao().insert(PrintReportEntity(id = id, date = expired, syncStatus = state, expiryDate = expired))
            // Each history row is keyed by its report's id, which is how the cleanup finds the
            // label history of a sent report.
            db.nomeTemplateHistoryDao().insert(NomeTemplateHistory(id, "item-1", "tpl-1", "Day dot", "{}"))
        }

        // the daily job the app queued at start (DeletePrintReportWorker) runs, as the system's job scheduler starts it
        val job = WorkManager.getInstance(context).getWorkInfosByTag("printReportJob").get().single { it.state == WorkInfo.State.ENQUEUED }
        // This starts the queued work now instead of waiting for its schedule.
        WorkManagerImpl.getInstance(context).startWork(job.id.toString())

        // The test first waits until the sent report's history is gone, then checks that the
        // unsent one still has its single row.
        waitFor("the cleanup") { db.nomeTemplateHistoryDao().getLabelTemplates("sent").isNullOrEmpty() }
        assertEquals(1, db.nomeTemplateHistoryDao().getLabelTemplates("unsent")?.size)
    }

    @Test
    fun anExpiredRefreshTokenSignsOutWithTheLicenceMessage() {
        // This builds a token with three dot-separated parts, whose middle part is base64url JSON.
        // Its exp of 1000 seconds after the epoch has long passed.
        val expired = "h." + Base64.encodeToString("{\"exp\":1000}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".s"
        // A stored access token alongside the expired refresh token.
        TokenCredentials.nomeToken(context).setNomeToken(context, "access")
        TokenCredentials.nomeRefreshToken(context).setNomeRefreshToken(context, expired)

        SyncAlarmBroadcastReceiver().onReceive(context, Intent())

        // The expired refresh token is cleared from storage.
        assertNull(TokenCredentials.nomeRefreshToken(context).token())
        // no activity ever paused: the app counts as visible, so logout goes to the master screen with the message
        val started = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(MasterActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra("SHOW_LICENSE_MESSAGE", false))
        // After the sign-out, no sync alarm stays scheduled.
        assertTrue(syncAlarms().isEmpty())
    }

    /** A manual sync, run to its end; whether it succeeded. */
    private fun sync(): Boolean {
        // The result stays null until the callback fires. waitFor polls for that, and the helper
        // then returns the callback's success flag.
        var result: Boolean? = null
        OfflineDataManager.sync(context, skipDisabledCheck = true, isManualSync = true) { ok, _ -> result = ok }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun syncFromServerFillsMenusAndLabelsAndAnUnchangedETagBringsNothingAgain() {
        val backend = BackendServer()
        try {
            // A signed-on terminal of store 1001 with a labeling licence, as sign-in leaves it.
            signOnTerminalOfStore1001(context as android.app.Application, backend)
            val licence = LicensingModuleConfiguration(labeling = ModuleConfiguration(enabled = true, comingSoon = false))
            val db = AppDatabase.getAppDatabase(context)
            // The licensing row is keyed by store number and holds the module configuration
            // serialised as JSON.
            db.licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(licence)))

            assertTrue(sync())
            val item = db.nomeItemDao().findAll().single()
            assertEquals("Egg and cheese", item.printName)
            assertEquals("Day dot", db.nomeLabelTemplateDao().getLabelTemplateById("tpl-1")?.name)

            // the menu rows hold the item: a local change to it shows whether the second sync brought it again
            db.nomeItemDao().update(item.copy(printName = "Changed here"))
            assertTrue(sync())
            assertEquals("Changed here", db.nomeItemDao().findAll().single().printName)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun twoSyncsAskedForWhileOneRunsEachAnswerTheirCaller() {
        val backend = BackendServer()
        try {
            signOnTerminalOfStore1001(context as android.app.Application, backend)
            // A default LicensingModuleConfiguration is stored, with no module set explicitly.
            AppDatabase.getAppDatabase(context).licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(LicensingModuleConfiguration())))
            val results = arrayOfNulls<Boolean>(3)
            // All three syncs are started back to back without waiting. Each callback writes into
            // its own slot of the array.
            repeat(3) { i -> OfflineDataManager.sync(context, skipDisabledCheck = true, isManualSync = true) { ok, _ -> results[i] = ok } }

            // This passes once every slot is filled, whether true or false, within 60 seconds.
            waitFor("each caller's result", 60_000) { results.none { it == null } }
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aSyncSendsThePrintedEPCsAndMarksThemSent() {
        val backend = BackendServer()
        try {
            signOnTerminalOfStore1001(context as android.app.Application, backend)
            val db = AppDatabase.getAppDatabase(context)
            db.licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(LicensingModuleConfiguration())))
            // a label's encoded tag, not yet sent (device sync state 0)
            db.epcDao().insert(EPC("e1", "r1", Date().time, "00000012345678", "q1"))

            // The result is ignored here; the test checks what the backend received and the EPC's
            // stored state instead.
            sync()

            // The stub records each report body. One of them must carry a reportingEPCArray
            // holding exactly one tag.
            assertTrue(backend.sync.reportBodies.any { it.getAsJsonArray("reportingEPCArray")?.size() == 1 })
            // sent (1), so the next sync does not send it again
            assertEquals(1, db.epcDao().fetchAllEpc(listOf("e1")).single().deviceSyncStatus)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aSyncMovesTheStoresUnscheduledPreppingsOfAnOlderRevisionToItsLatestRevision() {
        val backend = BackendServer()
        try {
            signOnTerminalOfStore1001(context as android.app.Application, backend)
            val db = AppDatabase.getAppDatabase(context)
            db.licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(LicensingModuleConfiguration())))
            // The store's own row, stored before its revision and preppings.
            db.agendaDao().insertStore(Store().apply { storeNumber = "1001" })
            // the store's settings revised an hour ago, after two unscheduled preppings of its earlier revision (already sent)
            db.preppingRevisionDao().createPreppingRevision(PreppingSettingsRevision().apply { key = "r-new"; storeNumber = "1001"; createdDateLong = Date().time - day / 24 })
            listOf("u1", "u2").forEach { unscheduled ->
                db.unscheduledPreppingDao().saveUnscheduledInStorage(UnscheduledPrepping().apply {
                    key = unscheduled; storeNumber = "1001"; revisionKey = "r-old"; createdDateLong = Date().time - day; syncStatus = 1
                })
            }

            sync()

            // both now on a stored revision of the store other than their old one
            val moved = waitFor("the unscheduled preppings moved to the latest revision") {
                // takeIf yields null until both rows exist and neither keeps "r-old", so waitFor
                // returns the moved list.
                db.unscheduledPreppingDao().getUnscheduledPreppingsByKeys(listOf("u1", "u2")).takeIf { list -> list.size == 2 && list.all { it.revisionKey != "r-old" } }
            }
            // The store's revisions created since time 0, which is all of them.
            val revisions = db.preppingRevisionDao().getPreppingRevisionscreatedDate("1001", 0).map { it.key }
            // On failure, the message lists the revision keys the preppings ended up with.
            assertTrue(moved.joinToString { "${it.revisionKey}" }, moved.all { it.revisionKey in revisions })
        } finally {
            backend.stop()
        }
    }
}
