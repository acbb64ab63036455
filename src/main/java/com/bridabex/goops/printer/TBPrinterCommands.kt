/*
 * Supplies fixed printer status codes and vendor, terminal, workstation and device identifiers,
 * plus the left and right printer IDs. Those two IDs are worked out again on each read: fixed
 * values on a terminal device, saved user settings elsewhere. Callers share one instance through
 * the synchronized instance getter.
 */
package com.bridabex.goops.printer

import android.content.Context
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities

class TBPrinterCommands : TBPrinterCommandsInterface {

    override val statusSuccess: Int get() {
        return 0
    }

    override val statusCannotResolveDevice: Int get() {
        return -40
    }

    override val deviceVendorId: Int get() {
        return 1555
    }

    /**
     * On a terminal the left printer is always 1 and the right always 0. Elsewhere the value comes
     * from the saved setting, so two reads can differ if that setting changes.
     */
    override val internalLeftPrinterId: Int get() {
        val ret: Int
        val ctx: Context = SubWayApplication.getAppContext()
        if (Utilities.checkIfDeviceIsTerminal(ctx)) {
            ret = 1
        } else {
            ret = UserDefaultManager.transactPRIDLeft
        }
        return ret
    }

    override val internalRightPrinterId: Int get() {
        val ret:Int
        val ctx: Context = SubWayApplication.getAppContext()
        if (Utilities.checkIfDeviceIsTerminal(ctx)) {
            ret = 0
        } else {
            ret = UserDefaultManager.transactPRIDRight
        }
        return ret
    }

    override val externalPrinterId: Int get() {
        return 2
    }

    override val terminalId: Int get() = 38912

    override val workstationId: Int get() = 39168

    override val ithacaDeviceId: Int get() = 36864

    companion object {

        var INSTANCE: TBPrinterCommands? = null

        val instance: TBPrinterCommands
            /**
             * Synchronized so two threads calling at the same moment cannot each create an
             * instance.
             */
            @Synchronized get() {
                if (INSTANCE == null) {
                    INSTANCE = TBPrinterCommands()
                }
                return INSTANCE!!
            }
    }
}
