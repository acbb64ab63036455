/*
 * Wraps one shared printer proxy to connect to the printer service, list printers and their trays,
 * read tray statuses, and send print jobs. Connecting goes through doConnectService: once the
 * service reports connected, it requests the firmware version and sets contrast from the user
 * setting. It may also set up wireless, automatic or a given host after a reachability check. It
 * then sends any parked print job and notifies the listener. Status requests and subscriptions are
 * turned into PrinterTrayStatus lists or written onto a printable box's tray, and the raw codes
 * are recorded in PrinterStatusHolder.statuses keyed by tray id as Double. Most public calls first
 * read isConnectedToService, and several start a connection and report an immediate or empty
 * result instead of waiting.
 */
package com.bridabex.goops.printer.ad

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.galvator.boha.usbprinterlib.client.PrinterProxy
import com.galvator.boha.usbprinterlib.common.PRNCommands
import com.galvator.boha.usbprinterlib.common.PrintJobParcel
import com.galvator.boha.usbprinterlib.common.PrinterResponse
import com.galvator.boha.usbprinterlib.common.WirelessConfig
import com.galvator.boha.usbprinterlib.interfaces.IPrintProxy
import com.galvator.boha.usbprinterlib.interfaces.IWirelessConfig
import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo
import com.galvator.boha.usbprinterlib.printerInfo.DeviceMechInfo
import com.galvator.boha.usbprinterlib.status.PrinterStatusResponse
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.entity.printer.PrinterStatus
import com.bridabex.goops.entity.printer.PrinterTrayStatus
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.parameters.Parameters.LabelTypeAv
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OnServiceConnectionListener
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printer.PrinterListInterface
import com.bridabex.goops.printer.PrinterStatusHolder
import com.bridabex.goops.printer.TBDeviceInfo
import com.bridabex.goops.printer.TBPrinterCommandsInterface
import com.bridabex.goops.printer.TBPrinterSDKInterface
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers


/**
 * The constructor is private, so instances come only from getTransactPrinterHelper, which
 * overwrites context on every call after the first.
 */
class TBPrinterHelper private constructor(var context: Context) {
    /**
     * Created by doConnectService when missing, or replaced by connectToPrinter; while it is null,
     * isConnectedToService reads false and most calls do nothing.
     */
    var printerProxy: IPrintProxy? = null
    /**
     * Set only by the firmware request sent from the connected callback, and reset on every
     * disconnect cleanup.
     */
    private var firmwareVersion: String? = null
    /**
     * Job ids are appended in doPrintJob's jobScheduled callback.
     */
    private val printJobIds = ArrayList<Int>(20)
    /**
     * Holds at most one job queued while disconnected; a newer job replaces an unsent older one,
     * and the connected callback prints and clears it.
     */
    private var pendingPrintJob: PrintJobParcel? = null

    /**
     * The old proxy is disconnected before a new one replaces it, so the reconnect's disconnect
     * step sees the new, unconnected proxy and does nothing.
     */
    fun connectToPrinter(context: Context?) {
        doDisconnectService()
        printerProxy = PrinterProxy.newInstance(context)
        // A null listener means nothing is told of the outcome; with no IP address, normal devices
        // get automatic wireless config after connecting.
        reConnectService(null, null, null)

    }
    /**
     * Disconnects only a proxy that is currently connected; the proxy object itself is kept so a
     * later connect can reuse it.
     */
    fun doDisconnectService() {
        cleanupOnDisconnect()
    }

    /**
     * The disconnect comes first so that, once it takes effect, doConnectService opens a fresh
     * connection rather than returning early as already connected.
     */
    fun reConnectService(
        onServiceConnectionListener: OnServiceConnectionListener?,
        printerType: PrinterType? = null,
        ipAddress: String?
    ) {
        doDisconnectService()
        doConnectService(onServiceConnectionListener, printerType, ipAddress)
    }

