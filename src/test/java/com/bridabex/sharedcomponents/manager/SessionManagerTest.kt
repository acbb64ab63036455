/*
 * Exercises SessionManager's timing and clearing through its public calls, with the session length
 * supplied by a callback in seconds. A fresh manager counts as expired until startSession, and a
 * null length falls back to 3600 seconds.
 */
package com.bridabex.sharedcomponents.manager

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    /**
     * Builds a manager whose callback returns the given length, or null to exercise the default.
     */
    private fun manager(seconds: Int?) = SessionManager(context, object : SessionManager.SessionManagerCallback {
        override fun getOperatorSessionLength(): Int? = seconds
    })

    @Test
    fun sessionExpiresAfterItsSetDuration() {
        val manager = manager(1)
        // No session has been started yet, so the manager must report expired.
        assertTrue(manager.isExpiredSession())

        manager.startSession("Ada Lovelace", "public-7", "Manager", "E7")

        assertFalse(manager.isExpiredSession())
        assertEquals("Ada Lovelace", manager.getSessionOperatorName())
        assertEquals("Manager", manager.getOperatorRole())
        // With a one-second session the remaining time must lie between 1 and 1000, which fits a
        // count in milliseconds.
        assertTrue(manager.getSessionRemainingTime() in 1..1000)
        // Sleeping 1100 ms passes the one-second length with 100 ms to spare; the remaining time
        // must then read 0 rather than a negative value.
        Thread.sleep(1100)
        assertTrue(manager.isExpiredSession())
        assertEquals(0L, manager.getSessionRemainingTime())
    }

    @Test
    fun endedSessionIsExpiredAndForgetsTheOperator() {
        val manager = manager(null)
        manager.startSession("Grace Hopper", "public-9", null, "E9")
        assertEquals(3600L, manager.getSessionLength())
        assertFalse(manager.isExpiredSession())

        manager.endSession()

        assertTrue(manager.isExpiredSession())
        // After endSession, the operator fields read back as empty strings, not null.
        assertEquals("", manager.getSessionOperatorName())
        assertEquals("", manager.getSessionUserPublicID())
        assertEquals("", manager.getSessionOperatorID())
    }
}
