package com.bridabex.goops.printer

import android.content.Context
import android.graphics.Bitmap

import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.entity.printer.PrinterTrayStatus
import com.bridabex.goops.parameters.Parameters

interface TBPrinterSDKInterface {
    fun connectToPrinter(context: Context?)

    fun disconnectFromService()

    fun doConnectService(onServiceConnectionListener: OnServiceConnectionListener)

    fun listAllPrinter(printerType: PrinterType, printerListInterface: PrinterListInterface)

    fun clickCancelAll()


    /**
     * Every argument is optional; callers may reconnect without a listener, printer type or
     * address.
     */
    fun reconnectToService(onServiceConnectionListener: OnServiceConnectionListener? = null, printerType: PrinterType? = null, ipAddress: String? = null)

    /**
     * onAllowed takes no arguments, so no failure reason reaches the caller through it.
     */
    fun setPrinterStatus(printerType: PrinterType?, opsPrinterDevice: OpsPrinterDevice, onAllowed: () -> Unit)

    fun subscribeToPrinterStatusUpdate(prId: Int, printerListInterface: StatusInterface)

    fun stopStatusUpdate()

    /**
     * return list of PrinterTrayStatus, PrinterTrayStatus.currentStatus should be match prId
     */
    fun getAllPrinterStatuses(prId: Int, printerListInterface: StatusInterface)

    /**
     * The listener may be null, in which case no connected or not-connected result can be
     * delivered.
     */
    fun getAllPrinterStatuses(printableBox: PrintableBox?, printerStatusInterface: PrinterStatusInterface, context: Context?)

    /**
     * use when you need to print label to the printer
     * prId is id associated with the printer
     * bitmap is ready to print bitmap
     * labNum is index of batch of labels
     * dateTime is represented date time of expire label day
     */
    fun printCurrentLabel(prId: Int, bitmap: Bitmap?, labNum: Int, dateTime: String)

    interface PrinterTrayInterface {
        fun onSuccess(status: Parameters.TrayStatus?)

        fun onError()
    }

    interface StatusInterface {
        fun onSuccess(statusList: List<PrinterTrayStatus?>?)
    }

    interface PrinterStatusInterface {
        fun onSuccess()

        fun onPrinterNotConnected()
    }

}
