package com.bridabex.goops.printer

import androidx.annotation.Keep

/**
 * This class provides bundle keys that need to send to PrinterService
 *
 */
@Keep
interface TBPrinterCommandsInterface {
    /**
     * status code between printer and user, return SUCCESS
     *
     */
    val statusSuccess: Int

    /**
     * status code returned when the device cannot be resolved
     *
     */
    val statusCannotResolveDevice: Int
    /**
     * The terminal device ID
     *
     */
    val terminalId: Int

    /**
     * Left and right internal printer IDs pair with leftPRID and rightPRID in TBDeviceInfo.
     */
    val internalLeftPrinterId: Int

    val internalRightPrinterId: Int

    /** The workstation ID  */
    val workstationId: Int

    /** The external networking printers ID  */
    val externalPrinterId: Int
    /**
     * Keep is applied so these property names survive shrinking when read by name.
     */
    val ithacaDeviceId: Int

    /**
     * The USB vendor ID
     *
     */
    val deviceVendorId: Int
}
