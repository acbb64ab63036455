/*
 * Holds the status and error codes reported for one printer tray, flags for which tray it is, and
 * a TrayStatus derived from those codes.
 */
package com.bridabex.goops.entity.printer

import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.utilities.Flavor

class PrinterTrayStatus {
    var prId: Int? = null

    var printerStatusCode: Int? = null
    var printerStatusErrorCode: Int? = null

    var printerErrorCode: Int  = 0

    var isLeftTray: Boolean = false
    var isRightTray: Boolean = false
    var isExternalTray: Boolean = false

    /**
     * Recomputed on every read. Error code 160 or -44, or one equal to the external SDK's
     * unresolved-device code, gives NOT_INSTALLED. Otherwise status 24 gives READY, and anything
     * else gives NOT_READY. The SDK is only looked up in the BohaOps flavor; elsewhere it is null
     * and the third check never matches.
     */
    val printerStatus: Parameters.TrayStatus get() {
        val externalPrinterSdk = if (Flavor.isBohaOps()) PrinterSDKFactory().getTBPrinterCommands() else null

        return when {
            printerStatusErrorCode == 160 ||
            printerStatusErrorCode == -44 ||
            (printerStatusErrorCode != null && printerStatusErrorCode == externalPrinterSdk?.statusCannotResolveDevice) -> Parameters.TrayStatus.NOT_INSTALLED
            printerStatusCode == 24 -> Parameters.TrayStatus.READY
            else -> Parameters.TrayStatus.NOT_READY
        }
    }

    /**
     * Compares only the id and the three codes, ignoring the tray flags. A null other always gives
     * false, because the non-null printerErrorCode cannot equal null.
     */
    fun areEqual(other: PrinterTrayStatus?): Boolean {
        return prId == other?.prId &&
                printerStatusCode == other?.printerStatusCode &&
                printerStatusErrorCode == other?.printerStatusErrorCode &&
                printerErrorCode == other?.printerErrorCode
    }
}
