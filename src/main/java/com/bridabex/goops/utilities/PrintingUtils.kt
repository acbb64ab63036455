/*
 * Supplies fixed printer size factors. The height factor is 308 only for the tray type
 * "BOHA_STATION", and 300 for any other value, including null.
 */
package com.bridabex.goops.utilities

class PrintingUtils {

    companion object {
        fun getPrinterWidthFactor(): Int {
            return 300
        }

        fun getPrinterHeightFactor(trayType: String?): Int {
            return if (trayType == "BOHA_STATION") {
                308
            } else {
                300
            }
        }
    }
}
