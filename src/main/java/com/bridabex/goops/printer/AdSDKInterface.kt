/*
 * Contract for a printer SDK that prints a bitmap a given number of times to a device chosen by
 * MAC address and tray. It also manages the device's lifecycle: create, query status and
 * connection, resync, cancel and erase.
 */
package com.bridabex.goops.printer

import android.content.Context
import android.graphics.Bitmap

import com.bridabex.goops.entity.customlabel.LabelTemplateModel

interface AdSDKInterface {

    /**
     * labelResult defaults to null, so callers without a label template can leave it out; the
     * Boolean return reports whether printing went ahead.
     */
    fun print(
        context: Context,
        bitmap: Bitmap?,
        count: Int,
        macAddress: String,
        tray: OpsPrinterDevice.Tray,
        labelResult: LabelTemplateModel? = null
    ): Boolean

    fun cancelPrint(deviceAddress: String)
    fun eraseDevice(deviceAddress: String?)
    fun getStatus(macAddress: String): Int?
    fun isConnected(macAddress: String): Boolean
    fun createDevice(context: Context, deviceName: String?, deviceAddress: String): Boolean?
    fun createWifiDevice(context: Context)
    fun resync(macAddress: String)

}
