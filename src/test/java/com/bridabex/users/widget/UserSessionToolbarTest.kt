/*
 * Checks the drawer's user session view against rows written directly into the users database's
 * userSession table. Each test empties the table, inserts one session whose expiry is set relative
 * to now, and opens the drawer of a signed-in home screen. It then waits through frames until the
 * views in question are drawn. A live session shows its user name and a countdown, with the
 * no-session view gone. An expired session shows the no-session view and leaves the name empty.
 */
package com.bridabex.users.widget

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.delightUtils.AndroidSqlDelightDependencies
import com.bridabex.goops.frames
import com.bridabex.goops.openDrawer
import com.bridabex.goops.signedInHomeScreen
import com.bridabex.users.db.UsersDatabaseConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user session (job 9) as home's drawer shows it below its entries on a phone: the session's user and time left, or none. */
@RunWith(RobolectricTestRunner::class)
class UserSessionToolbarTest {

    @Before
    fun openUsersDatabase() {
        // what the app's start does before the users database is opened (ChecklistModule)
        AndroidSqlDelightDependencies.setContext(ApplicationProvider.getApplicationContext())
        // Clears sessions left by earlier tests, so the toolbar can read only the row inserted in
        // this test.
        UsersDatabaseConfig.driver.execute(null, "DELETE FROM userSession", 0)
    }

    private fun insertSession(userName: String, minutesLeft: Long) {
        val now = System.currentTimeMillis().toDouble()
        UsersDatabaseConfig.driver.execute(null,
            "INSERT INTO userSession(key, creationDate, expiryDate, userName, userId) VALUES (?, ?, ?, ?, NULL)", 4) {
            bindString(1, userName)
            bindDouble(2, now)
            // Expiry is now plus the minutes in milliseconds plus a 30-second margin; for 90 that
            // is now + 5,400,000 + 30,000, so the countdown still reads 01:30 while the test runs.
            bindDouble(3, now + minutesLeft * 60_000 + 30_000)
            bindString(4, userName)
        }
    }

    /** Home's drawer, opened with the toolbar's menu button: its user session view. */
    private fun drawerSession(): UserSessionToolbar {
        val home = signedInHomeScreen()
        home.openDrawer()
        return home.findViewById(R.id.userSessionToolbar)
    }

    /**
     * Drawn means shown in the hierarchy and laid out with a nonzero width and height; a null view
     * counts as not drawn.
     */
    private fun View?.drawn() = this != null && isShown && width > 0 && height > 0

    @Test
    fun liveSessionShowsItsUserAndCountdown() {
        insertSession("Ada Lovelace", 90)
        val toolbar = drawerSession()

        frames("the session drawn") { toolbar.userNameTextView.drawn() && toolbar.sessionTimerTextView.drawn() }

        assertEquals(View.GONE, toolbar.noSessionView?.visibility)
        assertEquals("Ada Lovelace", toolbar.userNameTextView?.text.toString())
        assertEquals("01:30", toolbar.sessionTimerTextView?.text.toString())
    }

    @Test
    fun expiredSessionShowsNoSession() {
        // Minus five minutes, even after the 30-second margin, puts the expiry about 4.5 minutes
        // in the past.
        insertSession("Grace Hopper", -5)
        val toolbar = drawerSession()

        frames("no session drawn") { toolbar.noSessionView.drawn() && toolbar.sessionView?.visibility == View.GONE }

        assertTrue(toolbar.userNameTextView?.text.isNullOrEmpty())
    }
}
