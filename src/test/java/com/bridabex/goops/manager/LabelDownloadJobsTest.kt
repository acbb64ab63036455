package com.bridabex.goops.manager

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.entity.sync.ModuleConfiguration
import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.waitFor
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

/**
 * Job 22: a manual sync (the call of Settings' "sync data" row, from the home screen) downloads the label templates
 * the portal names by file URL ("contentIsPath": true, the backend stand-in's kiosk data) and stores them with their
 * JSON, which the app's template model reads.
 */
@RunWith(RobolectricTestRunner::class)
class LabelDownloadJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = BackendServer()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aManualSyncDownloadsTheLabelTemplatesItBrings() {
        // a signed-on terminal of store 1001 with a labeling licence, as sign-in leaves it
        signOnTerminalOfStore1001(context as Application, backend)
        val db = AppDatabase.getAppDatabase(context)
        val licence = LicensingModuleConfiguration(labeling = ModuleConfiguration(enabled = true, comingSoon = false))
        db.licensingInfoDao().insert(LicensingInfo("1001", Gson().toJson(licence)))

        val home = signedInHomeScreen()
        var result: Boolean? = null
        // the row's call, the screen's activity its context
        OfflineDataManager.sync(home, null, false, false, false, false, false, true, false) { ok, _ -> result = ok }
        waitFor("the sync", 60_000) { result != null }
        assertEquals(true, result)

        val got = db.nomeLabelTemplateDao().getLabelTemplateById("tpl-1")!!
        assertEquals(true, got.isLabelDownloaded)
        // the app's template model reads it: its size and its element
        val template = Utilities.getLabelTemplateModel(got.json)!!
        assertEquals("Day dot", template.name)
        assertEquals(listOf(2, 2, "in"), template.size!!.let { listOf(it.width.toInt(), it.height.toInt(), it.unit) })
        assertEquals(listOf("text", "Use by"), template.elements!!.single().let { listOf(it.type, it.value) })
    }
}
