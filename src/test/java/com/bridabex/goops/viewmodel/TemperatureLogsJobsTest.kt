/*
 * Tests the temperature-log report of store 1001 under Robolectric against a local JDK HttpServer
 * that serves the log routes and records every e-mail posted for the store. setUp starts the
 * server and points the app's saved environment and HTTP client at its port, so this must happen
 * before any screen or view model calls the network. Most tests sign in through openLogsScreen,
 * open the reports tile and drive taps on the logs list, the PDF viewer and the toolbar. Sent mail
 * is observed only through the shared emails list, which the tests poll with waitFor. The helpers
 * visible and shown find fragments and drawn views that the assertions then check.
 */
package com.bridabex.goops.viewmodel

import com.bridabex.goops.signedInHomeScreen
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.bridabex.accuops.debug.R
import com.bridabex.goops.isDrawn
import com.bridabex.goops.drawnContrast
import com.bridabex.goops.showsWhole
import com.bridabex.goops.tap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.bridabex.goops.waitFor
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.SendEmailDialogFragment
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.PdfViewerFragment
import com.bridabex.goops.views.fragments.TemperatureLogsFragment
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.bridabex.subops.debug.PrintDocumentActivity
import com.google.gson.Gson
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.reports.ReportFragment
import com.bridabex.checklist.persistence.database.viewmodels.ReportViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.SubWayApplication
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.TempLogRoutes
import java.net.InetSocketAddress