    /**
     * Returns a PrinterStatus at once, but its fields are filled only in save-label-bitmap mode;
     * otherwise it keeps its defaults and the real result is written onto printableBox's tray by
     * getPrinterStatus.
     */
    fun getAllPrinterStatuses(
        printableBox: PrintableBox?,
        printerStatusInterface: TBPrinterSDKInterface.PrinterStatusInterface
    ): PrinterStatus {
        val printerStatuses = PrinterStatus()
        // In this mode no printer is asked: left, right and external all get status 24 with error
        // code 0, and onSuccess runs before the method returns.
        if (UserDefaultManager.saveLabelBitmap) {
            printerStatuses.leftPrinterStatus = 24
            printerStatuses.leftPrinterErrorCode = 0
            printerStatuses.rightPrinterStatus = 24
            printerStatuses.rightPrinterErrorCode = 0
            printerStatuses.externalPrinterStatus = 24
            printerStatuses.externalPrinterErrorCode = 0
            printerStatusInterface.onSuccess()

        } else {
            // getPrinterStatus may call onSuccess before this returns, when not connected or the
            // box has no tray id, or later from the request's callback.
            getPrinterStatus(printableBox, object : TBPrinterSDKInterface.PrinterStatusInterface {
                override fun onSuccess() {
                    printerStatusInterface.onSuccess()
                }

                override fun onPrinterNotConnected() {
                    printerStatusInterface.onPrinterNotConnected()
                }
            })
        }

        return printerStatuses
    }


    /**
     * Requests the mechanism statuses for the device's PRID, using 0 when it is null, and only
     * when the request ends updates the trays and calls onAllowed.
     */
    fun setTrayStatuses(
        printerType:PrinterType?,
        opsPrinterDevice: OpsPrinterDevice,
        onAllowed: () -> Unit
    ) {
        printerProxy?.requestPrinterStatus(
            opsPrinterDevice.PRID ?: 0,
            object : IPrintProxy.GenericCallback<PrinterStatusResponse> {
                override fun jobScheduled(PRID: Int, jobId: Int) {

                }

                override fun jobChanged(result: PrinterStatusResponse?) {

                }

                override fun jobStarted(result: PrinterStatusResponse?) {

                }

                override fun jobEnded(result: PrinterStatusResponse?) {
                    // A tray whose id matches a mechanism's PRID becomes inactive when that
                    // mechanism reports 160 and active otherwise. Trays with no matching mechanism
                    // keep their flag, and every non-null entry sets the device to CONNECTED.
                    result?.mechStatuses?.forEach { mechStatus ->
                        if (mechStatus != null) {
                            val notInstalled = mechStatus.status == 160
                            val mTray =
                                opsPrinterDevice.trays.firstOrNull { it.id == mechStatus.PRID }
                            mTray?.isActive = notInstalled.not()
                            opsPrinterDevice.connectionStatus = "CONNECTED"
                        }
                    }

                    // Each loop pass drops one inactive tray and puts a new active tray at the
                    // front, built from the first mechanism not at 160 and not already an active
                    // tray; that mechanism is then removed so it is not used twice. The loop stops
                    // when there is nothing left to swap.
                    var traySize = opsPrinterDevice.trays.count { it.isActive }
                    // Example: printerSides 2, trays [A active, B inactive], mechanisms A:24 and
                    // C:24. traySize is 1, so B is removed, C becomes an active tray at index 0, C
                    // leaves the mechanism list, and traySize reaches 2. With a null printer type
                    // the limit is 0 and the loop never runs.
                    while (traySize < (printerType?.printerSides ?: 0)) {
                        val nonActiveTray =
                            opsPrinterDevice.trays.firstOrNull { tray -> tray.isActive.not() }
                                ?: break
                        val activeMesh = result?.mechStatuses?.firstOrNull { mStatus ->
                            mStatus.status != 160 &&
                                opsPrinterDevice.trays.none { it.isActive && it.id == mStatus.PRID }
                        } ?: break
                        opsPrinterDevice.trays.remove(nonActiveTray)
                        val mTray = OpsPrinterDevice.Tray(
                            activeMesh.PRID,
                            true,
                            LabelTypeAv.DIECUT, null, null, false, false, false,
                            trayType = "BOHA_STATION"
                        )
                        opsPrinterDevice.trays.add(0, mTray)
                        result?.mechStatuses?.remove(activeMesh)
                        traySize++
                    }
                    // Reached whether or not any tray changed, including when the response is
                    // null.
                    onAllowed()
                }

            })
    }

