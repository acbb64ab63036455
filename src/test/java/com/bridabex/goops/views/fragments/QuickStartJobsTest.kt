/*
 * Robolectric tests that open the quick-start guide through selectItem(13) on the signed-in home
 * screen and tap its cards. What each tap started is read from Robolectric's queue of started
 * activities. openGuide empties that queue first, so each assertion sees only the activities the
 * tap started.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.tap
import com.bridabex.goops.waitFor
import com.bridabex.goops.signedInHomeScreen
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.views.activities.SettingsNestedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Quick-start guide (job 43): tile 13; its prepping card opens the prepping schedule settings, its printing card starts the printer connection flow. */
@RunWith(RobolectricTestRunner::class)
class QuickStartJobsTest {
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()

    @Test
    fun thePrintingCardOfTheGuideStartsThePrintFlow() {
        val cards = openGuide()
        // Prepping, predictions and printing; no printer is stored yet.
        assertEquals(3, cards.adapter!!.itemCount)

        tap(cards.findViewHolderForAdapterPosition(2)!!.itemView)

        // The print flow is started as PrintActivity.
        assertEquals(PrintActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun thePreppingCardOpensThePreppingScheduleSettingsForAPartnerSignInOnly() {
        // With an access-code sign-in, tapping the first card must start nothing.
        UserDefaultsHelper.getInstance(app).setUserSignInType(app, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypeAccessCode)
        val cards = openGuide()
        tap(cards.findViewHolderForAdapterPosition(0)!!.itemView)
        assertNull(shadowOf(app).nextStartedActivity)

        // Switched to a partner-id sign-in on the same screen, the same card must start
        // SettingsNestedActivity with the prepping schedule setting as its extra.
        UserDefaultsHelper.getInstance(app).setUserSignInType(app, UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId)
        tap(cards.findViewHolderForAdapterPosition(0)!!.itemView)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(SettingsNestedActivity::class.java.name, started.component?.className)
        assertEquals("USER_DEFAULTS_QUICK_START_STARTUP_PREPPING_SCHEDULE", started.getStringExtra("EXTRA_NESTED_SETTING"))
    }

    /** Tile 13's cards as its window draws them, with the activities started so far taken. */
    private fun openGuide(): RecyclerView {
        val activity = signedInHomeScreen()
        activity.selectItem(13, false)
        // Idling the main looper lets the navigation finish before the primary navigation fragment
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        val fragment = host.childFragmentManager.primaryNavigationFragment as QuickStartFragment
        val cards = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The test waits until the third card's view holder exists, so all three cards are laid
        // out.
        waitFor { cards.findViewHolderForAdapterPosition(2) }
        // Each nextStartedActivity call removes one queued intent, so the loop empties the queue.
        while (shadowOf(app).nextStartedActivity != null) { }
        return cards
    }
}
