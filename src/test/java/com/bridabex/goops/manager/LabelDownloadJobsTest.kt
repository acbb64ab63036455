package com.bridabex.goops.manager

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * Job 22: the label templates the menu names are downloaded from their file URLs (the local
 * backend stand-in) and stored with their JSON; a download that cannot connect counts one more attempt.
 */
@RunWith(RobolectricTestRunner::class)
class LabelDownloadJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = BackendServer()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aManualSyncDownloadsEachLabelNotYetDownloaded() {
        // the portal client needs the device serial, read with the phone-state permission granted at start
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        android.provider.Settings.Secure.putString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "device-1")
        val db = AppDatabase.getAppDatabase(context)
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-1", "Day dot", "2x2", jsonUrl = backend.baseUrl + "files/labels/day-dot.json", contentIsPath = true))
        db.nomeLabelTemplateDao().insert(NomeLabelTemplate("tpl-2", "Gone", "2x2", jsonUrl = "http://127.0.0.1:$closedPort/labels/gone.json", contentIsPath = true))

        runBlocking { LabelsDataManager(context, db, true).getLabels() }

        val got = db.nomeLabelTemplateDao().getLabelTemplateById("tpl-1")!!
        assertEquals(true, got.isLabelDownloaded)
        assertTrue(got.json!!.contains("\"Day dot\""))
        val failed = db.nomeLabelTemplateDao().getLabelTemplateById("tpl-2")!!
        assertEquals(false, failed.isLabelDownloaded)
        assertEquals(1, failed.numberOfAttempts)
    }
}