    /**
     * Builds one OpsPrinterDevice per DeviceInfo the proxy lists, with trays from its mechanisms
     * up to printerSides. Nothing is reported when printerListInterface is null.
     */
    fun listAllPrinters(
        printerType: PrinterType,
        printerListInterface: PrinterListInterface?
    ) {
        // When not connected, a connect is started and an empty list is reported right away; the
        // listing below is then skipped.
        if (!isConnectedToService) {
            log("not connected (?)")
            doConnectService(null)
            printerListInterface?.onListPrintersResults(emptyList())
            return
        }
        this.printerProxy?.listAllPrinters { list ->
            if (printerListInterface != null) {
                val printerList = mutableListOf<OpsPrinterDevice>()
                (list as ArrayList<DeviceInfo>)?.let { devLis ->
                    for (mDeviceInfo in devLis) {
                        // For single-sided types, the mechanisms are sorted in place by
                        // mechPosition, so the lowest position becomes the only tray kept below.
                        if (printerType?.printerSides == 1 && mDeviceInfo.allMechInfo.size > 1) {
                            mDeviceInfo.allMechInfo.sortBy { deviceMechInfo ->
                                deviceMechInfo.mechPosition
                            }
                        }
                        // Null name, host and location become empty strings.
                        val customDeviceInfo =
                            TBDeviceInfo(
                                mDeviceInfo.name ?: "",
                                mDeviceInfo.host ?: "",
                                mDeviceInfo.location ?: "",
                                mDeviceInfo.PRID
                            )
                        val printerDevice = OpsPrinterDevice(
                            customDeviceInfo
                        )

                        for (mechInfo: DeviceMechInfo in mDeviceInfo.allMechInfo) {
                            val mTray =
                                OpsPrinterDevice.Tray(
                                    mechInfo.PRID,
                                    true,
                                    LabelTypeAv.DIECUT,
                                    null, null, false, false, false,
                                    trayType = "BOHA_STATION"
                                )

                            // Each new tray goes to index 0, so printerSides 2 with mechanisms M1
                            // and M2 gives trays [M2, M1], and printerSides 1 keeps only the
                            // first. Duplicate trays are dropped according to Tray equality.
                            if (printerDevice.trays.size < (printerType?.printerSides
                                    ?: 0) && !printerDevice.trays.contains(mTray)
                            ) {
                                printerDevice.trays.add(
                                    0,
                                    mTray
                                )
                            }
                        }
                        printerList.add(printerDevice)
                    }
                }
                // An empty device list from the proxy is reported as an empty list.
                printerListInterface.onListPrintersResults(printerList)
            }
        }
    }

    /**
     * Clears the firmware version even when not connected; disconnect is called only on a
     * connected proxy. Runs from doDisconnectService and from the service's disconnected callback.
     */
    private fun cleanupOnDisconnect() {
        firmwareVersion = null
        if (isConnectedToService) {
            if (printerProxy != null) {
                printerProxy!!.disconnect()


            }
        }
    }

    /**
     * Asks the proxy to stop status updates, and does nothing when no proxy exists.
     */
    fun stopStatusUpdate() {
        if (printerProxy != null) {
            printerProxy?.stopStatusUpdate()

        }
    }