/** Reports (job 38): the temperature-log report lists the store's logs from the orders host and keeps them; picked logs go out as PDFs. */
@RunWith(RobolectricTestRunner::class)
class TemperatureLogsJobsTest {
    /**
     * Typed as SubWayApplication so that setUp can call reInitHttpClient on it.
     */
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    /**
     * Created and started in setUp, then stopped in tearDown, so each test gets a fresh server on
     * a new port.
     */
    private lateinit var server: HttpServer
    /**
     * Request bodies posted to /common/stores/1001/email, in the order they arrived; tests read
     * only the first one. The server's handler thread adds to it, and the test thread polls it.
     */
    private val emails = mutableListOf<String>()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back from server.address below; a
        // backlog of 0 uses the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Registers the temperature-log contexts on this server, fed from BackendServer's
            // default data directory.
            TempLogRoutes(BackendServer.defaultDataDir()).register(this)
            // Every request under /common/ is answered 200 with an empty body, so other common
            // calls succeed; only the store's e-mail path is recorded.
            createContext("/common/") { exchange ->
                val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
                if (exchange.requestURI.path == "/common/stores/1001/email") emails.add(body)
                // A length of 0 means the body length is not fixed in advance; closing the body
                // stream ends the exchange.
                exchange.sendResponseHeaders(200, 0); exchange.responseBody.close()
            }
            start()
        }
        // As the server URL dialog does: save the server, then rebuild the HTTP client.
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:${server.address.port}/"))
        // Runs after the environment is saved, so the rebuilt client uses the local server's URL.
        app.reInitHttpClient()
    }

    /**
     * A delay of 0 stops the server at once, without waiting for open exchanges.
     */
    @After
    fun tearDown() = server.stop(0)

    @Test
    fun theTemperatureLogsOfTheStoreAreListedAndStored() {
        // Calls the view model directly, without any screen. The store "1001" matches the served
        // data, and the 2020–2030 range covers both logs; blockingFirst waits for the first
        // emission.
        val list = TempLogViewModel(SubWayApplication.injectTempLogRepository())
            .getTempLogList(1, "token", "instance", "1001", "2020-01-01", "2030-01-01", "2020-01-01", "1", "50")!!
            .blockingFirst()

        // A null error marks a successful response.
        assertEquals(null, list.error)
        // The served logs come back in this order, identified by their PDF file names.
        assertEquals(listOf("2026-12-14.pdf", "2026-12-15.pdf"), list.tempLogList!!.map { it.pdfFileName })
        val dao = AppDatabase.getAppDatabase(app).agendaDao()
        // The logs are stored asynchronously after the list is emitted, so this polls every 20 ms
        // for up to 10 s until two rows exist.
        val end = System.currentTimeMillis() + 10_000
        while (dao.getTempLogs().blockingGet().size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        // The stored rows carry ids 7 and 8, the second being the log of 2026-12-15 whose PDF is
        // 8.pdf.
        assertEquals(listOf(7, 8), dao.getTempLogs().blockingGet().map { it.id })
    }

    @Test
    fun aLogTappedOnThePhonesLogsScreenOpensItsReportWhichTheViewerEmails() {
        // Runs in the default configuration, which is a phone layout.
        val (activity, rows) = openLogsScreen()
        // With one report (the temperature logs) a phone shows no report picker.
        assertFalse("a report picker is shown", isDrawn(activity.findViewById(R.id.relativeLayoutReportId)))
        // The newest log's report button (a phone's row opens the report from its image).
        val report = rows.findViewById<ImageView>(R.id.reportImage)
        // A null drawable would mean a button that draws nothing, even though it exists.
        assertNotNull("the report button shows nothing", report.drawable)
        tap(report)
        assertTheNewestLogsReportOpens(activity)

        // The viewer's e-mail button: the toolbar's, the only one shown, with its image.
        val email = shown(activity, R.id.toolbar_email_icon).single() as ImageView
        assertNotNull("the e-mail button shows nothing", email.drawable)
        tap(email)
        sendTo(activity, "ann@example.com")
        // The block stays null until the server has recorded an e-mail body.
        val sent = waitFor { emails.firstOrNull() }
        // The body is the failure message. filename="8.pdf" is the attachment name of log 8, and
        // the parenthesised title is a PDF string, so the PDF itself was attached.
        assertTrue(sent, sent.contains("filename=\"8.pdf\"") && sent.contains("(Temperature log 2026-12-15)"))
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun aLogPickedOnTheLogsScreenIsStillEmailedAsItsPdfWhenTheScreenIsMadeAnewWithTheEmailDialogOpen() {
        // The xlarge-land qualifier gives the tablet layout, in which logs are picked with Select.
        val (activity, rows) = openLogsScreen()
        // The nav host's parent holds the host's own toolbar; looking up ids from it avoids the
        // same ids in the left menu frame.
        val toolbar = activity.findViewById<View>(R.id.nav_host_fragment_home).parent as View
        // Select mode first, so that tapping the row picks the log instead of opening it.
        tap(toolbar.findViewById(R.id.toolbar_right_button))
        tap(rows.findViewById(R.id.parentLayout))
        tap(toolbar.findViewById(R.id.toolbar_email_icon))
        // Waits for the dialog's view, so that recreate happens while the dialog is open.
        waitFor("the e-mail dialog") { activity.supportFragmentManager.findFragmentByTag(SendEmailDialogFragment::class.simpleName)?.view }

        // the screen made anew (a turn of the device): Send in the dialog made again sends the log's PDF
        activity.recreate()
        // The rebuilt activity is found as the single resumed one; the safe cast yields null until
        // it exists, so the wait keeps polling.
        val again = waitFor("the screen made again") {
            ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).singleOrNull() as? SubOpsMainActivity
        }
        // Only a picked log that survived recreation can produce the 8.pdf attachment checked
        // below.
        sendTo(again, "ann@example.com")
        val sent = waitFor("the e-mail sent") { emails.firstOrNull() }
        assertTrue(sent, sent.contains("filename=\"8.pdf\"") && sent.contains("(Temperature log 2026-12-15)"))
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun aLogTappedOnTheTabletsLogsScreenOpensItsReportAsPdfWhichDismissCloses() {
        val (activity, rows) = openLogsScreen()
        // On a tablet, a row's showReportRelativeLayout opens that log's report.
        tap(rows.findViewById(R.id.showReportRelativeLayout))

        assertTheNewestLogsReportOpens(activity)
        // The host's own toolbar (the left menu frame holds views of the same ids): the viewer's Dismiss goes back to the logs.
        val dismiss = (activity.findViewById<View>(R.id.nav_host_fragment_home).parent as View).findViewById<TextView>(R.id.toolbar_right_button)
        assertEquals("Dismiss", dismiss.text.toString())
        // showsWhole checks that the whole button is drawn; a contrast of 3 or more counts as
        // readable here.
        assertTrue("Dismiss drawn at a contrast of ${drawnContrast(dismiss)}", showsWhole(dismiss) && drawnContrast(dismiss) >= 3)
        tap(dismiss)
        // Done only when the logs fragment is visible and no PdfViewerFragment remains among the
        // visible fragments.
        waitFor("the viewer closed on the logs") { visible(activity).filterIsInstance<TemperatureLogsFragment>().firstOrNull()?.takeIf { visible(activity).none { it is PdfViewerFragment } } }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun aLogPickedOnTheLogsScreenIsEmailedAndPrintedAsItsPdf() {
        val (activity, rows) = openLogsScreen()
        // the host's own toolbar (the left menu frame holds views of the same ids): Select, then tap the newest log
        val toolbar = activity.findViewById<View>(R.id.nav_host_fragment_home).parent as View
        val select = toolbar.findViewById<TextView>(R.id.toolbar_right_button)
        assertTrue("'${select.text}' drawn at a contrast of ${drawnContrast(select)}", showsWhole(select) && drawnContrast(select) >= 3)
        tap(select)
        tap(rows.findViewById(R.id.parentLayout))

        val emailButton = toolbar.findViewById<ImageView>(R.id.toolbar_email_icon)
        val printButton = toolbar.findViewById<ImageView>(R.id.toolbar_print_icon)
        // Both icons are checked before either is tapped, since an icon without a drawable shows
        // nothing.
        assertTrue("the e-mail and print buttons show nothing", emailButton.drawable != null && printButton.drawable != null)
        tap(emailButton)
        sendTo(activity, "ann@example.com")
        val email = waitFor { emails.firstOrNull() }
        assertTrue(email, email.contains("filename=\"8.pdf\"") && email.contains("(Temperature log 2026-12-15)"))
        // takeIf turns the check into true or null; the wait ends once no fragment with the
        // dialog's tag remains, so print is tapped after the e-mail flow has closed.
        waitFor { true.takeIf { activity.supportFragmentManager.findFragmentByTag(SendEmailDialogFragment::class.simpleName) == null } }

        tap(printButton)
        // nextStartedActivity pops started intents one by one until null; the sequence skips any
        // intents other than the one for PrintDocumentActivity.
        val print = waitFor {
            generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == PrintDocumentActivity::class.java.name }
        }
        // The print request carries just the picked log's PDF name, and that file must exist on
        // the device.
        assertEquals(listOf("8.pdf"), print.getStringArrayListExtra(PrintDocumentActivity.ARG_LINKS))
        assertTrue(JsonFileManager.doesFileExist(app, "8.pdf"))
    }

    @Test
    fun aPhoneWithNoReportLicensedOpensTheReportsScreenWithNone() {
        // Same sign-in as openLogsScreen, but the licensing row has temp = false.
        AppSharedPreferences.getInstance(app).saveCurrentStore(Utilities.getSerializedStore(StoreGoOps(number = "1001")))
        TokenCredentials.tokenCredentials(app).setToken(app, "signed-in")
        AppDatabase.getAppDatabase(app).licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(LicensingModuleConfiguration(temp = false))))
        val activity = signedInHomeScreen()
        // Item 4 of the home screen is the reports tile.
        activity.selectItem(4, false)
        val reports = waitFor("the reports screen") { visible(activity).filterIsInstance<ReportFragment>().firstOrNull() }
        // the screen's list of reports arrives empty: no temperature logs, no employee checklists
        waitFor("the empty list shown") { ViewModelProvider(reports).get(ReportViewModel::class.java).getReportsLiveData().value?.isEmpty() }
        // With no licensed report, the temperature logs screen is never shown.
        assertTrue(visible(activity).none { it is TemperatureLogsFragment })
    }

    /** Signed in on store 1001 with the temperature module licensed: the reports tile (4) and its list of logs. */
    private fun openLogsScreen(): Pair<SubOpsMainActivity, RecyclerView> {
        // Store 1001 is saved as the current store, matching the e-mail path and the served data.
        AppSharedPreferences.getInstance(app).saveCurrentStore(Utilities.getSerializedStore(StoreGoOps(number = "1001")))
        TokenCredentials.tokenCredentials(app).setToken(app, "signed-in")
        // The licensing row for 1001 has temp = true, which brings the temperature logs into the
        // reports list.
        AppDatabase.getAppDatabase(app).licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(LicensingModuleConfiguration(temp = true))))
        val activity = signedInHomeScreen()
        activity.selectItem(4, false)
        // Waits until the list has bound at least one row, so the callers' findViewById lookups
        // find a row's views.
        val rows = waitFor {
            visible(activity).filterIsInstance<TemperatureLogsFragment>()
                .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.mRecyclerViewTempLogs)?.takeIf { it.findViewById<View>(R.id.parentLayout) != null }
        }
        return activity to rows
    }

    /** The viewer shows the newest log (8) from its PDF, which the orders host's report route drew. */
    private fun assertTheNewestLogsReportOpens(activity: SubOpsMainActivity) {
        // Waits for both the viewer fragment and the downloaded 8.pdf file.
        val viewer = waitFor { visible(activity).filterIsInstance<PdfViewerFragment>().firstOrNull()?.takeIf { JsonFileManager.doesFileExist(app, "8.pdf") } }
        // Read byte for byte, as with the e-mail bodies, so the PDF's text operators can be
        // searched.
        val pdf = JsonFileManager.getFile(app, "8.pdf").readText(Charsets.ISO_8859_1)
        // The header %PDF and both strings show that the file holds a PDF of log 8 with its
        // opening check line.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Temperature log 2026-12-15)") && pdf.contains("(Opening: 4 of 4 items measured, 3 in range, by Sam)"))
        // The viewer is bound to the measurement whose PDF it shows.
        assertEquals(8, viewer.measurementId)
    }

    /** In the e-mail dialog: taps the address field, types [address] and taps Send. */
    private fun sendTo(activity: SubOpsMainActivity, address: String) {
        // Waits until the dialog, found by its class-name tag, has a view.
        val dialog = waitFor { activity.supportFragmentManager.findFragmentByTag(SendEmailDialogFragment::class.simpleName)?.view }
        val field = dialog.findViewById<EditText>(R.id.textEmail)
        // Tapped before typing, as a user focuses the field first.
        tap(field)
        field.setText(address)
        tap(dialog.findViewById(R.id.textViewSendEmail))
    }

    /** The views of the home window with [id] that it draws. */
    private fun shown(activity: SubOpsMainActivity, id: Int): List<View> {
        // Depth-first list of a view followed by all of its descendants.
        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { all(it) }?.toList() ?: emptyList())
        // Only views that both carry the id and are drawn are kept.
        return all(activity.window.decorView).filter { it.id == id && isDrawn(it) }
    }

    /**
     * Fragments of the nav host, plus each one's child fragments one level down; the cast fails if
     * the fragment with that id is not a NavHostFragment.
     */
    private fun visible(activity: SubOpsMainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment)
            .childFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
}
