/*
 * Tracks whether the configured printers can be reached and publishes one PrinterConnectionStatus
 * through LiveData for observers. Callers can start connections to stored devices, subscribe to
 * workstation status pushes, or register listeners that poll every two seconds. Each of these
 * paths ends in checkPrinterConnection or updatePrinterStatuses, which choose a status and write
 * it through updateConnectionStatus. The listener count and the polling Disposable are shared
 * state, so each subscribePrinterListener call should be paired with an unSubscribePrinterListener
 * call; the interval is disposed when the count returns to zero. Tray and device changes found in
 * status replies are saved through the DAO and broadcast on MainBus.
 */
package com.bridabex.goops.repository

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao
import com.bridabex.goops.entity.printer.PrinterTrayStatus
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrinterIdentifier
import com.bridabex.goops.printer.PrinterStatusHolder
import com.bridabex.goops.printer.TBPrinterSDKInterface
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.printflow.logging.PrintCoRLog
import com.bridabex.goops.repository.PrinterConnectionStatusRepository.PrinterConnectionStatus.*
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.GpsUtils
import com.bridabex.goops.utilities.OnGpsListener
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.PrinterTrayStatusUpdates

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class PrinterConnectionStatusRepository(
    private val appContext: Context,
    private val opsPrinterDeviceDao: OpsPrinterDeviceDao
) {
    companion object {}

    /**
     * isErrorStatus treats every value except Connected and NotConnectedNoError as an error, so
     * NotSupported, Offline and NotReady all count as errors.
     */
    enum class PrinterConnectionStatus {
        NotSupported, Connected, NotConnectedNoError, NotConnected, ServiceNotInstalled, NotReady, Offline;

        fun isNotSupportedStatus(): Boolean {
            return this == NotSupported
        }

        fun isErrorStatus(): Boolean {
            return this != Connected && this != NotConnectedNoError
        }
    }

    /**
     * Holds the current 2-second polling subscription. Each subscribe replaces it, and the last
     * unsubscribe disposes it.
     */
    private var disposablePrinterConnection: Disposable? = null

    /**
     * Counts subscribePrinterListener calls not yet matched by an unSubscribePrinterListener call.
     * It is read and changed only while holding connectionCountSemaphore.
     */
    private var connectionListenerCount = 0
    /**
     * With a single permit, this semaphore acts as a mutex around connectionListenerCount.
     */
    private var connectionCountSemaphore = Semaphore(1)
    /**
     * Starts as NotSupported and stays that way until a check or subscription writes a real
     * status.
     */
    private val internalPrinterConnectionStatus = MutableLiveData<PrinterConnectionStatus>(NotSupported)
    val printerConnectionStatus: LiveData<PrinterConnectionStatus>
        get() = internalPrinterConnectionStatus

    /**
     * The Sub flavor never shows printer settings. The Boha flavor shows them only on a normal
     * device that is also a tablet. All other flavors always show them.
     */
    fun printerSettingsAvailable(): Boolean {
        return if (Flavor.isSubOps()) {
            false
        } else if (Flavor.isBohaOps()) {
            DeviceIdHelper.isNormalDevice() && SubWayApplication.isTablet
        } else {
            true
        }
    }

    /**
     * This uses setValue, which LiveData only allows on the main thread. The polling path meets
     * that rule through observeOn(mainThread).
     */
    private fun updateConnectionStatus(connectionStatus: PrinterConnectionStatus) {
        PrintCoRLog.log("ConStatusRepo.updateConnectionStatus: ${connectionStatus.name}")
        internalPrinterConnectionStatus.value = connectionStatus
    }

    /**
     * Does nothing on a Boha terminal or a 9418 device. Connected devices are loaded in the
     * background, and a null result means nothing is connected. If any device type needs location,
     * GPS is requested first, and every device is connected in the callback whatever the value of
     * isGPSEnable.
     */
    fun connectToAllBlueToothDevices(activity: Activity) {
        if (DeviceIdHelper.isBohaTerminal() || DeviceIdHelper.is9418())
            return
        Utilities.doInBackgroundWithReturn({
            OpsPrinterDevice.getDevices("CONNECTED")
        }) { _: Boolean, result: List<OpsPrinterDevice>? ->
            result?.let { devices ->
                // check for any printers that need location, then turn GPS on
                if (devices.firstOrNull { PrinterIdentifier.isLocationRequired(it.type) } != null) {
                    // at least one such device, connect after GPS is on
                    GpsUtils().turnGPSOn(activity, object : OnGpsListener {
                        override fun gpsStatus(isGPSEnable: Boolean) {
                            devices.forEach(::connectToDevice)
                        }
                    })
                } else {
                    // no location needed, just connect devices
                    devices.forEach(::connectToDevice)
                }
            }
        }
    }

    /**
     * Dispatches on the stored type string. A null type, or any type not listed here, leaves the
     * device untouched.
     */
    private fun connectToDevice(device: OpsPrinterDevice) {
        device.type?.let { type ->
            when (type) {
                "GO_LABEL_WIFI",
                "GOLABELBLE" -> {
                    // Skips the connect call when the GL SDK already reports a connection, so a
                    // second GL device does not reconnect over the first.
                    if (!PrinterSDKFactory().getGLPrinterSDK().isConnected) {
                        PrinterSDKFactory().getGLPrinterSDK()
                            .connectToDevice(appContext, device.deviceAddress)
                    }
                }
                "ZEBRA_ZD621R_WIFI",
                "ZEBRA_ZD411_WIFI" -> {
                    // The address is read into a local before the background lambda runs. The
                    // Wi-Fi port falls back to 6101 when the device stores none.
                    val deviceAddress: String = device.deviceAddress
                    Utilities.doInBackground {
                        PrinterSDKFactory().getZBPrinterSDK()
                            .createWifiDevice(device.portNumber ?: 6101, deviceAddress) {}
                    }

                }
                "ZEBRA_ZD411",
                "ZEBRA_ZD621R" -> {
                    val deviceAddress: String = device.deviceAddress
                    Utilities.doInBackground {
                        PrinterSDKFactory().getZBPrinterSDK()
                            .createBluetoothDevice(deviceAddress, device.type) {}
                    }
                }
                "AVERYDENNISONBLE" -> {
                    val deviceAddress: String = device.deviceAddress
                    val deviceInfo: String? = device.deviceName
                    Utilities.doInBackground {
                        PrinterSDKFactory().getADPrinterSDK()
                            .createDevice(appContext, deviceInfo, deviceAddress)
                    }
                }
                "EMULATOR" -> {
                    // nothing to connect for the emulator
                }
            }
        }
    }

    /**
     * If the SDK service check returns null, the status becomes ServiceNotInstalled. Otherwise it
     * subscribes with -1 instead of a PRID. Each successful push resets the cached device type and
     * creates the USB workstation from the statuses it received.
     */
    fun subscribeToUsbWorkstation() {
        PrintCoRLog.log("ConStatusRepo.subscribeToWorkstation")
        Utilities.isBohaSdkServiceInstalled(appContext)?.let {
            SubWayApplication.helper.subscribeToPrinterStatusUpdate(
                -1,
                object : TBPrinterSDKInterface.StatusInterface {
                    override fun onSuccess(statuses: List<PrinterTrayStatus?>?) {
                        DeviceIdHelper.resetDeviceType()
                        // create device in master database
                        OpsPrinterDevice.createUsbWorkstation(appContext, statuses)
                    }
                })
        } ?: run {
            updateConnectionStatus(ServiceNotInstalled)
        }
    }

    /**
     * Looks up the device with id 994995 on the calling thread. If it is missing, the code fetches
     * all statuses, creates the workstation, and only then invokes the callback. If it exists, the
     * callback runs at once. The callback therefore runs on both paths.
     */
    fun checkAndCreateUsbWorkstationIfNeeded(callback: () -> Unit) {
        PrintCoRLog.log("ConStatusRepo.checkForUsbWorkstation")
        val existingWorkstation: OpsPrinterDevice? = AppDatabase.getAppDatabase(appContext)
            .opsPrinterDeviceDao().getDeviceById(994995)
        if (existingWorkstation == null) {
            SubWayApplication.helper.getAllPrinterStatuses(
                -1,
                object : TBPrinterSDKInterface.StatusInterface {
                    override fun onSuccess(statuses: List<PrinterTrayStatus?>?) {
                        OpsPrinterDevice.createUsbWorkstation(appContext, statuses)
                        callback()
                    }
                })
        } else {
            callback()
        }
    }

    /**
     * Subscribes only when exactly one device is connected. With zero or several connected
     * devices, the status is left unchanged. A device without a PRID sets NotConnected, a null
     * helper sets NotConnected, and a missing service sets ServiceNotInstalled.
     */
    fun subscribeToWorkstation() {
        PrintCoRLog.log("ConStatusRepo.subscribeToWorkstation")
        Utilities.isBohaSdkServiceInstalled(appContext)?.let {
            if (SubWayApplication.helper != null) {
                val devices = OpsPrinterDevice.getDevices("CONNECTED")
                if (devices != null && devices.size == 1) {
                    val device = devices.firstOrNull()
                    device?.PRID?.let {
                        SubWayApplication.helper.subscribeToPrinterStatusUpdate(
                            it,
                            object : TBPrinterSDKInterface.StatusInterface {
                                override fun onSuccess(statuses: List<PrinterTrayStatus?>?) {
                                    updatePrinterStatuses(devices, device, statuses)
                                }
                            })
                    } ?: run {
                        updateConnectionStatus(NotConnected)
                    }
                }
            } else {
                updateConnectionStatus(
                    NotConnected,
                )
            }
        } ?: run {
            updateConnectionStatus(
                ServiceNotInstalled,
            )
        }
    }

    /**
     * Always increments the listener count, even on the Boha normal-device path, which runs a
     * single immediate check on the caller thread and creates no interval. On every other path,
     * checks run every 2000 ms on the main thread, and each call disposes the previous interval
     * first.
     */
    fun subscribePrinterListener(device: OpsPrinterDevice?) {
        connectionCountSemaphore.acquire()
        connectionListenerCount++
        PrintCoRLog.log("ConStatusRepo.subscribePrinterListener #$connectionListenerCount")
        connectionCountSemaphore.release()
        if (!Flavor.isBohaOps() || !DeviceIdHelper.isNormalDevice()) {
            // Each call disposes the previous interval before storing the new one. The stored
            // interval is disposed when the count drops to zero.
            disposablePrinterConnection?.dispose()
            disposablePrinterConnection =
                Observable.interval(2000, TimeUnit.MILLISECONDS)
                    .timeInterval()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // When a device is passed, both lists hold only that device. For example,
                        // with a non-Boha flavor the result is then Connected on every tick,
                        // whatever the stored connectionStatus says. Without a device, every
                        // stored printer is read and then filtered to those marked CONNECTED.
                        val printers = device?.let { arrayListOf(it) } ?: opsPrinterDeviceDao.getAll() ?: ArrayList()
                        val connected = if (device != null) arrayListOf(device) else printers.filter { p -> p.connectionStatus == "CONNECTED" }
                        checkPrinterConnection(
                            printers,
                            connected
                        )
                    }
        } else {
            val printers = opsPrinterDeviceDao.getAll() ?: ArrayList()
            val connected = printers.filter { p -> p.connectionStatus == "CONNECTED" }
            checkPrinterConnection(
                printers,
                connected
            )
        }
    }

    /**
     * Decrements the count and disposes the interval only when it reaches exactly zero. The field
     * keeps the disposed reference until the next subscribe replaces it.
     */
    fun unSubscribePrinterListener() {
        connectionCountSemaphore.acquire()
        PrintCoRLog.log("ConStatusRepo.unSubscribePrinterListener #${connectionListenerCount}")
        connectionListenerCount--
        if (connectionListenerCount == 0) {
            disposablePrinterConnection?.dispose()
        }
        connectionCountSemaphore.release()
    }

    /**
     * For non-Boha flavors, the result depends only on whether the lists are empty. For Boha, the
     * SDK is asked for the statuses of the first connected device, and its reply is handed to
     * updatePrinterStatuses.
     */
    private fun checkPrinterConnection(
        printers: List<OpsPrinterDevice>,
        connected: List<OpsPrinterDevice>
    ) {
        if (!Flavor.isBohaOps()) {
            if (printers.isEmpty()) {
                // no printers set up!
                updateConnectionStatus(NotConnected)
            } else if (connected.isEmpty()) {
                // printers set up, but not connected
                updateConnectionStatus(NotConnectedNoError)
            } else {
                // printers connected and ready!
                updateConnectionStatus(Connected)
            }
        } else {
            Utilities.isBohaSdkServiceInstalled(appContext)?.let {
                if (SubWayApplication.helper != null) {

                    // Normal devices use their PRID. Other devices use the id of their first tray,
                    // which is used only if it is a Double. For example, 3.0 becomes 3, while any
                    // other type yields null and the status becomes NotConnected.
                    val prid = if (DeviceIdHelper.isNormalDevice()) {
                        connected.firstOrNull()?.PRID
                    } else {
                        (connected.firstOrNull()?.trays?.firstOrNull()?.id as? Double)?.toInt()
                    }

                    prid?.let {
                        SubWayApplication.helper.getAllPrinterStatuses(
                            prid,
                            object : TBPrinterSDKInterface.StatusInterface {
                                override fun onSuccess(statuses: List<PrinterTrayStatus?>?) {
                                    updatePrinterStatuses(connected, connected.firstOrNull(), statuses)
                                }
                            })
                    } ?: run {
                        updateConnectionStatus(
                            NotConnected,
                        )
                    }
                } else {
                    updateConnectionStatus(
                        NotConnected,
                    )
                }
            } ?: run {
                updateConnectionStatus(
                    ServiceNotInstalled,
                )
            }
        }
    }

    /**
     * On a Boha non-normal device with a non-null device, this updates trays, records codes,
     * broadcasts, and returns early without choosing an overall status. A null device falls
     * through to the overall decision at the end.
     */
    private fun updatePrinterStatuses(
        connected: List<OpsPrinterDevice>,
        device: OpsPrinterDevice?,
        tbdStatuses: List<PrinterTrayStatus?>?
    ) {
        if (Flavor.isBohaOps()) {
            if (!DeviceIdHelper.isNormalDevice()) {
                device?.let {
                    tbdStatuses?.forEach { tbdStatus ->
                        val prid = tbdStatus?.prId?.toDouble()?.toString()
                        it.trays.firstOrNull { tray -> tray.id.toString() == prid }?.let { tray ->
                            val isActive =
                                tbdStatus?.printerStatusErrorCode != PrinterSDKFactory().tbPrinterCommands?.statusCannotResolveDevice
                            // The DAO is written only when the tray's active flag actually
                            // changes.
                            if (isActive != tray.isActive) {
                                tray.isActive = isActive
                                opsPrinterDeviceDao.update(device)
                            }
                        }
                        // Statuses are keyed by prId as a Double. A status with a null prId is
                        // stored under a null key.
                        PrinterStatusHolder.statuses[tbdStatus?.prId?.toDouble()] = tbdStatus?.printerStatusCode
                    }
                    MainBus.getInstance()?.send(PrinterTrayStatusUpdates(tbdStatuses?.filterNotNull()))
                    return
                }
            } else {
                // Every status is checked against every connected device. As a result,
                // PrinterStatusHolder is rewritten and the MainBus update is sent once per
                // connected device.
                connected.forEach { device ->
                    tbdStatuses?.forEach { tbdStatus ->
                        if (device.PRID == tbdStatus?.prId) {
                            if (tbdStatus?.printerStatusErrorCode == -52) {
                                // -52: printer is offline
                                device.connectionStatus = "DISCONNECTED"
                                opsPrinterDeviceDao.update(device)
                            }
                        }
                        PrinterStatusHolder.statuses[tbdStatus?.prId?.toDouble()] = tbdStatus?.printerStatusCode
                    }
                    MainBus.getInstance()?.send(PrinterTrayStatusUpdates(tbdStatuses?.filterNotNull()))
                }
            }
        }
        // Any status code other than 24 gives NotReady. A null status list makes find return null,
        // so it goes to the else branch.
        if (tbdStatuses?.find { it?.printerStatusCode != 24 } != null) {
            // at least one printer not ready
            updateConnectionStatus(NotReady)
        } else {
            // With several connected devices, the result is Offline when every status carries -52.
            // A null list also counts as Offline here, because a null count equals a null size.
            if (connected.size > 1) {
                // multiple connected devices, check for all offline

                if (tbdStatuses?.count { it?.printerStatusErrorCode == -52 } == tbdStatuses?.size) {
                    updateConnectionStatus(Offline)
                } else {
                    updateConnectionStatus(Connected)
                }
            } else {
                // printers connected and ready!
                updateConnectionStatus(Connected)
            }
        }
    }
}
