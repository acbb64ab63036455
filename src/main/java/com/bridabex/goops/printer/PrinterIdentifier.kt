/*
 * Classifies printer type codes by exact, case-sensitive string comparison, grouping them by
 * brand, model and link type, and maps model display labels to Parameters.PrinterTypeEnum. The
 * broad checks such as isWifiPrinter, isBluetoothPrinter and isLocationRequired are built from the
 * narrower ones, so changing a narrow check changes every check that calls it. Each comparison is
 * a plain equality test, so null or unknown types never throw and match no code; only
 * isNotWifiPrinter, being a negation, returns true for them. getNameForPrinter turns a type into a
 * localized title from string resources.
 */
package com.bridabex.goops.printer

import android.content.Context
import com.bridabex.accuops.debug.R
import com.bridabex.goops.parameters.Parameters

object PrinterIdentifier {

    fun isBOHAStation(type: String?): Boolean {
        return "BOHA_STATION" == type
    }

    fun isBOHATerminal(type: String?): Boolean {
        return "BOHA_TERMINAL" == type
    }

    /**
     * Matches both the Bluetooth and Wi-Fi codes of the ZD621R; isZebra621BluetoothPrinter matches
     * only the code without the _WIFI suffix.
     */
    fun isZebra621Printer(type: String?): Boolean {
        return "ZEBRA_ZD621R" == type || "ZEBRA_ZD621R_WIFI" == type
    }

    fun isZebra621BluetoothPrinter(type: String?): Boolean {
        return "ZEBRA_ZD621R" == type
    }

    fun isZebra411Printer(type: String?): Boolean {
        return "ZEBRA_ZD411" == type || "ZEBRA_ZD411_WIFI" == type
    }

    fun isZebra411BlueoothPrinter(type: String?): Boolean {
        return "ZEBRA_ZD411" == type
    }

    fun isZebra521Printer(type: String?): Boolean {
        return "ZEBRA_ZQ521" == type || "ZEBRA_ZQ521_WIFI" == type
    }

    fun isZebra521BlueoothPrinter(type: String?): Boolean {
        return "ZEBRA_ZQ521" == type
    }

    /**
     * Six codes in all, the same set as isZebraWifiPrinter and isZebraBluetoothPrinter together.
     */
    fun isZebraPrinter(type: String?): Boolean {
        return "ZEBRA_ZD621R" == type || "ZEBRA_ZD621R_WIFI" == type ||
                "ZEBRA_ZQ521" == type || "ZEBRA_ZQ521_WIFI" == type ||
                "ZEBRA_ZD411" == type || "ZEBRA_ZD411_WIFI" == type
    }

    fun isADPrinter(type: String?): Boolean {
        return "AVERYDENNISONBLE" == type || "AVERYDENNISONWIFI" == type
    }

    fun isADBlePrinter(type: String?): Boolean {
        return "AVERYDENNISONBLE" == type
    }

    private fun isGoLabel(type: String?): Boolean {
        return "GOLABELBLE" == type
    }

    private fun isFilePrinter(type: String?): Boolean {
        return "EMULATOR" == type
    }

    fun isADWifiPrinter(type: String?): Boolean {
        return "AVERYDENNISONWIFI" == type
    }

    fun isZebraWifiPrinter(type: String?): Boolean {
        return "ZEBRA_ZD621R_WIFI" == type || "ZEBRA_ZD411_WIFI" == type ||
                "ZEBRA_ZQ521_WIFI" == type
    }

    fun isZebraBluetoothPrinter(type: String?): Boolean {
        return "ZEBRA_ZD621R" == type || "ZEBRA_ZD411" == type ||
                "ZEBRA_ZQ521" == type
    }

    /**
     * Wi-Fi here means BOHA_STATION or a Zebra _WIFI code; AVERYDENNISONWIFI and GO_LABEL_WIFI are
     * not included, so isNotWifiPrinter returns true for them.
     */
    fun isWifiPrinter(type: String?): Boolean {
        return "BOHA_STATION" == type || isZebraWifiPrinter(type)
    }

    /**
     * AVERYDENNISONBLE plus the three Zebra codes without _WIFI; GOLABELBLE is covered by
     * isBLEPrinter instead.
     */
    fun isBluetoothPrinter(type: String?): Boolean {
        return isADBlePrinter(type) || isZebraBluetoothPrinter(type)
    }

    fun isBLEPrinter(type: String?): Boolean {
        return isGoLabel(type)
    }

    /**
     * True for GOLABELBLE, AVERYDENNISONBLE and the three Zebra Bluetooth codes.
     */
    fun isLocationRequired(type: String?): Boolean {
        return isBLEPrinter(type) || isBluetoothPrinter(type)
    }

