/*
 * Checks two file rules of AppUpdateManager on Robolectric. A scan of the download folder deletes
 * a file that is not a valid archive and clears the stored update record. Install refuses an
 * unsigned file or a null path and leaves the file in place. Preferences live in a HashMap the
 * tests read directly, so stored values can be asserted without Android storage.
 */
package com.bridabex.appupdate

import android.app.Application
import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.bridabex.appupdate.integration.AppContentProvider
import com.bridabex.appupdate.integration.LoggingProvider
import com.bridabex.appupdate.integration.SharedPrefsProvider
import com.bridabex.appupdate.model.AppUpdate
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUpdateManagerTest {

    private val prefs = HashMap<String, String>()
    private lateinit var context: Context
    private lateinit var manager: AppUpdateManager
    private lateinit var downloads: File

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        val prefsProvider = object : SharedPrefsProvider {
            override fun storeStringSharedPrefs(context: Context, key: String, value: String) { prefs[key] = value }
            override fun getStringSharedPrefs(context: Context, key: String, default: String) = prefs[key] ?: default
        }
        val logger = object : LoggingProvider { override fun log(message: String) {} }
        // A dynamic proxy answers every AppContentProvider call with an empty string, so no
        // hand-written implementation is needed.
        val content = java.lang.reflect.Proxy.newProxyInstance(
            AppContentProvider::class.java.classLoader, arrayOf(AppContentProvider::class.java)
        ) { _, _, _ -> "" } as AppContentProvider
        manager = AppUpdateManager(context, logger, prefsProvider, false, content)
        // Test files go in the Download/GoOps folder under external storage, which mkdirs creates
        // if it is absent.
        downloads = File(Environment.getExternalStorageDirectory().path + "/Download/GoOps/").apply { mkdirs() }
    }

    @Test
    fun downloadScanDeletesFilesThatAreNoUpdateAndClearsAnInstalledUpdate() {
        val notAnApk = File(downloads, "update.apk").apply { writeText("not an archive") }
        // Stores the update record as JSON under UPDATE_AVAILABLE, so the test can see the scan
        // reset it to an empty string.
        prefs["UPDATE_AVAILABLE"] = Gson().toJson(AppUpdate("1.0", notAnApk.path, true, 1L, "notes"))

        manager.checkDownloadedFiles()

        assertFalse(notAnApk.exists())
        assertEquals("", prefs["UPDATE_AVAILABLE"])
    }

    @Test
    fun installRefusesAFileNotSignedLikeTheApp() {
        val unsigned = File(downloads, "other.apk").apply { writeText("not an archive") }

        assertFalse(manager.installUpdate(unsigned.path))
        assertTrue(unsigned.exists())
        assertFalse(manager.installUpdate(null))
    }
}
