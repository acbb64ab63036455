package com.bridabex.users.widget

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.bridabex.delightUtils.AndroidSqlDelightDependencies
import com.bridabex.users.db.UsersDatabaseConfig
import com.bridabex.goops.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserSessionToolbarTest {

    @Before
    fun openUsersDatabase() {
        // what the app's start does before the users database is opened (ChecklistModule)
        AndroidSqlDelightDependencies.setContext(ApplicationProvider.getApplicationContext())
        UsersDatabaseConfig.driver.execute(null, "DELETE FROM userSession", 0)
    }

    private fun insertSession(userName: String, minutesLeft: Long) {
        val now = System.currentTimeMillis().toDouble()
        UsersDatabaseConfig.driver.execute(null,
            "INSERT INTO userSession(key, creationDate, expiryDate, userName, userId) VALUES (?, ?, ?, ?, NULL)", 4) {
            bindString(1, userName)
            bindDouble(2, now)
            bindDouble(3, now + minutesLeft * 60_000 + 30_000)
            bindString(4, userName)
        }
    }

    private fun showToolbar(): UserSessionToolbar {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val toolbar = UserSessionToolbar(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(toolbar)
        return toolbar
    }

    @Test
    fun liveSessionShowsItsUserAndCountdown() {
        insertSession("Ada Lovelace", 90)
        val toolbar = showToolbar()

        waitFor { toolbar.sessionView?.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, toolbar.sessionView?.visibility)
        assertEquals(View.GONE, toolbar.noSessionView?.visibility)
        assertEquals("Ada Lovelace", toolbar.userNameTextView?.text.toString())
        assertEquals("01:30", toolbar.sessionTimerTextView?.text.toString())
    }

    @Test
    fun expiredSessionShowsNoSession() {
        insertSession("Grace Hopper", -5)
        val toolbar = showToolbar()

        waitFor { toolbar.noSessionView?.visibility == View.VISIBLE && toolbar.sessionView?.visibility == View.GONE }

        assertEquals(View.GONE, toolbar.sessionView?.visibility)
        assertTrue(toolbar.userNameTextView?.text.isNullOrEmpty())
    }
}
