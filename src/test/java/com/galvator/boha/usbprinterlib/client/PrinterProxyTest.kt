/*
 * Checks PrinterProxy when no printer service is available to the Robolectric application.
 * connectToService returns false and reports only onServiceError, the proxy stays disconnected,
 * and print returns false for a small bitmap.
 */
package com.galvator.boha.usbprinterlib.client

import android.app.Application
import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.galvator.boha.usbprinterlib.interfaces.IPrintProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Without the printer service app the proxy reports a service error at once, and a print is
 * refused rather than queued.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrinterProxyTest {

    @Test
    fun missingPrinterServiceIsReportedAndPrintingRefused() {
        val proxy = PrinterProxy.newInstance(ApplicationProvider.getApplicationContext())
        val events = mutableListOf<String>()
        // Each callback appends its own tag, so the list records which callbacks ran and in what
        // order.
        val connected = proxy.connectToService(object : IPrintProxy.ServiceConnectionCallback {
            override fun connected() { events.add("connected") }
            override fun disconnected() { events.add("disconnected") }
            override fun onServiceError() { events.add("error") }
        })
        assertFalse(connected)
        // Exactly one error event is expected, with no connected or disconnected call.
        assertEquals(listOf("error"), events)
        assertFalse(proxy.isConnectedToService)
        val label = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
        // The callback object overrides nothing; only print's false return value is checked.
        assertFalse(proxy.print(0, label, 1, object : IPrintProxy.Callback<com.galvator.boha.usbprinterlib.common.PrinterResponse>() {}))
    }
}