    /**
     * Flattens a response into one PrinterTrayStatus per non-null left, right or single mechanism
     * of each entry, in that order, and records each code in PrinterStatusHolder.statuses under
     * its PRID as Double.
     */
    internal fun handlePrinterStatuses(result: PrinterStatusResponse?): List<PrinterTrayStatus> {
        val printerStatuses =
            ArrayList<PrinterTrayStatus>()

        // A null response gives an empty list.
        if (result == null) {
            return printerStatuses
        } else {
            // An empty statuses list yields one entry carrying only error code -44 when the
            // response's code is -44, and otherwise an empty list; a null statuses list also gives
            // an empty list.
            if (result.statuses != null && result.statuses!!.isEmpty()) {
                if (result.errorCode == -44) {
                    val status =
                        PrinterTrayStatus()
                    status.printerErrorCode = -44
                    printerStatuses.add(status)
                }
            } else {
                if (result.statuses != null) {
                    for (printerStatus in result.statuses) {

                        if (printerStatus.leftMechStatus != null

                        ) {
                            val status =
                                PrinterTrayStatus()
                            status.prId = printerStatus.leftMechStatus?.PRID
                            status.printerStatusCode = printerStatus.leftMechStatus?.status
                            // A response-level -52 overrides the mechanism's own error code; the
                            // right and single mechanisms follow the same rule.
                            if (result.errorCode == -52)
                                status.printerStatusErrorCode = -52
                            else
                                status.printerStatusErrorCode = printerStatus.leftMechStatus?.errorCode
                            status.isLeftTray = true
                            printerStatuses.add(status)
                            // The key is the PRID as Double, matching the Double tray ids that
                            // getPrinterStatus uses for the same map.
                            PrinterStatusHolder.statuses[status.prId?.toDouble()] =
                                status.printerStatusCode!!


                        }
                        if (printerStatus.rightMechStatus != null

                        ) {
                            val status =
                                PrinterTrayStatus()
                            status.prId = printerStatus.rightMechStatus!!.PRID
                            status.printerStatusCode = printerStatus.rightMechStatus!!.status
                            if (result.errorCode == -52)
                                status.printerStatusErrorCode = -52
                            else
                                status.printerStatusErrorCode =
                                    printerStatus.rightMechStatus!!.errorCode
                            status.isRightTray = true
                            printerStatuses.add(status)
                            PrinterStatusHolder.statuses[status.prId?.toDouble()] =
                                status.printerStatusCode!!

                        }

                        if (printerStatus.singleMechStatus != null

                        ) {
                            val status =
                                PrinterTrayStatus()
                            status.prId = printerStatus.singleMechStatus!!.PRID
                            status.printerStatusCode = printerStatus.singleMechStatus!!.status
                            if (result.errorCode == -52)
                                status.printerStatusErrorCode = -52
                            else
                                status.printerStatusErrorCode =
                                    printerStatus.singleMechStatus!!.errorCode
                            // The single mechanism is reported as the external tray.
                            status.isExternalTray = true
                            printerStatuses.add(status)
                            PrinterStatusHolder.statuses[status.prId?.toDouble()] =
                                status.printerStatusCode!!

                        }
                    }
                }
            }
        }
        return printerStatuses
    }


    /**
     * Each update is converted by handlePrinterStatuses, which also updates the shared status map,
     * before it reaches the listener. Without a proxy nothing is subscribed and the listener is
     * never called.
     */
    fun subscribeToPrinterStatusUpdate(PRID: Int, printerListInterface: TBPrinterSDKInterface.StatusInterface) {
        if (printerProxy != null) {
            printerProxy!!.subscribeToPrinterStatusUpdate(
                PRID
            ) { mPrinterStatusResponse ->
                printerListInterface.onSuccess(
                    handlePrinterStatuses(mPrinterStatusResponse)
                )
            }
        }
    }

