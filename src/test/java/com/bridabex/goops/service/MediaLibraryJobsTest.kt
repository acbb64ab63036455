package com.bridabex.goops.service

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.media.utilities.Utilities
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
import java.io.File
import java.net.InetSocketAddress

/** Media library (job 40): a media file downloads from its portal URL, and the settings delete it. */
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