    /**
     * Null or unrecognized types count as not Wi-Fi and return true.
     */
    fun isNotWifiPrinter(type: String?): Boolean {
        return !isWifiPrinter(type)
    }

    /**
     * Exact label match: for example "Avery 9442" yields AVERYDENNISONBLE and "ZEBRA ZD411
     * Bluetooth" yields ZEBRA_ZD411, while null, different casing or any other label yields null.
     */
    fun getPrinterTypeFromModel(model: String?): Parameters.PrinterTypeEnum? {
        return when (model) {
            "Ithaca" -> Parameters.PrinterTypeEnum.ITHACA
            "GoLabel BLE" -> Parameters.PrinterTypeEnum.GOLABELBLE
            "ZEBRA ZD411 Wifi" -> Parameters.PrinterTypeEnum.ZEBRA_ZD411_WIFI
            "ZEBRA ZD621R Wifi" -> Parameters.PrinterTypeEnum.ZEBRA_ZD621R_WIFI
            "ZEBRA ZQ521 Wifi" -> Parameters.PrinterTypeEnum.ZEBRA_ZQ521_WIFI
            "Avery 9418" -> Parameters.PrinterTypeEnum.AVERYDENNISONWIFI
            "Avery 9442" -> Parameters.PrinterTypeEnum.AVERYDENNISONBLE
            "GoLabel WIFI" -> Parameters.PrinterTypeEnum.GO_LABEL_WIFI
            "Boha Station" -> Parameters.PrinterTypeEnum.BOHA_STATION
            "ZEBRA ZD411 Bluetooth" -> Parameters.PrinterTypeEnum.ZEBRA_ZD411
            "Boha Terminal" -> Parameters.PrinterTypeEnum.BOHA_TERMINAL
            "ZEBRA ZD621R Bluetooth" -> Parameters.PrinterTypeEnum.ZEBRA_ZD621R
            "ZEBRA ZQ521 Bluetooth" -> Parameters.PrinterTypeEnum.ZEBRA_ZQ521
            "EMULATOR" -> Parameters.PrinterTypeEnum.EMULATOR
            else -> null
        }
    }

    /**
     * EMULATOR is the only code that both this and canBeConnectedToBOHA accept.
     */
    fun canBeConnectedToGO(printerType: String?): Boolean {
        return printerType == "GOLABELBLE" || printerType == "AVERYDENNISONBLE" ||
                printerType == "ZEBRA_ZD621R" || printerType == "ZEBRA_ZD621R_WIFI" ||
                printerType == "ZEBRA_ZD411" || printerType == "ZEBRA_ZD411_WIFI" ||
                printerType == "ZEBRA_ZQ521" || printerType == "ZEBRA_ZQ521_WIFI" ||
                printerType == "EMULATOR"
    }

    fun canBeConnectedToBOHA(printerType: String?): Boolean {
        return printerType == "BOHA_STATION" || printerType == "EMULATOR"
    }

    /**
     * The canBeConnectedToGO set plus AVERYDENNISONWIFI.
     */
    fun requireWhiteBackground(type: String?): Boolean {
        return type == "AVERYDENNISONBLE" || type == "AVERYDENNISONWIFI" ||
                type == "GOLABELBLE" ||
                type == "ZEBRA_ZD621R" || type == "ZEBRA_ZD621R_WIFI" ||
                type == "ZEBRA_ZD411" || type == "ZEBRA_ZD411_WIFI" ||
                type == "ZEBRA_ZQ521" || type == "ZEBRA_ZQ521_WIFI" ||
                type == "EMULATOR"
    }

    /**
     * Branches are tried in order and the first match wins; types matching none, such as
     * BOHA_STATION or null, fall through to an empty result.
     */
    fun getNameForPrinter(context: Context, printerType: String?): String {
        return when {
            isADBlePrinter(printerType) -> {
                context.getString(R.string.configure) + " " + context.getString(R.string.avery_dennison_bluetooth)
            }
            // Checked before the type-based branches, so when DeviceIdHelper.is9418() returns true
            // every type except AVERYDENNISONBLE gets the manager_printers title, including
            // GoLabel, EMULATOR and unknown types.
            DeviceIdHelper.is9418() -> {
                context.getString(R.string.manager_printers)
            }
            isZebraPrinter(printerType) -> {
                context.getString(R.string.manager_printers)
            }
            isGoLabel(printerType) -> {
                context.getString(R.string.configure) + " " + context.getString(R.string.go_label_bluetooth)
            }
            isFilePrinter(printerType) -> {
                context.getString(R.string.configure) + " " + context.getString(R.string.file_printer)
            }
            else -> {
                ""
            }
        }
    }
}
