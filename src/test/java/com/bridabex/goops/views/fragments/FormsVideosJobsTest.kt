/*
 * Checks the forms and videos tiles against a configuration file that is written into the app's
 * files directory before each test. Each test opens a tile through openTile, which selects it on a
 * signed-in home screen and returns the host's primary fragment. The test then reaches an entry
 * row through entry and follows the NavHostFragment to the opened destination. Both JSON sections
 * share one shape: a title and a category list in which the type 0 entry has no url and the type 1
 * entry has one.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.tap
import com.bridabex.goops.waitFor
import com.bridabex.goops.signedInHomeScreen
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Forms & procedures and forms & videos (job 41): tiles 6 and 7 list the configuration's entries, which open in their viewers. */
@RunWith(RobolectricTestRunner::class)
class FormsVideosJobsTest {
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    /**
     * One section with two category entries; the tests tap position 1, the entry with the url.
     */
    private val section = """[{"title": "Food safety", "category": [{"name": "Forms", "type": 0},
        {"name": "Cleaning", "url": "https://media.local/cleaning.pdf", "type": 1}]}]"""
    private val videos = """[{"title": "Training", "category": [{"name": "Videos", "type": 0},
        {"name": "Opening", "url": "https://media.local/opening.mp4", "type": 1}]}]"""

    @Before
    fun setUp() {
        // The configuration file the sync stores for the current store.
        File(app.filesDir, "GoOpsConfiguration.json" + UserDefaultManager.getStoreNumber()).writeText(
            """{"formsAndProcedures": {"licensed": true, "enabled": true, "json": $section},
               "videos": {"licensed": true, "enabled": true, "json": $videos}}"""
        )
    }

    @Test
    fun aFormOfTheFormsTileOpensInTheFormViewer() {
        val (activity, fragment) = openTile(6)
        val sections = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewVideoSections)
        // The single section in the JSON list gives exactly one row.
        assertEquals(1, sections.adapter!!.itemCount)
        // Position 1 is the entry with the PDF url; position 0 is the type 0 entry.
        tap(entry(sections, 1))

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        assertEquals(R.id.formsProceduresDetailsFragment, host.navController.currentDestination?.id)
        // The url must reach the detail fragment as its formsProceduresUrl argument.
        assertEquals("https://media.local/cleaning.pdf", host.childFragmentManager.primaryNavigationFragment!!.requireArguments().getString("formsProceduresUrl"))
    }

    @Test
    fun aVideoOfTheVideosTilePlaysInTheVideoPlayer() {
        val (activity, fragment) = openTile(7)
        assertEquals(VideosFragment::class.java, fragment.javaClass)
        val sections = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewVideoSections)
        // The tap goes to the row's tvVideoCatItem child, not to the row itself.
        tap(entry(sections, 1).findViewById(R.id.tvVideoCatItem))

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        val player = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<PlayerView>(R.id.videoPlayerView).player!!
        // The player's current item must carry the entry's url, and playWhenReady must be true, so
        // playback starts without a further tap.
        assertEquals("https://media.local/opening.mp4", player.currentMediaItem?.playbackProperties?.uri.toString())
        assertTrue(player.playWhenReady)
    }

    @Test
    fun withoutAStoredConfigurationTheVideosAndFormsTilesListNothing() {
        // Deleted before any tile opens, so both tiles are built with no configuration file.
        File(app.filesDir, "GoOpsConfiguration.json" + UserDefaultManager.getStoreNumber()).delete()
        // Opens tile 7 and then tile 6, each through openTile on a home screen.
        for (tile in listOf(7, 6)) {
            val (_, fragment) = openTile(tile)
            assertEquals(0, fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewVideoSections).adapter!!.itemCount)
        }
    }

    /** The row [position] of the first section's entries, as the tile's window draws it. */
    private fun entry(sections: RecyclerView, position: Int): View {
        // Finds the first section's inner list, then the row at position. Each block yields null
        // until its view holder exists.
        val rows = waitFor { sections.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.recylerViewVideoInnerCat) }
        return waitFor { rows.findViewHolderForAdapterPosition(position)?.itemView }
    }

    private fun openTile(position: Int): Pair<SubOpsMainActivity, Fragment> {
        val activity = signedInHomeScreen()
        // Idling the main looper runs the navigation before the primary fragment is read. The !!
        // throws if nothing is showing.
        activity.selectItem(position, false)
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        return activity to host.childFragmentManager.primaryNavigationFragment!!
    }
}
