/*
 * Provides fixed status codes, device ids and printer ids as a lazily created singleton. The left
 * and right internal printer ids depend on the terminal: Boha terminals get fixed values, and
 * other terminals read tray ids from the first device listed as CONNECTED.
 */
package com.bridabex.goops.printer.ad

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.TBPrinterCommandsInterface
import com.bridabex.goops.subventory.SubWayApplication

class TBPrinterCommands : TBPrinterCommandsInterface{

    val opsPrinterDeviceDao: OpsPrinterDeviceDao

    init {
        // Resolved once at construction from the application context, so the application must be
        // initialized before the first getInstance call.
        opsPrinterDeviceDao = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).opsPrinterDeviceDao()
    }

    override val statusSuccess: Int
        get() = 0

    override val statusCannotResolveDevice: Int
        get() = -40

    override val deviceVendorId: Int
        get() = 1555

    override val terminalId: Int
        get() = 38912

    override val workstationId: Int
        get() = 39168

    override val ithacaDeviceId: Int
        get() = 36864

    // Off Boha terminals the id comes from the first tray of the first connected device
    override val internalLeftPrinterId: Int
        get() {
            if(DeviceIdHelper.isBohaTerminal)
                return 1
            // Any missing link in the chain, or an id that is not an Int, yields -1.
            return OpsPrinterDevice.getDevices("CONNECTED")?.firstOrNull()?.trays?.firstOrNull()?.id as? Int ?: -1
        }

    // Off Boha terminals the id comes from the second tray of the first connected device
    override val internalRightPrinterId: Int
        get() {
            if(DeviceIdHelper.isBohaTerminal)
                return 0
            // getOrElse gives null when the device has fewer than two trays, so a one-tray device
            // yields -2 instead of throwing.
            return OpsPrinterDevice.getDevices("CONNECTED")?.firstOrNull()?.trays?.getOrElse(1) {
                return@getOrElse null }?.id as? Int ?: -2
        }

    override val externalPrinterId: Int
        get() = 8

    companion object {
        var INSTANCE: TBPrinterCommands? = null

        @Synchronized
        fun getInstance(): TBPrinterCommands {
            // Synchronized so concurrent first calls cannot build two instances.
            if (INSTANCE == null)
                INSTANCE = TBPrinterCommands()

            return INSTANCE!!
        }
    }

}
