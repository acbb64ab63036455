/*
 * Connects Star scales to the app through LiveData. scanScales reports found devices on
 * scaleDiscovery. createScaleAndConnect builds the connection and registers the Scale in
 * scalesMap. SDK callbacks then turn result codes into ConnectionEvents on connectionStatus and
 * turn readings into weightValue events. updateConnectionState uses scalesMap to tag each event
 * with its device address and to report the connect state to scalesProvider, dropping the map
 * entry on every event other than a successful connect. One shared instance exists only after
 * initialize has been called.
 */
package com.bridabex.scale

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.starmicronics.starmgsio.ConnectionInfo
import com.starmicronics.starmgsio.Scale
import com.starmicronics.starmgsio.ScaleCallback
import com.starmicronics.starmgsio.ScaleData
import com.starmicronics.starmgsio.ScaleOutputConditionSetting
import com.starmicronics.starmgsio.ScaleSetting
import com.starmicronics.starmgsio.StarDeviceManager
import com.starmicronics.starmgsio.StarDeviceManagerCallback

class ScaleManager(private val appContext: Context, private val scalesProvider: ScalesContentProvider) {

    companion object {

        /**
         * Set once by initialize and not cleared anywhere here.
         */
        private var mInstance: ScaleManager? = null

        /**
         * Returns null until initialize has run, so callers need isInitialized or a null check.
         */
        val instance get() = mInstance

        val isInitialized get() = mInstance != null

        /**
         * Synchronized so concurrent first calls build only one instance; later calls, even with
         * other arguments, are ignored.
         */
        @Synchronized
        fun initialize(appContext: Context, scalesProvider: ScalesContentProvider) {
            if (!isInitialized) {
                mInstance = ScaleManager(appContext, scalesProvider)
            }
        }
    }

    /**
     * Maps each Scale from createScale to the address it was created for. The callbacks only
     * receive the Scale, so this map is how events get their address.
     */
    private val scalesMap = hashMapOf<Scale, String>()

    /**
     * InterfaceType.All lets scans report scales on every interface the SDK offers.
     */
    private val starDeviceManager =
        StarDeviceManager(appContext, StarDeviceManager.InterfaceType.All)

    private val mStarDeviceManagerCallback = object : StarDeviceManagerCallback {
        override fun onDiscoverScale(connectionInfo: ConnectionInfo) {
            // Discovery supplies only the address, name, interface name and baud rate; the
            // saved-settings fields stay null here.
            val device = ScaleDevice(
                deviceAddress = connectionInfo.macAddress,
                deviceName = connectionInfo.deviceName,
                friendlyName = null,
                connectionStatus = null,
                scaleTypeId = null,
                connectionType = connectionInfo.interfaceType.name,
                baudRate = connectionInfo.baudRate,
                uomId = null,
                isDefault = null
            )
            // Each discovery is set on the main thread on its own, so the SDK can call this from
            // any thread without discoveries posted close together being merged.
            Handler(Looper.getMainLooper()).post { scaleDiscovery.value = device }
        }
    }

    /**
     * Written with postValue from the SDK's callback thread; readings that arrive before the main
     * thread runs collapse to the latest one.
     */
    val weightValue = MutableLiveData<LiveDataEvent<ScaleWeightWrapper>>()

    /**
     * Receives every connect and disconnect event, with deviceAddress already set by
     * updateConnectionState.
     */
    val connectionStatus = MutableLiveData<ConnectionEvent>()

    val scaleDiscovery = MutableLiveData<ScaleDevice>()

    /**
     * Results arrive through mStarDeviceManagerCallback until stopScan is called.
     */
    fun scanScales() {
        starDeviceManager.scanForScales(mStarDeviceManagerCallback)
    }

    fun stopScan() {
        starDeviceManager.stopScan()
    }

    /**
     * connectionType is matched against enum names, the same form onDiscoverScale stores. A null
     * or unknown type falls back to BLE. USB always uses 1200 baud, whatever baudRate scaleDevice
     * holds.
     */
    fun createScaleAndConnect(scaleDevice: ScaleDevice) {

        val connectionInfo =
            if (scaleDevice.connectionType == ConnectionInfo.InterfaceType.BLE.name) {
                ConnectionInfo.Builder().setBleInfo(scaleDevice.deviceAddress).build()
            } else if (scaleDevice.connectionType == ConnectionInfo.InterfaceType.USB.name) {
                ConnectionInfo.Builder().setUsbInfo(scaleDevice.deviceAddress)
                    .setBaudRate(1200).build()
            } else {
                ConnectionInfo.Builder().setBleInfo(scaleDevice.deviceAddress).build()
            }

        val scale = starDeviceManager.createScale(connectionInfo)
        // If createScale returns null, nothing is stored, no connect starts and no event is
        // posted.
        scale?.let {
            // Stored before connect so that onConnect can find the address for this Scale.
            scalesMap[scale] = scaleDevice.deviceAddress
            scale.connect(scaleCallback)
        }
    }

    /**
     * Calls disconnect on every Scale mapped to this address. Their map entries go when
     * onDisconnect reaches updateConnectionState, because every event except ConnectionSuccess
     * removes the scale.
     */
    fun disconnectScale(deviceAddress: String) {
        val scalesToRemove = arrayListOf<Scale>()
        scalesMap.keys.forEach { scale ->
            if (deviceAddress == scalesMap[scale]) {
                scale.disconnect()
            }
        }
        scalesToRemove.forEach { scale ->
            scalesMap.remove(scale)
        }
    }

