package com.bridabex.goops.views.fragments.settings

import com.bridabex.goops.useBackendAsBothHosts
import com.bridabex.appupdate.model.AppUpdate
import com.bridabex.goops.openSettings
import com.bridabex.goops.shownScreen
import com.bridabex.goops.signedInHomeScreen
import com.google.gson.Gson
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.R
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.media.utilities.Utilities
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.services.SVNotificationService
import com.bridabex.goops.troubleshoot.ConnectionStatusValue
import com.bridabex.goops.troubleshoot.TroubleshootDialog
import com.bridabex.goops.troubleshoot.TroubleshootDialogListener
import com.bridabex.goops.troubleshoot.viewmodel.TroubleShootViewModel
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.views.activities.SettingsNestedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.bridabex.goops.data.SettingsData
import com.bridabex.goops.views.fragments.newsettings.SettingsDetailsFragment
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.views.SendEmailDialogFragment
import com.bridabex.goops.views.SendEmailDialogFragment.EmailType
import com.bridabex.goops.waitFor
import com.sun.net.httpserver.HttpServer
import stubs.backend.SupportRoutes
import java.net.InetSocketAddress
import android.widget.EditText
import android.view.View
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.BackendServer
import java.io.File

/** Settings and support screens (jobs.md 4.7): local logs (49), the connection troubleshooter (50) and software update (47). */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun aLocalLogIsListedAndClearedFromTheLocalLogsScreen() {
        // A log file in the app's log folder (where the screen's list looks).
        val folder = File(Utilities.getLogsDirectory(context, UserDefaultManager.getLogFilesLocation() == 1)).apply { mkdirs() }
        File(folder, "2026-12-15.txt").writeText("Android - sync done\n")

        val activity = Robolectric.buildActivity(SettingsNestedActivity::class.java,
            Intent(context, SettingsNestedActivity::class.java).putExtra("EXTRA_NESTED_SETTING", "DEV_USER_DEFAULTS_LOCAL_LOGS")
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.localLogsFilesRecyclerView)
        assertTrue(list.adapter!!.itemCount >= 1)

        activity.findViewById<TextView>(R.id.clearLogsButton).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(SVNotificationService().getAllLogFileURLs(context).isEmpty())
    }

    @Test
    fun troubleshooterMarksNetworkInternetAndServerUpAgainstThisMachine() {
        val backend = BackendServer()
        try {
            // The server setting: a custom environment whose hosts are the local stand-in.
            useBackendAsBothHosts(backend)
            // The internet check's address setting points at this machine too.
            TerminalSharedPreferences.getInstance(context).saveString("PREFS_INTERNET_CHECK_URL", backend.baseUrl + "api/areyoualive")
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifi = ShadowNetworkCapabilities.newInstance()
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val dialog = TroubleshootDialog(object : TroubleshootDialogListener {
                override fun onTroubleshootDialogDismiss() {}
                override fun onSendLogsToSupportClicked() {}
            })
            dialog.show(activity.supportFragmentManager, "troubleshoot")
            shadowOf(Looper.getMainLooper()).idle()
            val model = ViewModelProvider(dialog)[TroubleShootViewModel::class.java]

            waitFor { model.itemsLiveData.value?.all { it.isActive == ConnectionStatusValue.UP } == true }
            assertEquals(3, dialog.requireView().findViewById<RecyclerView>(R.id.connectionStatusRecylerView).adapter!!.itemCount)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun sendingLogsToSupportPostsAZipThatHoldsTheLogFiles() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val support = SupportRoutes().also { it.register(server) }
        server.start()
        try {
            EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:${server.address.port}/"))
            val folder = File(Utilities.getLogsDirectory(context, UserDefaultManager.getLogFilesLocation() == 1)).apply { mkdirs() }
            File(folder, "2026-12-14.txt").writeText("Android - print done\n")

            val activity = Robolectric.buildActivity(SettingsNestedActivity::class.java,
                Intent(context, SettingsNestedActivity::class.java).putExtra("EXTRA_NESTED_SETTING", "USER_DEFAULTS_SEND_LOGS_SUPPORT")
            ).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<EditText>(R.id.textFrom).setText("Ada")
            activity.findViewById<EditText>(R.id.textSubject).setText("Printer stops")
            activity.findViewById<View>(R.id.sendLogsButton).performClick()

            waitFor { support.notifications.isNotEmpty() }
            val sent = support.notifications.single()
            assertTrue(sent.info.toString().contains("Printer stops"))
            assertTrue(sent.zipEntries.toString(), sent.zipEntries.any { it.startsWith("LogFiles_") })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aReportIsEMailedThroughTheServerWithItsFile() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val support = SupportRoutes().also { it.register(server) }
        server.start()
        try {
            EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:${server.address.port}/"))
            AppSharedPreferences.getInstance(context).saveCurrentStore(com.bridabex.goops.utilities.Utilities.getSerializedStore(StoreGoOps(number = "1001")))
            val report = File(context.cacheDir, "templogs.pdf").apply { writeText("%PDF report") }
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val dialog = SendEmailDialogFragment.newInstance(listOf(report.path), EmailType.TemperatureLog)
            dialog.show(activity.supportFragmentManager, "email")
            shadowOf(Looper.getMainLooper()).idle()

            dialog.requireView().findViewById<EditText>(R.id.textEmail).setText("manager@store.example")
            dialog.requireView().findViewById<TextView>(R.id.textViewSendEmail).performClick()

            waitFor { support.emails.isNotEmpty() && !report.exists() }
            val email = support.emails.single()
            assertEquals("manager@store.example", email.email.getAsJsonArray("to")[0].asString)
            assertEquals("1001", email.storeKey)
            assertEquals(listOf("templogs.pdf"), email.fileNames)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun theSoftwareUpdateScreenListsTheStoredUpdate() {
        // the update record the app's update check keeps
        TerminalSharedPreferences.getInstance(context).saveString("UPDATE_AVAILABLE",
            Gson().toJson(AppUpdate("2.1", "/sdcard/Download/GoOps/update.apk", true, 1L, "Faster sync")))
        val settings = signedInHomeScreen().openSettings()
        // its menu row "17" is listed on 9418 devices only, which this build never is: the screen opens as that row opens it
        settings.itemSelected("17", false)
        shadowOf(Looper.getMainLooper()).idle()

        val list = settings.shownScreen()
        val update = list.findViewHolderForAdapterPosition(0)!!.itemView
        val text = update.findViewById<TextView>(R.id.tvDescriptionTwo).text.toString()
        assertTrue(text, text.contains("2.1") && text.contains("Faster sync"))
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.bulletPoint).visibility)
        // and its install row
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun switchingAKioskSettingStoresItAndTheRowShowsIt() {
        val before = UserDefaultManager.getKioskExtrasCollapsed()
        val listener = java.lang.reflect.Proxy.newProxyInstance(SettingsListener::class.java.classLoader,
            arrayOf(SettingsListener::class.java)) { _, _, _ -> null } as SettingsListener
        // The settings screens live in the app's hosts, which give the fragment its listeners.
        val activity = Robolectric.buildActivity(com.bridabex.goops.subventory.main.MainActivity::class.java).setup().get()
        val settings = SettingsData.getKioskSettings(activity)
        val fragment = SettingsDetailsFragment.newInstance(settings, listener)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewDetailsList)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 20000)
        val row = settings.indexOfFirst { it is SettingsItem && it.key == "SETTINGS_COLLAPSE_EXTRAS_KIOSK" }

        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.layoutCellContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        list.layout(0, 0, 1000, 20000)

        assertEquals(!before, UserDefaultManager.getKioskExtrasCollapsed())
        val switch = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<android.widget.CompoundButton>(R.id.switchOnOff)
        assertEquals(!before, switch.isChecked)
    }
}
