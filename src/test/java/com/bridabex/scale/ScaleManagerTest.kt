/*
 * Checks ScaleManager against the starmgsio simulated scales. In the first test, discovery reports
 * the name of each registered scale through scaleDiscovery. In the second, a connect produces a
 * status and a callback, and readings produce a weight or an error. Every step that feeds the
 * simulator is followed by idling the main looper, so LiveData updates land before the assertions.
 * Simulated scales are cleared after each test so that registrations do not carry over.
 */
package com.bridabex.scale

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.starmicronics.starmgsio.ConnectionInfo
import com.starmicronics.starmgsio.ScaleData
import com.starmicronics.starmgsio.SimulatedScales
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A scale set up in the app connects, and its stable reading reaches the weight the labels read;
 * an unsettled reading gives no weight.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScaleManagerTest {

    private val address = "00:11:62:AA:BB:CC"
    /**
     * Filled only by the connect callback in the second test, recording each address that reported
     * success.
     */
    private val connected = mutableListOf<String?>()

    @After
    fun tearDown() = SimulatedScales.clear()

    @Test
    fun everyScaleOfAScanIsDiscovered() {
        SimulatedScales.add("Scale 1", ConnectionInfo.Builder().setBleInfo(address).build())
        SimulatedScales.add("Scale 2", ConnectionInfo.Builder().setBleInfo("00:11:62:AA:BB:DD").build())
        val manager = ScaleManager(ApplicationProvider.getApplicationContext(), object : ScalesContentProvider {
            override fun updateScaleConnect(deviceAddress: String?, success: Boolean) {}
        })
        val found = mutableListOf<String?>()
        // observeForever needs no lifecycle owner, so each emission is collected; the expected
        // list assumes scales are reported in registration order.
        manager.scaleDiscovery.observeForever { found.add(it.deviceName) }
        manager.scanScales()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Scale 1", "Scale 2"), found)
    }

    @Test
    fun stableReadingOfTheConnectedScaleIsItsWeight() {
        SimulatedScales.add("Scale 1", ConnectionInfo.Builder().setBleInfo(address).build())
        val manager = ScaleManager(ApplicationProvider.getApplicationContext(), object : ScalesContentProvider {
            override fun updateScaleConnect(deviceAddress: String?, success: Boolean) {
                if (success) connected.add(deviceAddress)
            }
        })
        // Only the address, name and BLE interface type are given; the other fields are left null.
        manager.createScaleAndConnect(ScaleDevice(address, "Scale 1", null, null, null, "BLE", null, null, null))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(manager.connectionStatus.value is ConnectionEvent.ConnectionSuccess)
        assertEquals(address, manager.connectionStatus.value?.deviceAddress)
        // Exactly one success callback is expected, and it must carry the configured address.
        assertEquals(listOf<String?>(address), connected)

        SimulatedScales.read(address, ScaleData(1.25, ScaleData.Unit.KG, 2, ScaleData.Status.UNSTABLE))
        shadowOf(Looper.getMainLooper()).idle()
        // An UNSTABLE reading yields the Error wrapper instead of a weight.
        assertEquals(ScaleWeightWrapper.Error, manager.weightValue.value?.peekContent())

        SimulatedScales.read(address, ScaleData(1.25, ScaleData.Unit.KG, 2, ScaleData.Status.STABLE))
        shadowOf(Looper.getMainLooper()).idle()
        val weight = (manager.weightValue.value?.peekContent() as ScaleWeightWrapper.Success).weight
        // The expected weight carries the reading's value, the unit's string form and the same
        // third value, 2.
        assertEquals(ScaleWeight(1.25, ScaleData.Unit.KG.toString(), 2), weight)
    }
}
