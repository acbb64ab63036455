/*
 * Checks the state SubWayApplication leaves once onCreate has run under Robolectric, and that
 * EnvironmentManager keeps a custom server through its migration step.
 */
package com.bridabex.goops.subventory

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.server.Environment
import com.bridabex.goops.utilities.TerminalSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The application as the manifest names it: what its onCreate sets up before any screen runs.
 */
@RunWith(RobolectricTestRunner::class)
class SubWayApplicationTest {

    @Test
    fun startSetsUpContextEnvironmentChannelsAndDownloads() {
        val app = ApplicationProvider.getApplicationContext<SubWayApplication>()

        // Both the static getter and the static field must hold the very instance Robolectric
        // created, compared by identity.
        assertSame(app, SubWayApplication.getAppContext())
        assertSame(app, SubWayApplication.subWayApplication)
        // A debug build of the accuops flavor starts on the staging environment.
        assertEquals(Environment.STAGING.id, EnvironmentManager.getCurrentEnvironment().id)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A null channel here means onCreate did not register "ALERT".
        assertNotNull(notifications.getNotificationChannel("ALERT"))
        assertNotNull(SubWayApplication.fetchInstanceLabelsDownload)
        assertNotNull(SubWayApplication.injectTenantRepository())
    }

    @Test
    fun aCustomServerUrlIsKeptWhenTheEnvironmentIsReloaded() {
        val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
        // The selection is saved through EnvironmentManager but read back from
        // TerminalSharedPreferences, so the test also fixes where it is stored.
        EnvironmentManager.saveSelectedEnvironment(Environment.newCustomEnvironment("http://127.0.0.1:9/"))

        // Migration must leave a CUSTOM environment as it was: its id and base URL come back
        // unchanged.
        EnvironmentManager.migrateEnvironmentIfNeeded()

        val environment = TerminalSharedPreferences.getInstance(app).serverEnvironment
        assertEquals("CUSTOM", environment?.id)
        assertEquals("http://127.0.0.1:9/", environment?.zyBaseUrl)
    }
}
