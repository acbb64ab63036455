package com.bridabex.goops.service

import com.bridabex.goops.signOnTerminalOfStore1001
import com.bridabex.goops.signedInHomeScreen
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.entity.sync.ModuleConfiguration
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.MediaViewerFragment
import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.nomeMediaModule.MediaModuleParentFragment
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.utilities.Utilities as AppUtilities
import com.bridabex.goops.isDrawn
import com.bridabex.goops.drawnContrast
import com.bridabex.goops.tap
import com.bridabex.goops.waitFor
import com.bridabex.goops.views.activities.SubOpsMainActivity
import androidx.fragment.app.Fragment
import org.robolectric.annotation.Config
import org.junit.Assert.assertTrue
import com.bridabex.media.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubs.backend.BackendServer
import java.io.File
import java.net.InetSocketAddress

/** Media library (job 40): tile 18 lists a brand's media and opens one in the viewer; a media file downloads from its portal URL, and the settings delete it. */
@RunWith(RobolectricTestRunner::class)
class MediaLibraryJobsTest {
    private val app = ApplicationProvider.getApplicationContext<SubWayApplication>()
    private val bytes = ByteArray(300) { it.toByte() }
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // A device with free storage: the download is refused when the volume looks full.
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/files/menu.png") { exchange ->
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun theMediaTileOfAStoreWithoutMediaSyncsAndListsTheBrandsMediaOnAPhone() {
        withMediaTile { activity, media ->
            // A phone lists the categories and then the chosen category's media in one list.
            val list = waitFor("the synced categories listed", 30_000) { media()?.firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.recyclerView) } }
            tap(row(list, R.id.textViewName, "Recipe cards"))
            tap(row(list, R.id.textViewName, "Egg and cheese card"))

            assertTheViewerShows(activity, media)
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun theMediaTileOfAStoreWithoutMediaSyncsAndListsTheBrandsMediaOnATablet() {
        withMediaTile { activity, media ->
            // A tablet shows the category tree and, beside it, the chosen category's media.
            val tree = waitFor("the synced categories listed", 30_000) { media()?.firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.mediaCategoryTreeView) } }
            // Each category picked in turn: its highlight is drawn behind its name, the other's is not, and both names read.
            val picked = ContextCompat.getColor(activity, R.color.media_category_background_selected)
            for ((name, other) in listOf("Cleaning SOPs" to "Recipe cards", "Recipe cards" to "Cleaning SOPs")) {
                tap(row(tree, R.id.nodeText, name))
                val category = row(tree, R.id.nodeText, name)
                assertTrue("the chosen category is not highlighted", isDrawn(category.findViewById(R.id.relativeMediaCategoryNode)))
                val contrast = drawnContrast(category.findViewById(R.id.nodeText))
                assertTrue("the chosen category's name drawn at a contrast of $contrast", contrast >= 3)
                val otherRow = row(tree, R.id.nodeText, other)
                val otherContrast = drawnContrast(otherRow.findViewById(R.id.nodeText))
                assertTrue("with '$name' picked, '$other' drawn at a contrast of $otherContrast", otherContrast >= 3)
                val otherBackground = (otherRow.findViewById<View>(R.id.relativeMediaCategoryNode).background as? ColorDrawable)?.color
                assertTrue("with '$name' picked, '$other' is drawn on the picked colour too", otherBackground != picked)
            }
            val list = media()!!.firstNotNullOf { it.view?.findViewById<RecyclerView>(R.id.nomeMediaRecyclerView) }
            tap(row(list, R.id.nomeMediaText, "Egg and cheese card").findViewById(R.id.mediaModuleItem))

            assertTheViewerShows(activity, media)
        }
    }

    /**
     * A signed-on terminal of store 1001 of the brand whose portal and app hosts are the stand-in (set as the server dialog
     * sets it), its media (data/sync/kiosk.json) not synced yet, opens the media tile (18); [job] gets the host and the
     * media module's fragments.
     */
    private fun withMediaTile(job: (SubOpsMainActivity, () -> List<Fragment>?) -> Unit) {
        val backend = BackendServer()
        try {
            signOnTerminalOfStore1001(app, backend)
            app.reInitHttpClient()
            TokenCredentials.tokenCredentials(app).setToken(app, "signed-in")
            AppSharedPreferences.getInstance(app).saveCurrentTenant(AppUtilities.getSerializedTenant(TenantGoOps(key = "2b7e1a5c-5d1f-4c7e-9a41-0c6f1d2e3a40")))

            val activity = signedInHomeScreen()
            // Home stores the licences it fetched (the licence stand-in refuses: none); the store's media licence
            // is then granted, as a licence server would.
            val licences = AppDatabase.getAppDatabase(app).licensingInfoDao()
            waitFor("home's licences") { licences.get("1001") }
            val licence = LicensingModuleConfiguration(media = ModuleConfiguration(enabled = true, comingSoon = false))
            licences.insert(LicensingInfo("1001", Gson().toJson(licence)))
            activity.selectItem(18, false)
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
            job(activity) { (host.childFragmentManager.primaryNavigationFragment as? MediaModuleParentFragment)?.childFragmentManager?.fragments }
        } finally {
            backend.stop()
        }
    }

    /** The row of [list] whose [text] view reads [name], once listed, scrolled to as a user scrolls. */
    private fun row(list: RecyclerView, text: Int, name: String): View {
        val position = waitFor("$name listed") {
            (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(text)?.text == name }
        }
        list.scrollToPosition(position)
        return waitFor("$name drawn") { list.findViewHolderForAdapterPosition(position)?.itemView }
    }

    /** The media viewer opened over the list, drawn in the window. */
    private fun assertTheViewerShows(activity: SubOpsMainActivity, media: () -> List<Fragment>?) {
        val viewer = waitFor("the media viewer") { media()?.filterIsInstance<MediaViewerFragment>()?.firstOrNull()?.view?.findViewById<View>(R.id.howToDisplayerViewMediaModule) }
        assertTrue("the viewer is not drawn in the ${activity.window.decorView.width} px window", isDrawn(viewer))
    }

    @Test
    fun aMediaItemIsDownloadedUnderItsIdAndDeletedWithTheOtherMedia() {
        AppDatabase.getAppDatabase(app).nomeMediaDao().insert(
            NomeMedia(id = "m1", name = "Menu", filePath = "menu.png", storeNumber = "1001", type = "IMAGE", length = bytes.size.toLong())
        )

        DownloadSingleMediaFile(app, "http://127.0.0.1:${server.address.port}/files/menu.png", "m1").downloadFile()

        val end = System.currentTimeMillis() + 15_000
        var file: File? = null
        while (file == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            file = Utilities.mediaFileExistsLocally(app, "m1", bytes.size.toLong())?.takeIf { it.name.endsWith(".png") }
            Thread.sleep(10)
        }
        assertEquals("m1.png", file?.name)
        assertEquals(bytes.toList(), file!!.readBytes().toList())

        SubWayApplication.downloadMediaFilesService!!.deleteMediaFiles()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(Utilities.mediaFileExistsLocally(app, "m1", bytes.size.toLong()))
    }
}
