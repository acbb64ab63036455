/*
 * Classifies the running device once and caches the result for the whole process. With the BOHA
 * flavor it lists attached USB devices and compares their product ids with the terminal,
 * workstation and Ithaca ids from the printer commands; with the GO flavor it checks whether
 * Build.MODEL contains "9418". The is-functions and their JvmName properties all read the cached
 * type, and resetDeviceType recomputes it.
 */
package com.bridabex.goops.printer

import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Build

import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor

object DeviceIdHelper {

    enum class DeviceType {
        BOHA_TERMINAL,
        BOHA_USB_TERMINAL,
        AV_9418,
        NORMAL
    }

    /**
     * Null until first asked for or reset; getType fills it on demand.
     */
    private var type: DeviceType? = null

    /**
     * Recomputes the type, for when attached USB hardware may have changed since the cached check.
     */
    fun resetDeviceType() {
        type = fetchDeviceType(SubWayApplication.getAppContext())
    }

    private fun getType(): DeviceType {
        return type ?: run {
            val new = fetchDeviceType(SubWayApplication.getAppContext())
            type = new
            new
        }
    }

    /**
     * Properties mirror the functions; JvmName gives Java callers distinct getter names that do
     * not clash with the functions.
     */
    val isBohaTerminal: Boolean @JvmName("bohaTerminal") get() = isBohaTerminal()
    val isBohaUsbTerminal: Boolean @JvmName("bohaUsbTerminal") get() = isBohaUsbTerminal()
    val is9418: Boolean @JvmName("av9418") get() = is9418()
    val isNormalDevice: Boolean @JvmName("normalDevice") get() = isNormalDevice()

    fun isBohaTerminal(): Boolean {
        return getType() == DeviceType.BOHA_TERMINAL
    }

    fun isBohaUsbTerminal(): Boolean {
        return getType() == DeviceType.BOHA_USB_TERMINAL
    }

    fun is9418(): Boolean {
        return getType() == DeviceType.AV_9418
    }

    fun isNormalDevice(): Boolean {
        return getType() == DeviceType.NORMAL
    }

    /**
     * Reads the cached field directly, so it returns false until getType or resetDeviceType has
     * set the type.
     */
    fun isTerminalRegistration(): Boolean {
        return type == DeviceType.BOHA_TERMINAL || type == DeviceType.AV_9418
    }

    private fun fetchDeviceType(context: Context): DeviceType {
        return when {
            // Terminal is checked before the USB workstation or Ithaca ids, so a device matching
            // both is classed BOHA_TERMINAL.
            Flavor.isBohaOps() -> {
                if (checkIfTerminal(context)) {
                    DeviceType.BOHA_TERMINAL
                } else if (hasUsbConnection(context)) {
                    DeviceType.BOHA_USB_TERMINAL
                } else {
                    DeviceType.NORMAL
                }
            }

            Flavor.isGoOps() -> {
                val model = Build.MODEL
                if (model.contains("9418")) {
                    DeviceType.AV_9418
                } else {
                    DeviceType.NORMAL
                }
            }
            else -> DeviceType.NORMAL
        }
    }

    private fun checkIfTerminal(context: Context): Boolean {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        return usbManager.deviceList.values.any { device->
            device.productId == PrinterSDKFactory().tbPrinterCommands?.terminalId
        }
    }

    private fun hasUsbConnection(context: Context): Boolean {
        return isWorkstationWithUsbConnection(context) || isIthacaWithUsbConnection(context)
    }

    private fun isWorkstationWithUsbConnection(context: Context): Boolean {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        return usbManager.deviceList.values.any { device ->
            device.productId == PrinterSDKFactory().tbPrinterCommands?.workstationId
        }
    }

    private fun isIthacaWithUsbConnection(context: Context): Boolean {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        return usbManager.deviceList.values.any { device ->
            device.productId == PrinterSDKFactory().tbPrinterCommands?.ithacaDeviceId
        }
    }

}