    /**
     * Disconnects all scales and clears the map at once. If onDisconnect then arrives after the
     * clear, the lookup finds no address, so the event and the provider update carry a null
     * address.
     */
    fun disconnectScale() {
        scalesMap.keys.forEach {
            it.disconnect()
        }
        scalesMap.clear()
    }

    private val scaleCallback = object : ScaleCallback {
        // status values are the result codes reported by the scale SDK
        override fun onConnect(scale: Scale, status: Int) {

            Log.d(ScaleManager::class.simpleName, "onConnect $status")
            // Only 0 counts as connected; each listed code becomes a ConnectionFail with its own
            // message. For example, 105 gives connect_timeout and removes the scale from
            // scalesMap.
            when (status) {
                0 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.ConnectionSuccess(appContext.getString(R.string.connect_success))
                    )
                }
                100 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.ConnectionFail(appContext.getString(R.string.connect_not_available))
                    )
                }
                101 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.ConnectionFail(appContext.getString(R.string.connect_already_connected))
                    )
                }
                106 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.ConnectionFail(appContext.getString(R.string.connect_not_supported))
                    )
                }
                107 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.ConnectionFail(appContext.getString(R.string.connect_not_granted_permission))
                    )
                }
                105 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.ConnectionFail(appContext.getString(R.string.connect_timeout))
                    )
                }
                109 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.ConnectionFail(appContext.getString(R.string.connect_read_write_error))
                    )
                }
                200 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.ConnectionFail(appContext.getString(R.string.connect_unexpected_error))
                    )
                }
                else -> {
                    // Any code not listed above gets the generic connect_failed message.
                    updateConnectionState(
                        scale,
                        ConnectionEvent.ConnectionFail(appContext.getString(R.string.connect_failed))
                    )
                }
            }
        }

        override fun onDisconnect(scale: Scale, status: Int) {
            Log.d(ScaleManager::class.simpleName, "onDisconnect $status")
            // 0 is a clean disconnect. Every other code becomes a DisconnectFail, but the scale is
            // still dropped from scalesMap and marked not connected.
            when (status) {
                0 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.DisconnectSuccess(appContext.getString(R.string.disconnect_success))
                    )
                }
                102 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.DisconnectFail(appContext.getString(R.string.disconnect_not_connected))
                    )
                }
                104 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.DisconnectFail(appContext.getString(R.string.disconnect_unexpected_disconnection))
                    )
                }
                105 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.DisconnectFail(appContext.getString(R.string.disconnect_time_out))
                    )
                }
                109 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.DisconnectFail(appContext.getString(R.string.disconnect_read_write))
                    )
                }
                200 -> {
                    updateConnectionState(
                        scale,
                        ConnectionEvent.DisconnectFail(appContext.getString(R.string.disconnect_unexpected_error))
                    )
                }
                else -> {
                    // Unlisted codes reuse the same message as 104.
                    updateConnectionState(
                        scale,
                        ConnectionEvent.DisconnectFail(appContext.getString(R.string.disconnect_unexpected_disconnection))
                    )
                }
            }
        }

        override fun onReadScaleData(scale: Scale, scaleData: ScaleData) {
            // Only STABLE readings carry a weight, unit and decimal places. Any other status posts
            // Error, so observers get an event for each unsettled reading instead of a changing
            // weight.
            if (scaleData.status == ScaleData.Status.STABLE) {
                weightValue.postValue(
                    LiveDataEvent(
                        ScaleWeightWrapper.Success(
                            ScaleWeight(
                                scaleData.weight,
                                scaleData.unit.toString(),
                                scaleData.numberOfDecimalPlaces
                            )
                        )
                    )
                )
            } else {
                weightValue.postValue(
                    LiveDataEvent(ScaleWeightWrapper.Error)
                )
            }
        }

        // Setting updates are only logged; no event is posted.
        override fun onUpdateSetting(scale: Scale, scaleSetting: ScaleSetting, status: Int) {
            Log.d(ScaleManager::class.simpleName, "onUpdateSetting $status")
        }

        override fun onUpdateOutputConditionSetting(
            scale: Scale,
            scaleOutputConditionSetting: ScaleOutputConditionSetting,
            status: Int
        ) {
            // Output-condition results are also only logged.
            Log.d(ScaleManager::class.simpleName, "onUpdateOutputConditionSetting $status")
        }
    }

    /**
     * The address is read before any removal so that even failure events carry it. A scale missing
     * from the map yields a null address. ConnectionSuccess keeps the entry and marks the device
     * connected. Any other event, including DisconnectSuccess, removes it and marks it not
     * connected.
     */
    fun updateConnectionState(scale: Scale, event: ConnectionEvent) {
        val deviceAddress = scalesMap[scale]
        // Sets the address on the passed event object itself, before it is posted.
        event.deviceAddress = deviceAddress

        if (event is ConnectionEvent.ConnectionSuccess) {
            scalesProvider.updateScaleConnect(deviceAddress, true)
        } else {
            if (scalesMap.containsKey(scale)) {
                scalesMap.remove(scale)
            }

            scalesProvider.updateScaleConnect(deviceAddress, false)
        }

        // postValue delivers on the main thread; if several events are posted before it runs,
        // observers see only the last.
        connectionStatus.postValue(
            event
        )
    }
}
