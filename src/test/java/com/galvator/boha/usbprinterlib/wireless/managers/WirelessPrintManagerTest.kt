package com.galvator.boha.usbprinterlib.wireless.managers

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.waitFor
import com.galvator.boha.usbprinterlib.common.WirelessConfig
import com.galvator.boha.usbprinterlib.interfaces.IWirelessConfig
import com.galvator.boha.usbprinterlib.wireless.interaface.IJobExecutable
import com.galvator.boha.usbprinterlib.wireless.job.PDataJob_PSStatus
import com.galvator.boha.usbprinterlib.wireless.job.PrintJobBitmap
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.printer.StandInPrinter
import java.io.File
import java.nio.file.Files
import java.util.Collections
import java.util.concurrent.locks.ReentrantLock

/**
 * The wireless printer path: a label bitmap scheduled on the manager set to a predefined printer
 * address is checked for status and then sent to the printer as raster lines.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WirelessPrintManagerTest {

    private val printer = StandInPrinter()
    private var manager: WirelessPrintManager? = null

    @After
    fun tearDown() {
        manager?.onDestroy()
        printer.close()
    }

    private fun indexOf(data: ByteArray, part: ByteArray): Int {
        outer@ for (i in 0..data.size - part.size) {
            for (j in part.indices) if (data[i + j] != part[j]) continue@outer
            return i
        }
        return -1
    }

    @Test
    fun labelBitmapIsSentToThePredefinedPrinter() {
        val label = Bitmap.createBitmap(64, 4, Bitmap.Config.ARGB_8888)
        label.eraseColor(Color.WHITE)
        for (y in 0..1) for (x in 0 until 64) label.setPixel(x, y, Color.BLACK)

        val m = WirelessPrintManager(ApplicationProvider.getApplicationContext(), null)
        manager = m
        m.startManager(WirelessConfig(printer.host, printer.port, IWirelessConfig.Mode.Predefined, 0))
        val jobId = m.scheduleJob(PrintJobBitmap(0, label, 1))
        assertTrue(jobId >= 0)

        val job = printer.takeJob(10_000)
        assertNotNull("no job reached the printer", job)
        assertEquals(1, printer.statusQueries)
        // document start for the right mechanism with one repeat, then graphics mode
        assertArrayEquals(byteArrayOf(27, 82, 115, 27, 67, 0, 1, 5, 0x64, 27, 42, 13, 0, 0), job!!.copyOfRange(0, 14))
        val blackLine = byteArrayOf(0x1b, 0x68, 0x10, 9, 0) + ByteArray(8) { 0xFF.toByte() }
        val at = indexOf(job, blackLine)
        assertEquals(14, at)
        // the second black line is sent as "repeat the last line"
        assertArrayEquals(byteArrayOf(0x1b, 0x68, 0x00, 0x01, 0xFF.toByte()), job.copyOfRange(at + 13, at + 18))
        assertEquals(0x0c.toByte(), job.last())
    }

    /** A label printed with a repeat count goes out through a temp file; once the job is done no file of it stays open. */
    @Test
    fun aPrintedLabelLeavesNoFileOpen() {
        val label = Bitmap.createBitmap(64, 4, Bitmap.Config.ARGB_8888)
        label.eraseColor(Color.WHITE)
        val m = WirelessPrintManager(ApplicationProvider.getApplicationContext(), null)
        manager = m
        m.startManager(WirelessConfig(printer.host, printer.port, IWirelessConfig.Mode.Predefined, 0))
        assertTrue(m.scheduleJob(PrintJobBitmap(0, label, 1)) >= 0)
        assertNotNull("no job reached the printer", printer.takeJob(10_000))
        waitFor("the job done") { m.getJobIds(0).isEmpty() }
        val open = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { Files.readSymbolicLink(it.toPath()).toString() }.getOrNull() }
        assertEquals(emptyList<String>(), open.filter { it.contains(".prn") })
    }

    /**
     * The printer set again (startManager) replaces the scheduler's worker while the old one, held on the scheduler's
     * lock, has not yet taken a job; a status job arriving then is answered once, by the new worker.
     */
    @Test
    fun aStatusJobArrivingWhileTheStoppedWorkerIsHeldIsAnsweredOnceByTheNewWorker() {
        val m = WirelessPrintManager(ApplicationProvider.getApplicationContext(), null)
        manager = m
        val field = { o: Any, name: String -> o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o) }
        val scheduler = field(m, "scheduler") as WirelessScheduler
        val lock = field(scheduler, "lock") as ReentrantLock
        val job = PDataJob_PSStatus(0)
        var stopped: Thread? = null
        val answers = Collections.synchronizedList(mutableListOf<String>())
        job.setJobResultCallback(object : IJobExecutable.IExecutorCompletionWi {
            override fun onJobEnded(jobId: Int) {
                answers.add((if (Thread.currentThread() === stopped) "stopped" else "new") + " worker, error ${job.errorCode}")
            }
            override fun onJobStarted(jobId: Int) {}
            override fun onJobRescheduled(jobId: Int) {}
            override fun onJobPrinterOffline(jobId: Int) {}
            override fun onJobPrinterNotReady(jobId: Int) {}
            override fun onJobConnected(jobId: Int) {}
        })
        // the constructor's worker gone; the next one starts while the lock is held, so it waits at its first take
        (field(scheduler, "workerThread") as Thread).also { scheduler.isEnabled = false }.join()
        lock.lock()
        try {
            scheduler.isEnabled = true
            stopped = field(scheduler, "workerThread") as Thread
            waitFor("the worker at its take") { lock.hasQueuedThread(stopped) }
            m.startManager(WirelessConfig(printer.host, printer.port, IWirelessConfig.Mode.Predefined, 0))
            m.scheduleJob(job)
        } finally {
            lock.unlock()
        }
        waitFor("the job answered and released") { answers.isNotEmpty() && m.getJobIds(0).isEmpty() && scheduler.job == null }
        assertEquals(listOf("new worker, error 0"), answers)
        assertEquals(1, printer.statusQueries)
    }
}
