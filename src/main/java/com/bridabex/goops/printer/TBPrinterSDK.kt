package com.bridabex.goops.printer

import android.content.Context
import android.graphics.Bitmap
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.entity.printer.PrinterStatus
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.ad.TBPrinterHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities

class TBPrinterSDK private constructor() :
        TBPrinterSDKInterface {

    /**
     * Looked up again on every access rather than cached in a field.
     */
    private val transactPrinterHelper: TBPrinterHelper
        get() = TBPrinterHelper.getTransactPrinterHelper(SubWayApplication.getAppContext())

    /**
     * Connect to the transact service
     *
     * @param context The current application context.
     */
    override fun connectToPrinter(context: Context?) {
        transactPrinterHelper.connectToPrinter(context)
    }

    /**
     * Indicate if there are printers connected or not.
     */
    override fun getAllPrinterStatuses(printableBox: PrintableBox?, printerStatusInterface: TBPrinterSDKInterface.PrinterStatusInterface, context: Context?) {
        // Terminal has only one printer, all other devices may have connection to different printers,
        // so we have to check against the printers in the network
        if (UserDefaultManager.saveLabelBitmap
                || Utilities.checkIfDeviceIsTerminal(SubWayApplication.getAppContext())) {

            transactPrinterHelper.getAllPrinterStatuses(printableBox, printerStatusInterface)
        } else {
            // here you can get the connected printers

            if (UserDefaultManager.transactConnectWithIpAddress){

                // check if ip address is available then get printer status
                Utilities.isHostAvailable(
                        UserDefaultManager.transactPrinterStationConnectedIPAddress,
                        9100,
                        2000){
                    isReachable ->
                    if (isReachable) {
                        transactPrinterHelper.getAllPrinterStatuses(printableBox, printerStatusInterface)
                    } else {
                        // An unreachable host is reported through onPrinterNotConnected, as in the
                        // listing branch below; the statuses built here (left and right -1, external
                        // -40) are not passed on, since the interface's onSuccess takes none.
                        val statuses = PrinterStatus()
                        statuses.leftPrinterStatus = -1
                        statuses.leftPrinterErrorCode = -1
                        statuses.rightPrinterStatus = -1
                        statuses.rightPrinterErrorCode = -1
                        statuses.externalPrinterStatus = -40
                        statuses.externalPrinterErrorCode = -40
                        printerStatusInterface.onPrinterNotConnected()
                    }
                }

            }else{
                // Without the address setting, the saved station must appear in the printer list
                // and also answer on port 9100. The listing needs the box's printer type; without
                // one the printer is reported as not connected, as in printer.ad.TBPrinterSDK.
                val printerType = printableBox?.printerDevice?.printerTypeId?.let {
                    AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).printerTypeDao().getPrinterType(it)
                }
                if (printerType == null) {
                    printerStatusInterface.onPrinterNotConnected()
                    return
                }
                listAllPrinter(printerType, object : PrinterListInterface {
                        override fun onListPrintersResults(printersList: List<OpsPrinterDevice>) {
                        if (printersList.isEmpty()) {
                            printerStatusInterface.onPrinterNotConnected()
                        } else {
                            var printerStation: OpsPrinterDevice? = null
                            for (di in printersList) {
                                // Both the saved id and the saved address must match; the first
                                // matching entry wins.
                                if (di.PRID == UserDefaultManager.transactPrinterStationConnectedId
                                        && di.deviceAddress ==
                                                UserDefaultManager.transactPrinterStationConnectedIPAddress) {
                                    printerStation = di
                                    break
                                }
                            }
                            // An empty list, no matching entry, or an unreachable host all end in
                            // onPrinterNotConnected.
                            if (printerStation == null) {
                                printerStatusInterface.onPrinterNotConnected()
                            } else {
                                Utilities.isHostAvailable(
                                        UserDefaultManager.transactPrinterStationConnectedIPAddress,
                                        9100,
                                        2000){
                                    isReachable ->
                                    if (isReachable) {
                                        transactPrinterHelper.getAllPrinterStatuses(printableBox, printerStatusInterface)
                                    } else {
                                        printerStatusInterface.onPrinterNotConnected()
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    override fun getAllPrinterStatuses(prId: Int, printerListInterface: TBPrinterSDKInterface.StatusInterface) {
        transactPrinterHelper.getAllPrinterStatuses(prId, printerListInterface)
    }

    override fun printCurrentLabel(prId: Int, bitmap: Bitmap?, labNum: Int, dateTime: String) {
        transactPrinterHelper.printCurrentLabel(prId, bitmap, labNum, dateTime)
    }

    /**
     * Cancels all printer jobs.
     */
    override fun clickCancelAll() {
        transactPrinterHelper.clickCancelAll()
    }

    override fun doConnectService(onServiceConnectionListener: OnServiceConnectionListener) {
        transactPrinterHelper.doConnectService(onServiceConnectionListener)
    }

    override fun listAllPrinter(printerType: PrinterType, printerListInterface: PrinterListInterface) {
        transactPrinterHelper.listAllPrinters(printerType, printerListInterface)
    }

    // Reconnect to service
    override fun reconnectToService(onServiceConnectionListener: OnServiceConnectionListener?, printerType: PrinterType?, ipAddress: String?) {
        transactPrinterHelper.reConnectService(onServiceConnectionListener, printerType, ipAddress)
    }

    // disconnect from the service
    override fun disconnectFromService() {
        transactPrinterHelper.doDisconnectService()
    }

    override fun setPrinterStatus(printerType: PrinterType?, opsPrinterDevice: OpsPrinterDevice, onAllowed: () -> Unit) {
        transactPrinterHelper.setTrayStatuses(printerType, opsPrinterDevice, onAllowed)
    }

    override fun subscribeToPrinterStatusUpdate(prId: Int, printerListInterface: TBPrinterSDKInterface.StatusInterface) {
        transactPrinterHelper.subscribeToPrinterStatusUpdate(prId, printerListInterface)
    }

    override fun stopStatusUpdate() {
        transactPrinterHelper.stopStatusUpdate()
    }

    companion object {

        var INSTANCE: TBPrinterSDK? = null

        /**
         * Synchronized so concurrent first calls still produce one instance.
         */
        @Synchronized
        fun getInstance(): TBPrinterSDK {
            if (INSTANCE == null) {
                INSTANCE = TBPrinterSDK()
            }
            return INSTANCE!!
        }
    }

}
