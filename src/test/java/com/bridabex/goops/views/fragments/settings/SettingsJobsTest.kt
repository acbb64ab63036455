/*
 * Drives the settings and support jobs through the real UI under Robolectric. The tests sign in to
 * the home activity, open Settings and a row by its key, then tap through the dialog, nested
 * screen or activity that row brings up. They check what ends up stored in preferences, the
 * database or the selected environment, or what a local HTTP server received. Started activities
 * are built by hand from the last started intent, and dialogs are found through ShadowDialog or
 * fragment managers. Device turns are simulated with recreate() plus a lifecycle callback. Tests
 * needing a backend start their own and stop it in finally, where process-wide flags and tokens
 * are also put back.
 */
package com.bridabex.goops.views.fragments.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.RadioButton
import com.bridabex.goops.drawnContrast
import com.bridabex.goops.drawnView
import com.bridabex.goops.isDrawn
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.MissingLabelTemplatesDialogFragment
import com.bridabex.goops.views.fragments.MissingFontsDialogFragment
import com.bridabex.goops.database.kiosk.NomeFonts
import com.bridabex.appupdate.model.AppUpdate
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.goops.R
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.data.SettingLabelingPrinter
import com.bridabex.goops.data.SettingPrinter
import com.bridabex.goops.data.SettingsHeader
import com.bridabex.goops.database.kiosk.NomeLabelSizeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.drawnListRow
import com.bridabex.goops.tapDrawerRow
import com.bridabex.goops.printer.LabelSizeDialogFragment
import com.bridabex.goops.printflow.TestLabelData
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.tapRow
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.entity.sync.ModuleConfiguration
import com.bridabex.goops.frames
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.openRow
import com.bridabex.goops.openSettings
import com.bridabex.goops.scrollToAndTap
import com.bridabex.goops.server.Environment
import com.bridabex.goops.shownScreen
import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.SVNotificationService
import com.bridabex.goops.tap
import com.bridabex.goops.tapSetting
import com.bridabex.goops.type
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.troubleshoot.ConnectionStatusValue
import com.bridabex.goops.troubleshoot.TroubleshootDialog
import com.bridabex.goops.troubleshoot.viewmodel.TroubleShootViewModel
import com.bridabex.goops.useBackendAsBothHosts
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.views.activities.SettingsNestedActivity
import com.bridabex.goops.views.dialogs.UserSessionDurationDialog
import com.bridabex.goops.views.fragments.newsettings.SettingsDetailsFragment
import com.bridabex.goops.waitFor
import com.bridabex.media.utilities.Utilities
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.BackendServer
import stubs.backend.SupportRoutes
import java.io.File
import java.net.InetSocketAddress

