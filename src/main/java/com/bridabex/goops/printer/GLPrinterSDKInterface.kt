/*
 * Declares what a label printer SDK must provide: connecting by MAC address, Wi-Fi address and
 * port, or an OpsPrinterDevice, opening and closing the port, checking connection state and
 * printing a bitmap. It also exposes the SDK's broadcast action names and numeric state codes so
 * callers can read the SDK's events without knowing which SDK sits behind it.
 */
package com.bridabex.goops.printer

import android.content.Context
import android.graphics.Bitmap

import com.bridabex.goops.parameters.Parameters

interface GLPrinterSDKInterface {
    fun connectToDevice(context: Context, macAddress: String)
    fun connectToDeviceViaWifi(context: Context, ipAddress: String?, port: String)
    fun connectToDevice(context: Context, nomeGoDevice: OpsPrinterDevice)
    fun isConnected(macAddress: String): Boolean
    val isConnected: Boolean
    fun isDeviceConnectionFactoryManagerAvailable(): Boolean
    fun closePort()
    fun openPort()
    /**
     * Returns whether the print was accepted; printOptions defaults to a new
     * PrintableModuleOptions when the caller passes none.
     */
    fun print(context: Context, bmp: Bitmap, printQuantity: Int, printType: Parameters.PrintType?, printOptions: PrintableModuleOptions = PrintableModuleOptions()) : Boolean

    val actionConnectionState: String
    val actionUsbPermission: String
    val actionQueryPrinterState: String

    /**
     * Numeric codes each SDK maps to its own values, so callers compare against these rather than
     * literals.
     */
    val connectionStateConnected: Int
    val connectionStateConnecting: Int
    val connectionStateFailed: Int
    val connectionStateDisconnect: Int
    val messageUpdateParameterValue: Int
    val connectPrinterValue : Int
    val stateDisconnectValue : Int
    val printerCommandErrorValue: Int
    val stateString: String
}
