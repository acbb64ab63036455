package com.bridabex.goops.scale

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.scale.entities.Scale
import com.starmicronics.starmgsio.ConnectionInfo
import com.starmicronics.starmgsio.SimulatedScales
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 19: scale set-up in ScaleActivity. Picking a found Bluetooth scale stores it, connects it
 * (stand-in Star scale) and opens the connection result page.
 */
@RunWith(RobolectricTestRunner::class)
class ScaleSetupJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val address = "00:11:62:AA:BB:01"

    @After
    fun tearDown() = SimulatedScales.clear()

    @Test
    fun pickingAFoundScaleStoresAndConnectsItAndShowsTheResultPage() {
        SimulatedScales.add("Scale 1", ConnectionInfo.Builder().setBleInfo(address).build())
        val activity = Robolectric.buildActivity(ScaleActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("CONNECTION_SETTINGS_TAG"))

        activity.onBluetoothDeviceClicked(Scale(address, "Scale 1", "Scale 1", null, null, "BLE"))
        val end = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.findFragmentByTag("CONNECTION_RESULT_TAG") == null) {
            assertTrue("no result page", System.currentTimeMillis() < end)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val stored = AppDatabase.getAppDatabase(context).scaleDao().getAll()
        assertTrue(stored.any { it.deviceAddress == address })
    }
}
