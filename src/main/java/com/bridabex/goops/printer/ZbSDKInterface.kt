/*
 * Defines the operations on printers reached over Wi-Fi or Bluetooth. These cover creating a
 * connection, printing a bitmap, setting media mode, reading status and scanning the network.
 * Results come back through callbacks rather than return values.
 */
package com.bridabex.goops.printer

import android.content.Context
import android.graphics.Bitmap

import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.printer.ZPrinterStatus

interface ZbSDKInterface {

    interface FoundPrinterInterface {
        fun onSuccess(ipAddress: String, portNumber: Int)

        fun onCompleteScan()
    }

    /**
     * The callback receives a Boolean for the outcome of creating the device.
     */
    fun createWifiDevice(portNumber: Int?, ipAddress: String, callback: (Boolean) -> Unit)

    fun createBluetoothDevice(deviceAddress: String, printerType: String?, callback: (Boolean) -> Unit)

    fun disconnectPrinter(
        deviceAddress: String?,
        printerType: String?
    )

    /**
     * A text result is passed to the callback. The optional label template defaults to null.
     */
    fun print(
        context: Context,
        bitmap: Bitmap,
        printerDevice: OpsPrinterDevice?,
        copies: Int,
        scanRfid: Boolean,
        labelResult: LabelTemplateModel? = null,
        callback: (String) -> Unit
    )

    /**
     * The printer is identified by its address plus an optional port, the same pair used by
     * setIsDieCut.
     */
    fun setIsContinuous(
        isContinuous: Boolean,
        deviceAddress: String,
        portNumber: Int?
    )

    fun setIsDieCut(
        isDieCut: Boolean,
        deviceAddress: String,
        portNumber: Int?
    )

    fun getStatus(opsPrinterDevice: OpsPrinterDevice, callback: (ZPrinterStatus) -> Unit)

    /**
     * Each printer found is reported through onSuccess with its IP address and port.
     * onCompleteScan marks the end of the scan.
     */
    fun scanWifi(context: Context, foundPrinterInterface: FoundPrinterInterface)
}
