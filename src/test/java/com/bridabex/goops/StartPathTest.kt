package com.bridabex.goops

import android.app.Activity
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.signinviews.LaunchViewActivity
import com.bridabex.goops.views.activities.MasterActivity
import com.bridabex.goops.views.fragments.SISignInFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start as a user goes: the launcher activity, the launch view, and the sign-in host.
 */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    /** Starts the activity that the given one started last, as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun aFreshInstallReachesTheSignInScreen() {
        val master = Robolectric.buildActivity(MasterActivity::class.java).setup().get()
        val launch = next(master, LaunchViewActivity::class.java)
        // The launch view waits a second before it opens the sign-in host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = next(launch, MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()

        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_sign_in) as NavHostFragment
        assertEquals(R.id.SISignInFragment, host.navController.currentDestination?.id)
        assertTrue(host.childFragmentManager.fragments.any { it is SISignInFragment && it.isResumed })
    }
}