/**
 * Settings and support (jobs.md 4.7), each opened from home's drawer, Settings and its rows as the window draws them on a
 * phone (or a tablet where the screen is a tablet's): local logs (49), the connection troubleshooter and sending logs to
 * support (50), software update (47), changing a setting, the checklist filters and Back from a settings screen (45),
 * syncing now (46), the user session timeout (10), the server setting (48) and a labelling printer's label size (18).
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * The application context, also cast to Application where sign-on or the application shadow
     * needs it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Starts the activity that [from] started last, as the system does. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one start. If nothing was started, the null class name fails the assertion before any
        // activity is built.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        // setup() runs create, start and resume, so the returned activity has its views inflated
        // and can be tapped.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Taps the button [which] of the alert shown last, as its window draws it. */
    private fun press(which: Int) = tap(waitFor("an alert") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }.getButton(which))

    @Test
    fun aLocalLogIsListedAndClearedFromTheLocalLogsScreen() {
        // A log file in the app's log folder (where the screen's list looks).
        val folder = File(Utilities.getLogsDirectory(context, UserDefaultManager.getLogFilesLocation() == 1)).apply { mkdirs() }
        File(folder, "2026-12-15.txt").writeText("Android - sync done\n")
        val home = signedInHomeScreen()

        // Row "9" lists the local logs entry. Tapping it makes home start a nested settings
        // activity, which next() then builds.
        tapSetting(home.openSettings().openRow("9"), "DEV_USER_DEFAULTS_LOCAL_LOGS")
        val logs = next(home, SettingsNestedActivity::class.java)
        val list = logs.findViewById<RecyclerView>(R.id.localLogsFilesRecyclerView)
        // The first row must be shown with a real height, not merely bound, before the clear
        // button is tapped.
        frames("the log file listed") { list.getChildAt(0)?.takeIf { it.isShown && it.height > 0 } }

        tap(logs.findViewById<TextView>(R.id.clearLogsButton))
        // Clearing asks for confirmation first. The positive button is the one that confirms and
        // deletes.
        press(AlertDialog.BUTTON_POSITIVE)

        // Both the screen's adapter and the service that gathers log files for sending must see
        // the folder emptied.
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(SVNotificationService().getAllLogFileURLs(context).isEmpty())
    }

    @Test
    fun troubleshooterMarksNetworkInternetAndServerUpAgainstThisMachine() {
        // This test starts its own server and stops it in the finally block below.
        val backend = BackendServer()
        try {
            // The server setting: a custom environment whose hosts are the local stand-in.
            useBackendAsBothHosts(backend)
            // The internet check's address setting points at this machine too.
            TerminalSharedPreferences.getInstance(context).saveString("PREFS_INTERNET_CHECK_URL", backend.baseUrl + "api/areyoualive")
            // The active network is given a Wi-Fi transport, so the troubleshooter's network check
            // has a connection to report.
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifi = ShadowNetworkCapabilities.newInstance()
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
            // A terminal registered by its account code (the portal flow), whose general settings offer the help tools.
            SubWayApplication.isNomeFlow = true

            val settings = signedInHomeScreen().openSettings()
            tapSetting(settings.openRow("0"), "HELP_TOOLS")
            // The help tools dialog is shown by the details fragment that the row opened. So it is
            // looked up by tag in that fragment's child manager, not in the activity's.
            val general = settings.childFragmentManager.findFragmentById(R.id.container) as SettingsDetailsFragment
            val dialog = waitFor("the troubleshooter") { general.childFragmentManager.findFragmentByTag("TroubleshootDialog") as? TroubleshootDialog }
            // With the dialog as owner, ViewModelProvider returns the model instance the dialog
            // already uses rather than a fresh one.
            val model = ViewModelProvider(dialog)[TroubleShootViewModel::class.java]

            // Waits until every check in the model reports UP. The == true also treats a
            // not-yet-set list as not done. An empty list would pass all, so the row count of
            // three below guards that case.
            waitFor { model.itemsLiveData.value?.all { it.isActive == ConnectionStatusValue.UP } == true }
            val rows = dialog.requireView().findViewById<RecyclerView>(R.id.connectionStatusRecylerView)
            // The model being up is not enough: exactly three rows must be drawn on screen with a
            // height.
            frames("the three checks drawn") { rows.childCount == 3 && rows.children().all { it.isShown && it.height > 0 } }
        } finally {
            // Puts the process-wide flag back, so later tests do not run in the portal flow.
            SubWayApplication.isNomeFlow = false
            backend.stop()
        }
    }

    /**
     * The RecyclerView's current child views in index order, for checking each drawn row.
     */
    private fun RecyclerView.children() = (0 until childCount).map { getChildAt(it) }

    @Test
    fun sendingLogsToSupportPostsAZipThatHoldsTheLogFiles() = withSupport { support ->
        val folder = File(Utilities.getLogsDirectory(context, UserDefaultManager.getLogFilesLocation() == 1)).apply { mkdirs() }
        // A log file the zip is expected to pick up under its LogFiles_ entry.
        File(folder, "2026-12-14.txt").writeText("Android - print done\n")
        // Opens the form with From and the given subject filled in; the subject is matched in the
        // posted info below.
        val screen = sendLogsScreen("Printer stops")
        tap(screen.findViewById<View>(R.id.sendLogsButton))

        // The send completes only when the local support route has recorded a notification, so the
        // test polls for it.
        waitFor { support.notifications.isNotEmpty() }
        // single() also fails if more than one notification was posted for one tap.
        val sent = support.notifications.single()
        assertTrue(sent.info.toString().contains("Printer stops"))
        // On failure the message lists the zip's entries, so a missing LogFiles_ entry is easy to
        // spot.
        assertTrue(sent.zipEntries.toString(), sent.zipEntries.any { it.startsWith("LogFiles_") })
    }

    @Test
    fun aSupportNotificationWithTheDatabaseSwitchOnHoldsEachDatabaseOnce() = withSupport { support ->
        val screen = sendLogsScreen("Counts lost")
        // The switch may sit below the visible part of the form, so it is scrolled into view
        // before the tap.
        scrollToAndTap(screen.findViewById(R.id.includeDatabaseSwitch))
        tap(screen.findViewById<View>(R.id.sendLogsButton))

        waitFor { support.notifications.isNotEmpty() }
        val entries = support.notifications.single().zipEntries
        // The entries are filtered to the two database names and compared with an ordered list.
        // This checks that each is present, that neither appears twice, and that
        // SUBOPS_DATABASE_V1 comes before inventory.db.
        assertEquals(entries.toString(), listOf("SUBOPS_DATABASE_V1", "inventory.db"), entries.filter { it == "SUBOPS_DATABASE_V1" || it == "inventory.db" })
    }

    @Test
    fun emailToSupportFromHelpAndSupportIsOfferedToTheMailApp() {
        // a mail app, whose compose screen takes mailto: addresses as mail apps declare it
        val mail = ComponentName("org.example.mail", "org.example.mail.Compose")
        // Registers a compose activity with the package manager, and below gives it a SENDTO
        // filter for mailto, so an email intent can resolve to exactly this one activity.
        shadowOf(context.packageManager).addActivityIfNotPresent(mail)
        shadowOf(context.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        val home = signedInHomeScreen()
        // Help & support is opened from home's drawer by its label, as a user would find it.
        home.tapDrawerRow(home.getString(R.string.help_support))

        tap(home.drawnView(R.id.action_support_email))
        // The email button opens a popup window rather than a dialog, so the list is read from the
        // application shadow's latest popup while it is showing.
        val items = waitFor("the support menu") { shadowOf(context as android.app.Application).latestPopupWindow?.takeIf { it.isShowing }?.contentView as? ListView }
        // Row 0 of the support menu is tapped through its root layout, where the row takes taps.
        tap(drawnListRow(items, 0).findViewById(R.id.rootLayout))

        // Started activities are drained in order until a chooser appears; any earlier starts are
        // skipped. The sequence ends at null, so first() throws if no chooser was started.
        val chooser = generateSequence { shadowOf(home).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The intent wrapped in the chooser must resolve to exactly the registered mail activity
        // and nothing else.
        assertEquals(listOf(mail), context.packageManager.queryIntentActivities(email, 0).map { ComponentName(it.activityInfo.packageName, it.activityInfo.name) })
    }

    /** Runs [block] with the support routes served on this machine as the app's environment. */
    private fun withSupport(block: (SupportRoutes) -> Unit) {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default. So
        // parallel runs do not clash.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The support routes are registered on the server before it starts, so the first request
        // already finds them.
        val support = SupportRoutes().also { it.register(server) }
        server.start()
        try {
            // The port is read back from the bound address, since the system chose it. The app is
            // then pointed at that server as a custom environment.
            EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:${server.address.port}/"))
            block(support)
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges, even when the
            // block failed.
            server.stop(0)
        }
    }

    /** Home -> Settings -> "Send logs to support", with From and Subject typed. */
    private fun sendLogsScreen(subject: String): SettingsNestedActivity {
        val home = signedInHomeScreen()
        // Row "0" holds the send-logs entry, which starts a nested settings activity from home.
        tapSetting(home.openSettings().openRow("0"), "USER_DEFAULTS_SEND_LOGS_SUPPORT")
        val screen = next(home, SettingsNestedActivity::class.java)
        // Each field is scrolled to and tapped before its text is set, as a user focuses a field
        // before typing.
        screen.findViewById<EditText>(R.id.textFrom).apply { scrollToAndTap(this) }.setText("Ada")
        screen.findViewById<EditText>(R.id.textSubject).apply { scrollToAndTap(this) }.setText(subject)
        return screen
    }

    @Test
    fun theSoftwareUpdateScreenListsTheStoredUpdate() {
        // the update record the app's update check keeps
        TerminalSharedPreferences.getInstance(context).saveString("UPDATE_AVAILABLE",
            Gson().toJson(AppUpdate("2.1", "/sdcard/Download/GoOps/update.apk", true, 1L, "Faster sync")))
        val settings = signedInHomeScreen().openSettings()
        // its menu row "17" is listed on 9418 devices only, which this build never is: the screen opens as that row opens it
        settings.itemSelected("17", false)

        // The list that the settings fragment currently shows, here the software update screen.
        val list = settings.shownScreen()
        // Position 0 is the update itself. Its view is taken only once it is shown with a height.
        val update = frames("the update drawn") { list.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.isShown && it.height > 0 } }
        val text = update.findViewById<TextView>(R.id.tvDescriptionTwo).text.toString()
        // The description must carry both the version and the notes. The text is printed on
        // failure.
        assertTrue(text, text.contains("2.1") && text.contains("Faster sync"))
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.bulletPoint).visibility)
        // and its install row
        assertEquals(2, list.adapter!!.itemCount)
    }

    /** A signed-on terminal of store 1001 licensed for labelling, its portal on [backend]. */
    private fun licensedTerminal(backend: BackendServer) {
        // Sign-on comes first; the licence row is added for store 1001 afterwards.
        signOnTerminalOfStore1001(context as android.app.Application, backend)
        val licence = LicensingModuleConfiguration(labeling = ModuleConfiguration(enabled = true, comingSoon = false))
        // Stores a licence JSON for store 1001 with labelling enabled and not marked coming soon.
        AppDatabase.getAppDatabase(context).licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(licence)))
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun switchingAKioskSettingStoresItAndTheRowShowsIt() {
        val backend = BackendServer()
        try {
            licensedTerminal(backend)
            // The value is read first so the test holds from either starting state: the tap must
            // flip it.
            val before = UserDefaultManager.getKioskExtrasCollapsed()
            val kiosk = signedInHomeScreen().openSettings().openRow("2")

            // Row "2" is the kiosk screen, and the tap goes to the row whose key is
            // SETTINGS_COLLAPSE_EXTRAS_KIOSK.
            tapSetting(kiosk, "SETTINGS_COLLAPSE_EXTRAS_KIOSK")

            assertEquals(!before, UserDefaultManager.getKioskExtrasCollapsed())
            // The row's position is looked up by key in the adapter's data rather than assumed.
            val row = (kiosk.adapter as com.bridabex.goops.adapters.DetailsSettingsAdapter).mData!!
                .indexOfFirst { (it as? com.bridabex.goops.data.SettingsItem)?.key == "SETTINGS_COLLAPSE_EXTRAS_KIOSK" }
            // The stored value alone is not enough: the switch in that row must be shown and
            // checked to the new value.
            frames("the row's switch showing the setting") {
                kiosk.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<android.widget.CompoundButton>(R.id.switchOnOff)
                    ?.takeIf { it.isShown && it.isChecked == !before }
            }
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aLabellingPrinterRowsSizeIsPickedAmongTheStoresSizesAndStored() {
        val backend = BackendServer()
        try {
            licensedTerminal(backend)
            val db = AppDatabase.getAppDatabase(context)
            val printer = TestLabelData.filePrinter(db, "EMU-L")
            // the store's label sizes as the portal sync stores them, each with a label template
            db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-l", "Day dot", json = TestLabelData.TEMPLATE))
            // Two sizes with heights 2 and 4, each tied to template tpl-l. They come back in the
            // list as 2.0" x 2.0" and 2.0" x 4.0".
            listOf("ls-2x2" to 2f, "ls-2x4" to 4f).forEach { (id, height) ->
                db.nomeLabelSizesDao().insert(NomeLabelSizes(id, 2f, height, 2f, height, storeNumber = "1001", tenantId = null))
                db.nomeLabelSizesAssoc().insert(NomeLabelSizeAssoc("tpl-l", id))
            }
            val settings = signedInHomeScreen().openSettings()
            // Row "1" opens the Printers screen, where the labelling printer EMU-L has its row.
            settings.openRow("1")
            // the printer's row on the Printers screen shown
            val row = { (settings.shownScreen().adapter as DetailsSettingsAdapter).mData!!.first { (it as? SettingLabelingPrinter)?.key == "EMU-L" } }
            // the row's size list, in the print flow its tap starts
            val sizes = {
                val printers = settings.shownScreen()
                tapRow(printers, (printers.adapter as DetailsSettingsAdapter).mData!!.indexOf(row()), R.id.layoutCellContainer)
                val flow = Robolectric.buildActivity(PrintActivity::class.java, shadowOf(context as android.app.Application).nextStartedActivity).setup().get()
                flow to waitFor("the size list") { (flow.supportFragmentManager.findFragmentByTag(LabelSizeDialogFragment::class.java.simpleName)
                    as? LabelSizeDialogFragment)?.dialog as? AlertDialog }
            }

            // First pass: the flow offers both store sizes in insertion order, and the negative
            // button finishes the print flow without a choice.
            sizes().let { (flow, list) ->
                assertEquals(listOf("2.0\" x 2.0\"", "2.0\" x 4.0\""), (0 until list.listView.count).map { list.listView.getItemAtPosition(it).toString() })
                tap(list.getButton(AlertDialog.BUTTON_NEGATIVE))
                assertTrue(flow.isFinishing)
            }
            // Cancelling stored nothing: the printer's first tray still has no assigned size.
            assertEquals(null, db.opsPrinterDeviceDao().getDeviceByAddress("EMU-L")!!.trays[0].assignedLabelSize)
            // Second pass: sizes() taps the row again and builds a new PrintActivity from the next
            // started intent, so each call gets a fresh flow.
            sizes().let { (flow, list) ->
                tap(drawnListRow(list.listView, 1))
                // a list row's tap is taken once the list has shown it pressed
                frames("the print flow finished") { flow.isFinishing }
            }

            // Picking list row 1, the 2 by 4 size, stores ls-2x4 on the printer's first tray.
            assertEquals("ls-2x4", db.opsPrinterDeviceDao().getDeviceByAddress(printer.deviceAddress)!!.trays[0].assignedLabelSize?.id)
            // row() is read afresh on each poll, so the Printers row shows the stored size once
            // its data is rebuilt.
            frames("the row showing the size") { (row() as SettingLabelingPrinter).value.startsWith("2.0\" x 4.0\"") }
        } finally {
            backend.stop()
        }
    }

    @Test
    fun thePrintOnRowClosingThePreppingSectionDrawsTheFullWidthSeparator() {
        val backend = BackendServer()
        try {
            signOnTerminalOfStore1001(context as android.app.Application, backend)
            val on = ModuleConfiguration(enabled = true, comingSoon = false)
            // Both prepping and labelling are licensed, so the Printers screen shows the prepping
            // section with its print-on row.
            AppDatabase.getAppDatabase(context).licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(LicensingModuleConfiguration(prepping = on, labeling = on))))
            val printers = signedInHomeScreen().openSettings().openRow("1")
            val rows = (printers.adapter as DetailsSettingsAdapter).mData!!
            // The print-on row is found by key among the rows of the Printers screen.
            val printOn = rows.indexOfFirst { (it as? SettingPrinter)?.key == "SETTINGS_PREPPING_TIMERS_PRINT_ON" }
            // Precondition: the row must close its section, with a header right after it.
            // Otherwise the separator checks below would test a different case.
            assertTrue("the print-on row is not followed by a header", rows.getOrNull(printOn + 1) is SettingsHeader)
            // The row's view is taken only once it is actually drawn, not merely bound.
            val row = frames("the print-on row drawn") { printers.findViewHolderForAdapterPosition(printOn)?.itemView?.takeIf { isDrawn(it) } }
            // A row that closes a section hides its short separator and draws the full-width one
            // in its place.
            assertEquals(View.GONE, row.findViewById<View>(R.id.shortSeparator).visibility)
            assertTrue("the full-width separator is not drawn under the print-on row", isDrawn(row.findViewById(R.id.fullWidthSeparator)))
        } finally {
            backend.stop()
        }
    }

    /** A signed-on terminal of store 1001 licensed for checklists, signed in by a partner (who may change the store's settings). */
    private fun checklistTerminal(backend: BackendServer) {
        signOnTerminalOfStore1001(context as android.app.Application, backend)
        // Stores a licence JSON for store 1001 with checklists enabled, after sign-on.
        val licence = LicensingModuleConfiguration(checklist = ModuleConfiguration(enabled = true, comingSoon = false))
        AppDatabase.getAppDatabase(context).licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(licence)))
        UserDefaultsHelper.getInstance(context).setUserSignInType(context, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId)
    }

    @Test
    fun checklistFiltersSwitchedInTheirDialogAreSaved() {
        val backend = BackendServer()
        try {
            checklistTerminal(backend)
            // Starts from no filters, so the saved value holds exactly the two switched on below.
            ChecklistSharedPreferences.getInstance(context).checklistFilterSetting = ""

            // Row "11" is the checklist settings; the key is matched as written, including its
            // trailing space.
            tapSetting(signedInHomeScreen().openSettings().openRow("11"), "SETTINGS_CHECKLIST_ID_FILTER ")
            // This dialog is an appcompat AlertDialog, unlike the platform one press() looks for.
            val dialog = waitFor("the filters") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
            scrollToAndTap(dialog.findViewById<View>(R.id.taskSwitch)!!)
            scrollToAndTap(dialog.findViewById<View>(R.id.timeSwitch)!!)
            // Done closes the dialog and saves the switched filters.
            tap(dialog.findViewById<View>(R.id.doneButton)!!)

            // The two filters switched on are saved together as MY_TASKS|TIME.
            assertEquals("MY_TASKS|TIME", ChecklistSharedPreferences.getInstance(context).checklistFilterSetting)
            assertFalse(dialog.isShowing)
        } finally {
            backend.stop()
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun theChecklistPortalOpenedFromTheChecklistSettingsClosesWithItsCloseButton() {
        val backend = BackendServer()
        try {
            checklistTerminal(backend)

            tapSetting(signedInHomeScreen().openSettings().openRow("11"), "SETTINGS_CHECKLIST_ID_CONFIGURE ")
            // Several dialogs may be shown, so the portal is the last showing one that holds a web
            // view, not simply the latest dialog.
            val portal = waitFor("the checklist portal") {
                ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.mainWebView) != null }
            }
            tap(portal.findViewById(R.id.closeButton))

            // The close button dismisses the portal dialog itself.
            assertFalse(portal.isShowing)
        } finally {
            backend.stop()
        }
    }

    /** The value that the settings screen [list] draws inside its row [key] (null while the row draws none). */
    private fun drawnValue(list: RecyclerView, key: String): String? = drawnValueView(list, key)?.text?.toString()

    /** The view of that value, while drawn inside its row. */
    private fun drawnValueView(list: RecyclerView, key: String): TextView? {
        // Returns null when the row is not bound, for example off screen. A key not found gives
        // index -1, and then the view holder lookup also returns null.
        val rows = (list.adapter as com.bridabex.goops.adapters.DetailsSettingsAdapter).mData!!
        val row = list.findViewHolderForAdapterPosition(rows.indexOfFirst { (it as? com.bridabex.goops.data.SettingsItem)?.key == key })?.itemView ?: return null
        val value = row.findViewById<TextView>(R.id.tvValue)
        // Both rects are global visible areas. The value counts only if it lies wholly inside its
        // row's visible area, so a clipped or pushed-out value gives null.
        val (inRow, drawn) = listOf(row, value).map { Rect().apply { it.getGlobalVisibleRect(this) } }
        return value.takeIf { isDrawn(value) && inRow.contains(drawn) }
    }

    @Test
    fun syncingNowBringsTheMenusAndShowsTheSyncTimeOrTheErrorWithTheServerDown() {
        val backend = BackendServer()
        try {
            licensedTerminal(backend)
            val db = AppDatabase.getAppDatabase(context)
            // Row "5" is the sync screen, whose rows include syncing now and the last client
            // request.
            val sync = signedInHomeScreen().openSettings().openRow("5")
            // signed in to a tenant, whose configuration the sync's end fetches (set after home's start, which would
            // fetch the licences, refused by the stand-in)
            AppSharedPreferences.getInstance(context).saveCurrentTenant(com.bridabex.goops.utilities.Utilities.getSerializedTenant(TenantGoOps(key = "demo-grill")))
            TokenCredentials.tokenCredentials(context).setToken(context, "signed-in")
            // Before any sync, the last request row reads the app's not-synced-yet text.
            val notSynced = context.getString(R.string.not_synced_yet)
            assertEquals(notSynced, drawnValue(sync, "SETTINGS_SYNC_DATA_CLOUD_LAST_CLIENT_REQUEST"))

            // Starts a sync against the backend the terminal is licensed on.
            tapSetting(sync, "SETTINGS_SYNC_DATA_CLOUD_ID")

            // Waits until the synced menu holds exactly one item, printed as Egg and cheese.
            waitFor("the synced menu") { db.nomeItemDao().findAll().singleOrNull()?.printName == "Egg and cheese" }
            // The same sync also stores the label template tpl-1 by name.
            assertEquals("Day dot", db.nomeLabelTemplateDao().getLabelTemplateById("tpl-1")?.name)
            frames("the last sync request's row drawing the sync's time") {
                drawnValue(sync, "SETTINGS_SYNC_DATA_CLOUD_LAST_CLIENT_REQUEST").let { !it.isNullOrEmpty() && it != notSynced } }
            // and reads: drawn in a clear contrast to its row
            val contrast = drawnContrast(drawnValueView(sync, "SETTINGS_SYNC_DATA_CLOUD_LAST_CLIENT_REQUEST")!!)
            // 4.5 is the lowest accepted ratio between the value's text and its row's background.
            assertTrue("the last sync request's time drawn at a contrast of $contrast", contrast >= 4.5)

            // the server down: the next sync shows its error
            backend.stop()
            // Clears the recorded dialogs, so the latest dialog found next is the sync's error and
            // not an earlier one.
            ShadowDialog.reset()
            tapSetting(sync, "SETTINGS_SYNC_DATA_CLOUD_ID")
            val error = waitFor("the sync error") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
            // The dialog's platform message view must hold the app's sync error text.
            assertEquals(context.getString(R.string.sync_db_error_message), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        } finally {
            // Removes the token so later tests do not start signed in with it.
            TokenCredentials.resetCredentials(context)
            backend.stop()
        }
    }

    @Test
    fun aCustomServerUrlChosenInTheServerSettingBecomesTheEnvironment() {
        EnvironmentManager.migrateEnvironmentIfNeeded()
        val home = signedInHomeScreen()

        tapSetting(home.openSettings().openRow("9"), "SERIAL_NUMBER_SETTINGS")
        // The server setting opens as a dialog; the latest showing one is taken.
        val dialog = waitFor("the server dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // Custom is checked before the URL is typed; the next test types first and checks after.
        tap(dialog.findViewById(R.id.custom))
        val url = dialog.findViewById<EditText>(R.id.newUrl).apply { scrollToAndTap(this) }
        url.setText("http://127.0.0.1:8123/")
        // Waits for layout so the field's text layout exists, then takes the first line's width.
        val line = frames("the URL laid out") { url.takeIf { !it.isLayoutRequested }?.layout }.getLineWidth(0)
        // The URL must fit the field's text area, its width minus both paddings. For example, a
        // 300 px field with 16 px on each side leaves 268 px for the line.
        assertTrue("the URL takes $line px of a ${url.width} px field", line <= url.width - url.totalPaddingLeft - url.totalPaddingRight)
        // Apply saves the chosen environment, which is read back below.
        scrollToAndTap(dialog.findViewById(R.id.apply))

        // The custom choice is stored as environment id CUSTOM, with the typed URL as its
        // zyBaseUrl.
        val environment = EnvironmentManager.getCurrentEnvironment()
        assertEquals("CUSTOM", environment.id)
        assertEquals("http://127.0.0.1:8123/", environment.zyBaseUrl)
    }

    @Test
    fun aServerUrlTypedBeforeCustomIsCheckedBecomesTheEnvironment() {
        EnvironmentManager.migrateEnvironmentIfNeeded()
        tapSetting(signedInHomeScreen().openSettings().openRow("9"), "SERIAL_NUMBER_SETTINGS")
        val dialog = waitFor("the server dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val url = dialog.findViewById<EditText>(R.id.newUrl).apply { scrollToAndTap(this) }
        // The URL is set while another environment is still checked; Custom is checked only
        // afterwards.
        url.setText("http://127.0.0.1:8124/")
        scrollToAndTap(dialog.findViewById(R.id.custom))
        scrollToAndTap(dialog.findViewById(R.id.apply))

        // Typing before checking Custom still takes the typed URL when the setting is applied.
        assertEquals("http://127.0.0.1:8124/", EnvironmentManager.getCurrentEnvironment().zyBaseUrl)
    }

    @Test
    fun theServerSettingsEnvironmentsAreOneChoiceAndItsChecklistOptionIsStored() {
        // Starts from a saved custom environment, so the dialog opens with Custom checked.
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:8123/"))
        val home = signedInHomeScreen()

        tapSetting(home.openSettings().openRow("9"), "SERIAL_NUMBER_SETTINGS")
        val dialog = waitFor("the server dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val custom = dialog.findViewById<RadioButton>(R.id.custom)
        assertTrue(custom.isChecked)
        // The environment radios form one choice: checking Dev must uncheck Custom.
        scrollToAndTap(dialog.findViewById(R.id.dev))
        assertFalse("Custom stays checked beside Dev", custom.isChecked)
        // Turns the checklist option on before Apply, which stores it as ON.
        scrollToAndTap(dialog.findViewById(R.id.optionOn))
        scrollToAndTap(dialog.findViewById(R.id.apply))

        // Apply saves Dev as the current environment.
        assertEquals(Environment.DEVELOPMENT.id, EnvironmentManager.getCurrentEnvironment().id)
        // The option is stored as ON under PREFS_DEV_CONSUME_ADVANCED_CHECKLIST.
        assertEquals("ON", TerminalSharedPreferences.getInstance(context).getString(TerminalSharedPreferences.PREFS_DEV_CONSUME_ADVANCED_CHECKLIST, ""))
    }

    @Test
    fun theLanguageDialogListsOnlyTheLanguagesAndAPickedOneAsksForTheRestart() {
        val backend = BackendServer()
        try {
            signOnTerminalOfStore1001(context as android.app.Application, backend)
            tapSetting(signedInHomeScreen().openSettings().openRow("0"), "USER_DEFAULTS_LOCALE")
            val dialog = waitFor("the languages") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            // The language radios live in a group with this id; its children are the languages
            // offered.
            val group = dialog.findViewById<android.widget.RadioGroup>(R.id.fontRadioGroup)
            // the dialog draws the languages to pick from, and nothing that does not answer a tap (an unnamed radio, a spinner)
            val drawn = frames("the dialog laid out") { views(dialog.window!!.decorView).filter { isDrawn(it) }.takeIf { group.childCount > 0 } }
            // Compares the group's radio labels with what is drawn. A drawn radio with no text
            // falls back to its hint, and a drawn progress bar appears as "a spinner". So any such
            // extra makes the two lists differ.
            assertEquals((0 until group.childCount).map { (group.getChildAt(it) as RadioButton).text.toString() },
                drawn.filter { it is RadioButton || it is android.widget.ProgressBar }.map { (it as? TextView)?.let { r -> r.text.ifEmpty { r.hint }.toString() } ?: "a spinner" })

            // Picks the first radio that is neither checked nor the system default, so the pick is
            // a real change of language.
            scrollToAndTap((0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { !it.isChecked && it.text != context.getString(R.string.system_default) })
            val notice = waitFor("the restart notice") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
            // The follow-up notice must carry the app's restart-for-new-language message.
            assertEquals(context.getString(R.string.application_restart_new_language), notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
        } finally {
            backend.stop()
        }
    }

    /**
     * Depth-first walk of the view tree, each view listed before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun thePrintServersPortEmptiedIsRefusedAndANewPortTypedIsStored() {
        // the portal setting that gives the terminal remote printing; Settings -> Remote printing, its port row
        NomeSettingsManager.saveValues(listOf(NomeSettings("hasRemotePrinting", value = "true")))
        // Row "18" is remote printing, offered once hasRemotePrinting is saved. The tap opens its
        // port dialog.
        tapSetting(signedInHomeScreen().openSettings().openRow("18"), "SETTINGS_PORT_TCPIP_SERVER")
        val dialog = waitFor("the port dialog") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
        // The port field is the first drawn EditText in the dialog's window.
        val port = frames("the port field drawn") { views(dialog.window!!.decorView).firstOrNull { it is EditText && isDrawn(it) } as EditText? }
        // Taken once, since the same button's state is checked and then tapped.
        val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

        // An empty port disables OK and shows the lower-bound error on the field.
        type(port, "")
        assertFalse("OK is enabled with no port", ok.isEnabled)
        assertEquals("Can't be less than 1025", port.error?.toString())
        // 40123 is above that bound, so OK is enabled and the port is stored as an Int.
        type(port, "40123")
        tap(ok)

        assertEquals(40123, UserDefaultManager.getRemotePrintingTcpIpPort())
    }

    @Test
    fun theUserSessionTimeoutPickedInItsDialogIsStored() {
        // a store without a portal connection (the keychain keeps an earlier test's portal tokens), which keeps the timeout local
        TokenCredentials.nomeRefreshToken(context).setNomeRefreshToken(context, "")
        // Saves store 1001 as the current store.
        AppSharedPreferences.getInstance(context).saveCurrentStore(com.bridabex.goops.utilities.Utilities.getSerializedStore(StoreGoOps(number = "1001")))
        val settings = signedInHomeScreen().openSettings()
        tapSetting(settings.openRow("13"), "OPERATING_USER_SESSION_TIMEOUT_OPS")
        // The duration dialog is a fragment of the details screen the row opened, so it is
        // searched in that screen's child manager.
        val screen = settings.childFragmentManager.findFragmentById(R.id.container) as SettingsDetailsFragment
        val dialog = waitFor("the timeout dialog") { screen.childFragmentManager.fragments.firstOrNull { it is UserSessionDurationDialog }?.view }
        // Read after the dialog opens, as the value the picker starts from.
        val before = UserDefaultManager.userSessionTimeOut!!
        // Contrast is measured only after layout has settled.
        frames("the timeout dialog laid out") { dialog.isLaidOut && !dialog.isLayoutRequested }
        // Cancel, Done, the picker's + and − and its hours and minutes read: each drawn in a clear contrast to what is behind it
        listOf(R.id.userSessionDurationCancel, R.id.userSessionDurationDone, R.id.decHourButton, R.id.incHourButton, R.id.decMinuteButton,
            R.id.incMinuteButton, R.id.hoursTextView, R.id.minutesTextView).map { dialog.findViewById<TextView>(it) }.forEach {
            // An empty label cannot be measured and is left null, which fails the assertion.
            val contrast = if (it.text.isEmpty()) null else drawnContrast(it)
            // 3.0 is the lowest accepted contrast ratio for these labels and buttons.
            assertTrue("'${it.text}' (hint '${it.hint}') drawn at a contrast of $contrast", contrast != null && contrast >= 3.0)
        }
        tap(dialog.findViewById(R.id.incMinuteButton))
        tap(dialog.findViewById(R.id.userSessionDurationDone))
        // One tap on minute + raises the stored timeout by 60, so the stored value counts seconds.
        assertEquals(before + 60, UserDefaultManager.userSessionTimeOut)
    }

    /**
     * Reruns the same steps under the large landscape qualifier, so the dialog's tablet layout is
     * checked as well.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    fun theUserSessionTimeoutPickedInItsDialogIsStoredOnATablet() = theUserSessionTimeoutPickedInItsDialogIsStored()

    @Test
    fun backFromASettingsScreenReturnsToTheSettingsMenuOnAPhone() {
        val home = signedInHomeScreen()
        val settings = home.openSettings()
        // The main settings list, which must be drawn again after each Back.
        val menu = settings.requireView().findViewById<RecyclerView>(R.id.settingsMainListRecyclerView)
        // Idles the main looper so Back's work runs. Settings must then still be resumed, with its
        // container empty and its menu drawn.
        fun menuShownAgain() {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue("Back left Settings", settings.isResumed)
            frames("the Settings menu again") { settings.childFragmentManager.findFragmentById(R.id.container) == null && isDrawn(menu) }
            home.drawnView(R.id.btnMenu)
        }

        // Row "0" opens a detail screen in the container, which Back should close.
        settings.openRow("0")
        // The activity's Back is pressed, not the toolbar's arrow.
        home.onBackPressed()
        menuShownAgain()

        // the toolbar's back arrow too
        settings.openRow("5")
        // The toolbar's back arrow is tapped only once it is drawn.
        tap(home.drawnView(R.id.backButton))
        menuShownAgain()
    }

    @Test
    fun theFailedLabelsDialogMadeAgainWithItsScreenStillCountsTheLabelsNotDownloaded() {
        val backend = BackendServer()
        try {
            licensedTerminal(backend)
            val home = signedInHomeScreen()
            // a template whose file could not be downloaded
            AppDatabase.getAppDatabase(context).nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-late", name = "Use first",
                jsonUrl = "http://127.0.0.1:9/use-first.json", contentIsPath = true, isLabelDownloaded = false))
            // Row "5", label download: with the template not downloaded, the failed labels dialog
            // appears.
            tapSetting(home.openSettings().openRow("5"), "SETTINGS_LABEL_DOWNLOAD_DATA")
            // The dialog must be shown once before the turn, so the turn rebuilds an existing
            // dialog.
            waitFor("the failed labels") { failedLabels(home) }

            // the device turned: the home screen, its settings and the dialog over them are made again
            val again = madeAgain(home)
            // again() is read on each poll, since the new activity exists only once its create
            // stage has run.
            val dialog = waitFor("the failed labels made again") { again()?.let { failedLabels(it) } }
            // Exactly the one template inserted above is counted as not downloaded.
            assertEquals("1", dialog.findViewById<TextView>(R.id.text_number_missing_labels).text.toString())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theFailedFontsDialogMadeAgainWithItsScreenStillCountsTheStylesNotDownloaded() {
        val backend = BackendServer()
        try {
            licensedTerminal(backend)
            val home = signedInHomeScreen()
            // a font whose regular style could not be downloaded
            AppDatabase.getAppDatabase(context).nomeFontsDao().insert(NomeFonts("font-1", "Sans", regularFontName = "Sans-Regular",
                regularFontURL = "http://127.0.0.1:9/sans.ttf", tenantId = null))
            // Row "5", font download: the failing style brings up the failed fonts dialog.
            tapSetting(home.openSettings().openRow("5"), "SETTINGS_FONT_DOWNLOAD_DATA")
            // The dialog is searched through every nested fragment manager, since it may sit under
            // a child fragment.
            waitFor("the failed fonts") { fragments(home.supportFragmentManager).filterIsInstance<MissingFontsDialogFragment>().singleOrNull()?.view }

            // the device turned: the home screen, its settings and the dialog over them are made again
            val again = madeAgain(home)
            val dialog = waitFor("the failed fonts made again") {
                again()?.let { fragments(it.supportFragmentManager).filterIsInstance<MissingFontsDialogFragment>().singleOrNull()?.view }
            }
            // Exactly the one style inserted above is counted as not downloaded.
            assertEquals("1", dialog.findViewById<TextView>(R.id.text_number_missing_fonts).text.toString())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theTroubleshooterMadeAgainWithItsScreenIsShownAgain() {
        val backend = BackendServer()
        try {
            useBackendAsBothHosts(backend)
            // a terminal registered by its account code (the portal flow), whose general settings offer the help tools
            SubWayApplication.isNomeFlow = true
            val home = signedInHomeScreen()
            // Row "0", help tools, shows the troubleshooter over the settings.
            tapSetting(home.openSettings().openRow("0"), "HELP_TOOLS")
            waitFor("the troubleshooter") { fragments(home.supportFragmentManager).filterIsInstance<TroubleshootDialog>().singleOrNull()?.view }

            // the device turned: the home screen, its settings and the troubleshooter over them are made again
            val again = madeAgain(home)
            // After the turn, the troubleshooter must be found again under the new activity's
            // fragments.
            waitFor("the troubleshooter made again") { again()?.let { fragments(it.supportFragmentManager).filterIsInstance<TroubleshootDialog>().singleOrNull()?.view } }
        } finally {
            // Puts the flag back, so later tests run outside the portal flow.
            SubWayApplication.isNomeFlow = false
            backend.stop()
        }
    }

    /** [home] made again, as on a turned device: what gives the activity made in its place. */
    private fun madeAgain(home: SubOpsMainActivity): () -> SubOpsMainActivity? {
        // Set by the callback below once the replacement activity reaches its created stage.
        var again: SubOpsMainActivity? = null
        // The callback is registered before recreate(), so the new instance's creation is caught.
        // Only main activities are kept.
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback { made, stage -> if (stage == Stage.CREATED && made is SubOpsMainActivity) again = made }
        home.recreate()
        // A lambda, because the new instance may only be set after this function returns.
        return { again }
    }

    /** The view of the failed labels dialog that [home] shows. */
    private fun failedLabels(home: SubOpsMainActivity): View? =
        fragments(home.supportFragmentManager).filterIsInstance<MissingLabelTemplatesDialogFragment>().singleOrNull()?.view

    /** Every fragment of [manager], and of their own managers, in turn. */
    private fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
}