    /**
     * One-shot form of the subscription: the listener gets the converted list only when the
     * request ends. Unlike getPrinterStatus, no connection is attempted here.
     */
    fun getAllPrinterStatuses(
        PRID: Int,
        printerListInterface: TBPrinterSDKInterface.StatusInterface
    ) {
        if (printerProxy != null) {
            printerProxy!!.requestPrinterStatus(PRID, object : IPrintProxy.Callback<PrinterStatusResponse>() {
                override fun jobScheduled(PRID: Int, jobId: Int) {
                }

                override fun jobStarted(mPrinterStatusResponse: PrinterStatusResponse?) {
                }

                override fun jobEnded(mPrinterStatusResponse: PrinterStatusResponse?) {
                    printerListInterface.onSuccess(
                        handlePrinterStatuses(mPrinterStatusResponse)
                    )
                }

            })
        }
    }


    /**
     * Resolves the status of one tray and writes it onto the printable box. When not connected it
     * starts a connection and calls onSuccess at once, without requesting the status.
     */
    private fun getPrinterStatus(printableBox: PrintableBox?,statusInterface: TBPrinterSDKInterface.PrinterStatusInterface) {
        if (!isConnectedToService) {
            doConnectService(null)
            statusInterface.onSuccess()
            return
        }

            if (printableBox?.tray?.id != null) {
                // Tray ids are held as Double; the cast throws for any other type, and the value
                // is truncated to an Int PRID, so 3.0 becomes 3.
                val prID = (printableBox.tray?.id as Double).toInt()
                printerProxy?.requestPrinterStatus(prID, object : IPrintProxy.Callback<PrinterStatusResponse>() {
                        override fun jobScheduled(PRID: Int, jobId: Int) {
                            log("requestPrinterStatus.jobScheduled: #$PRID, jid:$jobId")
                        }

                        override fun jobEnded(result: PrinterStatusResponse?) {
                            // Only mechanisms whose PRID equals the tray id count. A null response
                            // or no match marks the tray NOT_INSTALLED and inactive and records
                            // 160 for it.
                            val matchingStatuses = result?.mechStatuses?.filter { it.PRID == prID } ?: mutableListOf()
                            if (matchingStatuses.isEmpty()) {
                                printableBox.tray?.status = Parameters.TrayStatus.NOT_INSTALLED
                                printableBox.tray?.isActive = false
                                printableBox.tray?.id?.let {
                                    PrinterStatusHolder.statuses[it as? Double] = 160
                                }

                            } else {

                                // The command set is built only for one build flavor; its
                                // statusCannotResolveDevice code is an extra not-installed signal.
                                val printerCommands: TBPrinterCommandsInterface? = if (Flavor.isBohaOps()) {
                                    PrinterSDKFactory().tbPrinterCommands
                                } else {
                                    null
                                }
                                // When several mechanisms share the PRID, only the first is used.
                                val trayStatus = matchingStatuses[0]
                                val isReady = trayStatus?.status == 24
                                val notInstalled = trayStatus?.status == 160
                                // With no command set the elvis yields false, so outside that
                                // flavor only the status code decides NOT_INSTALLED.
                                val ithacaNotInstalled =
                                    printerCommands?.let { (trayStatus?.errorCode == it.statusCannotResolveDevice) }
                                        ?: false
                                // Not installed is checked first, then status 24 gives READY and
                                // anything else NOT_READY. Example: status 24 with the
                                // cannot-resolve error code still gives NOT_INSTALLED. This branch
                                // never changes isActive.
                                if (notInstalled || ithacaNotInstalled) {
                                    printableBox.tray?.status = Parameters.TrayStatus.NOT_INSTALLED
                                } else {
                                    if (isReady) {
                                        printableBox.tray?.status = Parameters.TrayStatus.READY
                                    } else {
                                        printableBox.tray?.status = Parameters.TrayStatus.NOT_READY
                                    }
                                }
                                // The raw status code is recorded, not the mapped tray status.
                                printableBox.tray?.id?.let {
                                    PrinterStatusHolder.statuses[it as? Double] = trayStatus!!.status
                                }
                            }
                            // A NOT_READY tray for labeling, or for timers when timers are read
                            // from the portal, looks in the same response for mechanisms reporting
                            // 24 and passes their PRIDs as strings to getReadyPrinterTray.
                            // NOT_INSTALLED trays never take this path.
                            if (printableBox.tray?.status == Parameters.TrayStatus.NOT_READY
                                && (printableBox.printableModule == OpsPrinterDevice.PrintableModule.Labeling
                                        || (printableBox.printableModule == OpsPrinterDevice.PrintableModule.Timers
                                        && UserDefaultManager.readTimersFromPortal == true))
                            ) {
                                val readyTrays =
                                    result?.mechStatuses?.filter { it.status == 24 } ?: mutableListOf()
                                if (readyTrays.isNotEmpty()) {
                                    val readyTrayIds = readyTrays.map { it.PRID.toString() }
                                    OpsPrinterDevice.getReadyPrinterTray(context, printableBox, readyTrayIds)
                                }
                            }
                            // Called once per response, whatever the tray outcome.
                            statusInterface.onSuccess()
                        }

                        override fun jobStarted(result: PrinterStatusResponse?) {
                        }
                    })
            } else {
                printableBox?.tray?.status
                val status = Parameters.TrayStatus.READY
                // Without a tray id nothing is requested and the box's tray is left as it was.
                statusInterface.onSuccess()
            }

    }

