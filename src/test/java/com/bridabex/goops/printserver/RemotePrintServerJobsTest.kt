package com.bridabex.goops.printserver

import android.app.Application
import android.content.Context
import android.graphics.Rect
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.data.SettingsData
import com.bridabex.goops.data.SettingsRemotePrinting
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.frames
import com.bridabex.goops.tapSetting
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.dialogs.RemotePrintingLogDialog
import com.bridabex.goops.tapRow
import com.bridabex.goops.openRow
import com.bridabex.goops.openSettings
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.queue.PrintQueue
import com.bridabex.goops.printserver.utilities.PSLog
import com.bridabex.goops.printserver.utilities.PrintServerHelper
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.bridabex.goops.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket

/**
 * Job 20 on a phone: started from its row on Settings → Remote printing, the remote print server listens on the port the
 * settings give, takes a job sent on localhost, logs it, queues it, and the queue worker hands it to the print flow
 * (PrintActivity); the row stops it again and the screen's logs list the job.
 */
@RunWith(RobolectricTestRunner::class)
class RemotePrintServerJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private var port = 0
    private lateinit var home: SubOpsMainActivity
    private lateinit var screen: RecyclerView

    /** Taps the screen's start/stop row as the window draws it; returns the row's status text once the row shows the change. */
    private fun tapStartStop(): String {
        val position = SettingsData.getRemotePrintingSettings(context).indexOfFirst { it is SettingsRemotePrinting }
        val status = { screen.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.tvValueRp)?.text?.toString() }
        val before = status()
        tapRow(screen, position, R.id.layoutCellContainerRp)
        return frames("the row's new status") { status()?.takeIf { it != before } }.also {
            // the status beside the row's name, not over it
            val row = screen.findViewHolderForAdapterPosition(position)!!.itemView
            val (name, shown) = listOf(R.id.tvNameRp, R.id.tvValueRp).map { Rect().apply { row.findViewById<TextView>(it).getGlobalVisibleRect(this) } }
            assertFalse("the status ($shown) lies over the name ($name)", Rect.intersects(name, shown))
        }
    }

    @Before
    fun setUp() {
        db = AppDatabase.getAppDatabase(context)
        port = ServerSocket(0).use { it.localPort }
        AppSharedPreferences.getInstance(context).setRemotePrintingSettingsTcpIpPort(port)
        // the portal setting that gives the terminal remote printing; Settings -> Remote printing, its start/stop row
        NomeSettingsManager.saveValues(listOf(NomeSettings("hasRemotePrinting", value = "true")))
        home = signedInHomeScreen()
        screen = home.openSettings().openRow("18")
        assertEquals(context.getString(R.string.remote_printing_settings_status_started), tapStartStop())
    }

    @After
    fun tearDown() = PrintServerHelper.stopRemotePrinting(context)

    private fun send(request: String) = Socket(InetAddress.getLoopbackAddress(), port).use {
        it.getOutputStream().write("$request\n".toByteArray())
        it.getOutputStream().flush()
        it.getInputStream().read() // the server closes the connection when it has handled the request
    }

    private fun logged(type: PSLog.TypesOfLog) = db.remotePrintingLogDao().getAll().any { it.type == type.value }

    @Test
    fun aJobReceivedOnLocalhostIsLoggedQueuedAndSentToThePrintFlow() {
        assertEquals(port, PrintServerHelper.getTcpIpPort(context))
        assertTrue(PrintServerHelper.isStarted(context))
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("t1", name = "Fries", json = "{\"elements\":[]}"))

        send("{Job 7|fries|Kitchen|3}")

        waitFor("the processed-job log") { logged(PSLog.TypesOfLog.PRINT_JOB_PROCESSED) }
        // the queue worker picks the stored command up and starts the print flow with the label's copies
        waitFor("the print activity") {
            generateSequence { shadowOf(context as Application).nextStartedActivity }.any { it.component?.className == PrintActivity::class.java.name }
        }
        val request = PrintQueue.dequeue()!!
        assertEquals(3, request.printableBox.copies)
        assertEquals("t1", request.printableBox.labelTemplateId)
        assertTrue(request.skipUserInteraction)

        assertEquals(context.getString(R.string.remote_printing_settings_status_not_started), tapStartStop())
        assertFalse(PrintServerHelper.isStarted(context))

        // the screen's logs list the job
        tapSetting(screen, "SETTINGS_VIEW_REMOTE_PRINTING_LOGS")
        val logs = waitFor("the logs") { home.supportFragmentManager.findFragmentByTag(RemotePrintingLogDialog::class.java.simpleName)?.view }
        val rows = logs.findViewById<RecyclerView>(R.id.recyclerView)
        val processed = db.remotePrintingLogDao().getAll().first { it.type == PSLog.TypesOfLog.PRINT_JOB_PROCESSED.value }
        frames("the processed job's log drawn") {
            (0 until rows.childCount).map { rows.getChildAt(it) }.any {
                it.isShown && it.height > 0 && it.findViewById<TextView>(R.id.tvMainLogRp)?.text?.toString() == PSLog.generateMainLog(processed)
            }
        }
    }

    @Test
    fun aJobWithQuantityZeroIsRefusedAndNotQueued() {
        db.remotePrintingLogDao().nukeTable()
        send("{Job 8|fries|Kitchen|0}")
        // the handler logs the refusal as it leaves, without queueing
        waitFor("the zero-quantity log") { logged(PSLog.TypesOfLog.ERROR_QUANTITY_IS_ZERO) }
        assertEquals(null, db.printQueueCommandDao().getFirstCommandWithStatus(0))
        assertTrue(!logged(PSLog.TypesOfLog.PRINT_JOB_PROCESSED))
    }
}
