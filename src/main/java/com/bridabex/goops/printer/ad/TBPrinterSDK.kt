/*
 * Delegates every TB printer SDK call to a TBPrinterHelper looked up from the application context
 * at call time; when no helper comes back, the call does nothing and no callback fires. Only the
 * PrintableBox status query adds logic of its own. On non-Boha terminals, for devices not
 * connected by IP and while label bitmaps are not saved, it first lists printers of the box's
 * type. It then requires a CONNECTED database entry before asking the helper for statuses.
 */
package com.bridabex.goops.printer.ad

import android.content.Context
import android.graphics.Bitmap
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OnServiceConnectionListener
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printer.PrinterListInterface
import com.bridabex.goops.printer.TBPrinterSDKInterface
import com.bridabex.goops.printer.TBPrinterSDKInterface.PrinterStatusInterface
import com.bridabex.goops.printer.TBPrinterSDKInterface.StatusInterface
import com.bridabex.goops.subventory.SubWayApplication

class TBPrinterSDK private constructor() : TBPrinterSDKInterface{

    companion object {
        var INSTANCE:TBPrinterSDK? = null
        /**
         * The private constructor forces all access through here, and synchronization keeps racing
         * first calls from creating two instances.
         */
        @Synchronized
        fun getInstance(): TBPrinterSDK {
            if (INSTANCE == null)
                INSTANCE = TBPrinterSDK()
            return INSTANCE!!
        }
    }

    /**
     * Looked up on every call rather than stored, so each method below uses whatever helper is
     * returned at that moment.
     */
    private fun getTransactPrinterHelper(): TBPrinterHelper? {
        return TBPrinterHelper.getTransactPrinterHelper(SubWayApplication.getAppContext())
    }

    override fun connectToPrinter(context: Context?) {
        getTransactPrinterHelper()?.connectToPrinter(context)
    }

    override fun getAllPrinterStatuses(printableBox: PrintableBox?, printerStatusInterface: PrinterStatusInterface, context: Context?) {
        // With a null context nothing happens, and the listener receives no callback at all.
        context?.let { mContext ->
            val opsPrinterDeviceDao = AppDatabase.getAppDatabase(mContext).opsPrinterDeviceDao()
            // Printers not reached by IP on non-Boha terminals must match a connected device before querying
            if (!UserDefaultManager.saveLabelBitmap && !(DeviceIdHelper.isBohaTerminal || DeviceIdHelper.isBohaUsbTerminal)
                && printableBox?.printerDevice?.connectedWithIpAddress != true) {
                val mPrinterType = printableBox?.printerDevice?.printerTypeId
                // Checking printableBox again lets it smart-cast for the calls below. A box
                // without a device or printer type id is reported as not connected.
                if (printableBox == null || printableBox.printerDevice == null || mPrinterType == null) {
                    printerStatusInterface.onPrinterNotConnected()
                    return
                }
                // A type id with no matching database row is also treated as not connected.
                val printerType = AppDatabase.getAppDatabase(mContext).printerTypeDao().getPrinterType(mPrinterType)
                if (printerType == null) {
                    printerStatusInterface.onPrinterNotConnected()
                    return
                }
                listAllPrinter(printerType, object : PrinterListInterface {
                    override fun onListPrintersResults(printerLists: List<OpsPrinterDevice>) {
                        if (printerLists.isNotEmpty()) {
                            // Statuses are fetched only if some listed printer's PRID has a
                            // CONNECTED row in the DAO. For example, three listed printers with
                            // none stored as CONNECTED end in onPrinterNotConnected.
                            if (printerLists.firstOrNull { opsPrinterDeviceDao.getByPrid(it.PRID, "CONNECTED") != null } != null) {
                                getTransactPrinterHelper()?.getAllPrinterStatuses(printableBox, printerStatusInterface)
                            } else {
                                printerStatusInterface.onPrinterNotConnected()
                            }
                        } else {
                            printerStatusInterface.onPrinterNotConnected()
                        }
                    }
                })
                // Leaves the let block so the direct query below does not also run; the result
                // arrives only through the list callback.
                return@let
            }
            // Reached on Boha or Boha USB terminals, when label bitmaps are saved, or when
            // connectedWithIpAddress is exactly true; null counts as not connected.
            getTransactPrinterHelper()?.getAllPrinterStatuses(printableBox, printerStatusInterface)
        }
    }

    override fun getAllPrinterStatuses(prId: Int, printerListInterface: StatusInterface) {
        getTransactPrinterHelper()?.getAllPrinterStatuses(prId, printerListInterface)
    }

    override fun printCurrentLabel(prId: Int, bitmap: Bitmap?, labNum: Int, dateTime: String) {
        getTransactPrinterHelper()?.printCurrentLabel(prId, bitmap, labNum, dateTime)
    }

    override fun clickCancelAll() {
        getTransactPrinterHelper()?.clickCancelAll()
    }

    override fun doConnectService(onServiceConnectionListener: OnServiceConnectionListener) {
        getTransactPrinterHelper()?.doConnectService(onServiceConnectionListener)
    }

    /**
     * Used by the status check above; the helper hands its results to the given listener.
     */
    override fun listAllPrinter(printerType: PrinterType, printerListInterface: PrinterListInterface) {
        getTransactPrinterHelper()?.listAllPrinters(printerType, printerListInterface)
    }

    override fun reconnectToService(onServiceConnectionListener: OnServiceConnectionListener?, printerType: PrinterType?, ipAddress: String?) {
        getTransactPrinterHelper()?.reConnectService(onServiceConnectionListener, printerType, ipAddress)
    }


    override fun disconnectFromService() {
        getTransactPrinterHelper()?.doDisconnectService()
    }

    override fun subscribeToPrinterStatusUpdate(prId: Int, printerListInterface: StatusInterface) {
        getTransactPrinterHelper()?.subscribeToPrinterStatusUpdate(prId, printerListInterface)
    }

    override fun stopStatusUpdate() {
        getTransactPrinterHelper()?.stopStatusUpdate()
    }

    override fun setPrinterStatus(printerType: PrinterType?, opsPrinterDevice: OpsPrinterDevice, onAllowed: () -> Unit) {
        getTransactPrinterHelper()?.setTrayStatuses(printerType, opsPrinterDevice, onAllowed)
    }

}