    /**
     * Called from the connected callback. The version arrives in jobEnded and is stored until
     * cleanupOnDisconnect resets it; when not connected only a log line is written.
     */
    private fun doRequestFirmwareVersion() {
        if (!isConnectedToService) {
            log("not connected (?)")
            return
        }
        printerProxy?.requestFirmwareVersion(1, object : IPrintProxy.GenericCallback<String> {
            override fun jobScheduled(PRID: Int, jobId: Int) {
                log("start-fw-$jobId")
            }

            override fun jobEnded(result: String?) {
                firmwareVersion = result
                log("FW:$firmwareVersion")
            }

            override fun jobChanged(result: String?) {
            }

            override fun jobStarted(result: String?) {
            }
        })
    }


    /**
     * Wraps the bitmap for the given PRID with a tag holding dateTime. A null labNum prints one
     * copy. When disconnected, the job is parked in pendingPrintJob, replacing any earlier one,
     * and sent from the connected callback.
     */
    fun printCurrentLabel(PRID: Int, bitmap: Bitmap?, labNum: Int?, dateTime: String) {
        val printParcel = PrintJobParcel(PRID, bitmap, false)
        printParcel.sTag = "click-print-button-time: $dateTime"
        printParcel.copyNumber = labNum ?: 1
        if (isConnectedToService) {
            doPrintJob(printParcel)
        } else {
            //just save it..will print after service connects
            pendingPrintJob = printParcel
            doConnectService(null)
        }
    }


    /**
     * Sends without checking the connection, so callers check it first or call from the connected
     * callback. jobEnded only logs the printer title and either Success or the error code with its
     * text.
     */
    private fun doPrintJob(printParcel: PrintJobParcel) {
        val tag = TBPrinterHelper::class.java.simpleName
        ZYLog.logLine("Starting the print job [doPrintJob function]", tag, "")
        printerProxy?.print(printParcel, object : IPrintProxy.GenericCallback<PrinterResponse> {
            override fun jobScheduled(PRID: Int, jobId: Int) {
                log("jobScheduled #$jobId; PRID# $PRID")
                val tag = TBPrinterHelper::class.java.simpleName
                ZYLog.logLine("Print job scheduled", tag, "")
                printJobIds.add(jobId)
            }

            override fun jobEnded(printerResponse: PrinterResponse) {
                val tag = TBPrinterHelper::class.java.simpleName
                ZYLog.logLine("Print job completed", tag, "")
                var printResult = String.format(
                    "Print on %s printer: ",
                    PRNCommands.Device.PrinterTitle(printerResponse.PRID)
                )
                printResult += if (printerResponse.success) "Success" else "Err (" + printerResponse.errorCode + ") " + PRNCommands.StatusToString(
                    printerResponse.errorCode
                )
                log(printResult)
            }

            override fun jobChanged(printerResponse: PrinterResponse) {
            }

            override fun jobStarted(printerResponse: PrinterResponse) {
            }
        })
    }

    /**
     * False whenever no proxy exists; otherwise the proxy's own flag decides.
     */
    private val isConnectedToService: Boolean
        get() = printerProxy != null && printerProxy!!.isConnectedToService

    /**
     * Only logs when not connected; otherwise asks the proxy to cancel all jobs and logs once its
     * callback fires, ignoring the force flag.
     */
    fun clickCancelAll() {
        log("cancel print")
        if (!isConnectedToService) {
            log("not connected (?)")
            return
        }
        printerProxy?.cancelAllPrintJobs { force: Boolean ->
            log("All cancelled")
        }
    }

    /**
     * When already connected it calls onServiceConnect and returns, so the contrast, wireless and
     * pending-job steps do not run again. Otherwise it creates a proxy if none exists and
     * connects, and all follow-up work happens in the callbacks.
     */
    fun doConnectService(
        onServiceConnectionListener: OnServiceConnectionListener?,
        printerType: PrinterType? = null,
        ipAddress: String? = null
    ) {
        if (isConnectedToService) {
            log("already connected")
            onServiceConnectionListener?.onServiceConnect()
            return
        }
        if (printerProxy == null) printerProxy = PrinterProxy.newInstance(context)
        printerProxy?.connectToService(object : IPrintProxy.ServiceConnectionCallback {
            override fun connected() {
                log("svc connected")
                doRequestFirmwareVersion()
                // The setting is divided by 100 and subtracted from 1: 30 gives 0.7, 100 gives 0,
                // 0 gives 1.
                val contrastValue = 1 - (UserDefaultManager.printingContrast / 100F)
                printerProxy?.setContrast(contrastValue) { changed: Float ->
                    log("changed contrast to$changed")
                }


                // Wireless setup runs only on devices DeviceIdHelper counts as normal; other
                // devices go straight to the pending job and the listener.
                if (DeviceIdHelper.isNormalDevice()) {
                    if (ipAddress.isNullOrEmpty()) {
                        // Without an IP the proxy is set to automatic mode with an empty host and
                        // -1 values.
                        val configuration = WirelessConfig("", -1, IWirelessConfig.Mode.Auto, -1)
                        printerProxy?.setWirelessConfig(configuration) {
                        }
                    } else {
                        // With an IP but no listener, no wireless config is set at all, because
                        // every later step runs inside this let.
                        onServiceConnectionListener?.let { onLister ->
                            val host = ipAddress
                            val port = WirelessConfig.DefaultPort
                            // The host is tested on the default port with 2000 as the timeout
                            // argument, and the remaining IP steps run in its callback.
                            Utilities.isHostAvailable(
                                ipAddress,
                                WirelessConfig.DefaultPort,
                                2000
                            ) { isAvailable ->
                                if (isAvailable) {
                                    val wirelessConfig =
                                        WirelessConfig(host, port, IWirelessConfig.Mode.Predefined, -1)
                                    printerProxy?.setWirelessConfig(wirelessConfig) { status ->
                                    }
                                    // The tray limit falls back to 2 when no printer type is
                                    // given, unlike the 0 used by listAllPrinters and
                                    // setTrayStatuses.
                                    val type = printerType?.printerSides ?: 2
                                    printerProxy?.let {
                                        // Subscribes with -1 as the PRID argument. Each update
                                        // builds a device named from the first entry's PRID and
                                        // then asks the proxy to stop updates.
                                        it.subscribeToPrinterStatusUpdate(-1) { result ->
                                            val printerDevice = OpsPrinterDevice(
                                                TBDeviceInfo(
                                                    "BOHA_STATION",
                                                    host,
                                                    "",
                                                    result.statuses.firstOrNull()?.PRID
                                                )
                                            )
                                            printerDevice.connectedWithIpAddress = true
                                            printerProxy?.stopStatusUpdate()
                                            var hasMechStatus = false
                                            // Left trays are added before right ones, each only
                                            // when its status is not 160 and the count is below
                                            // the limit. Example: limit 2 with two entries that
                                            // each have working left and right mechanisms keeps
                                            // only the first entry's two trays.
                                            result.statuses?.takeIf { it.isNotEmpty() }?.forEach { status ->
                                                if (status?.rightMechStatus != null || status?.leftMechStatus != null) {
                                                    val leftStatus = status.leftMechStatus
                                                    if (leftStatus != null && leftStatus.status != 160) {
                                                        val leftTray =
                                                            OpsPrinterDevice.Tray(
                                                                leftStatus.PRID,
                                                                true,
                                                                LabelTypeAv.DIECUT,
                                                                null, null, false, false, false,
                                                                trayType = "BOHA_STATION"
                                                            )
                                                        if ((printerDevice.trays.size) < type) {
                                                            printerDevice.trays.add(leftTray)
                                                        }


                                                    }
                                                    val rightStatus = status.rightMechStatus
                                                    if (rightStatus != null && rightStatus.status != 160) {
                                                        val rightTray =
                                                            OpsPrinterDevice.Tray(
                                                                rightStatus.PRID,
                                                                true,
                                                                LabelTypeAv.DIECUT,
                                                                null, null, false, false, false,
                                                                trayType = "BOHA_STATION"
                                                            )
                                                        if ((printerDevice.trays.size) < type) {
                                                            printerDevice.trays.add(rightTray)
                                                        }
                                                    }
                                                    // Entries with a left or right mechanism are noted,
                                                    // and the listener is called once after the loop.
                                                    hasMechStatus = true
                                                }
                                            }
                                            // hasMechStatus is true even when every mechanism
                                            // reported 160, so a device with no trays can still be
                                            // reported as connected.
                                            if (hasMechStatus) {
                                                onLister.onServiceConnectWithIP(printerDevice)
                                            } else {
                                                onLister.onServiceFailedToConnectWithIP()
                                            }
                                        }
                                    }
                                } else {
                                    // An unreachable host reports failure without changing the
                                    // wireless config.
                                    onLister.onServiceFailedToConnectWithIP()
                                }
                            }
                        }
                    }
                }
                // The parked job is printed and then cleared, so a later connect does not print it
                // again.
                if (pendingPrintJob != null) {
                    //if there is a pending print job, let's print it
                    doPrintJob(pendingPrintJob!!)
                    pendingPrintJob = null
                }
                onServiceConnectionListener?.onServiceConnect()
            }

            // A disconnect from the service runs the same cleanup as an explicit one; the listener
            // is not told.
            override fun disconnected() {
                log("svc disconnected")
                cleanupOnDisconnect()
            }

            // Errors only reach the listener; the proxy and any parked job are left as they are.
            override fun onServiceError() {
                onServiceConnectionListener?.onServiceFailure()
            }
        })
    }

    interface PrinterStatusInterface {
        fun onSuccess(response: PrinterStatus)
    }

    interface StatusInterface {
        fun onSuccess(statusList: List<com.galvator.boha.usbprinterlib.status.PrinterStatus>)
    }

    companion object {
        /**
         * Holds a Context in a static field, hence the lint suppression; it is always the context
         * from the latest getTransactPrinterHelper call.
         */
        @SuppressLint("StaticFieldLeak") private var instance: TBPrinterHelper? = null

        /**
         * Synchronized so concurrent first calls create one instance; later calls only swap the
         * context, which connecting and ready-tray lookup then use.
         */
        @Synchronized
        fun getTransactPrinterHelper(context: Context): TBPrinterHelper {
            if (instance != null) {
                instance!!.context = context
            } else {
                instance = TBPrinterHelper(context)
            }
            return instance!!
        }

        /**
         * Every message goes to Android's debug log under the fixed tag MainActivity.
         */
        internal fun log(text: String) {
            Log.d("MainActivity", text)
        }
    }
}
