/*
 * Translates between tray ids and side names for each printer type string, and resolves a stored
 * printer type id to a printer enum through two database lookups. mapSideId turns a tray into a
 * side name, and getTraySideID turns a side name back into the value that type uses. BOHA
 * terminals and stations number their trays differently from AVERYDENNISONWIFI, so each encoding
 * has its own pair of private overloads. These overloads are chosen by argument type: a Tray picks
 * the id-to-name form and a String? picks the name-to-id form.
 */
package com.bridabex.goops.mapper

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterModel
import com.bridabex.goops.parameters.Parameters.PrinterTypeEnum
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.subventory.SubWayApplication

object PrinterSideMapper {

    /**
     * Single-sided types and unknown types report "left" whatever their tray id is. For example, a
     * BOHA_TERMINAL tray with id 0 gives "right", while the same tray on ZEBRA_ZD621R gives
     * "left".
     */
    fun mapSideId(tray: OpsPrinterDevice.Tray, printerDevice : OpsPrinterDevice): String {
        return when (printerDevice.type) {
            "BOHA_STATION" -> { getSideForTerminal(tray) }
            "BOHA_TERMINAL" -> { getSideForTerminal(tray) }
            "ITHACA" -> { "external" }
            "AVERYDENNISONBLE" -> { "left" }
            "AVERYDENNISONWIFI" -> { getSideIfInt(tray) }
            "ZEBRA_ZD621R" -> { "left" }
            "ZEBRA_ZD621R_WIFI" -> { "left" }
            "GO_LABEL_WIFI" -> { "left" }
            "GOLABELBLE" -> { "left" }
            else -> "left"
        }
    }

    // Terminal tray ids: 1 = left, 0 = right, 2 = external
    private fun getSideForTerminal(tray: OpsPrinterDevice.Tray) : String {
        // A null id or an id outside 0–2 falls back to "left".
        return tray.id?.let {
            when (it) {
                1 -> {
                    "left"
                }
                0 -> {
                    "right"
                }
                2 -> {
                    "external"
                }
                else -> "left"
            }
        } ?: run { "left" }
    }

    // Integer tray ids: 0 = left, 1 = right
    private fun getSideIfInt(tray: OpsPrinterDevice.Tray) : String {
        // Only 0 and 1 are recognised, so an id of 2 reads as "left" here even though terminals
        // treat it as "external".
        return tray.id?.let {
            when (it) {
                0 -> {
                    "left"
                }
                1 -> {
                    "right"
                }
                else -> "left"
            }
        } ?: run { "left" }
    }

    /**
     * This reverses mapSideId for the BOHA and AVERYDENNISONWIFI types and returns an Int. Several
     * other types return the device address instead, and an unknown or null device returns the
     * string "left", which is why the return type is Any.
     */
    fun getTraySideID(printerSideId : String?, printerDevice : OpsPrinterDevice?): Any {
        return when (printerDevice?.type) {
            "BOHA_STATION" -> { getSideForTerminal(printerSideId) }
            "BOHA_TERMINAL" -> { getSideForTerminal(printerSideId) }
            "ITHACA" -> { "external" }
            "AVERYDENNISONBLE" -> { printerDevice.deviceAddress }
            "AVERYDENNISONWIFI" -> { getSideIfInt(printerSideId) }
            "ZEBRA_ZD621R" -> { printerDevice.deviceAddress }
            "ZEBRA_ZD621R_WIFI" -> { printerDevice.deviceAddress }
            "GO_LABEL_WIFI" -> { printerDevice.deviceAddress }
            "GOLABELBLE" -> { printerDevice.deviceAddress }
            else -> "left"
        }
    }

    /**
     * "right" gives 0 and "external" gives 2, while null or any other name gives 1, which
     * mapSideId reads back as "left".
     */
    private fun getSideForTerminal(sideId: String?) : Int {
        return when(sideId) {
            "left" -> 1
            "right" -> 0
            "external" -> 2
            else -> 1
        }
    }

    /**
     * This encoding has no external side, so "external" and null both map to 0, meaning "left".
     */
    private fun getSideIfInt(sideId: String?) : Int {
        return when(sideId) {
            "left" -> 0
            "right" -> 1
            else -> 0
        }
    }
    /**
     * The lookup goes from the type row to its printerModelKey and then to the model row, and the
     * model name must match one of these labels exactly, including case and spacing. A missing
     * type, a missing model or an unmatched name returns null.
     */
    fun getPrinterModelByType(printerTypeId: String) : PrinterTypeEnum? {
        val printerType = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).printerTypeDao().getPrinterType(printerTypeId)
        val printerModel = getPrinterModel(printerType?.printerModelKey)
        return printerModel?.model?.let {
            when (it) {
                "Ithaca" -> {
                    PrinterTypeEnum.ITHACA
                }
                "ZEBRA ZD621R Bluetooth" -> {
                    PrinterTypeEnum.ZEBRA_ZD621R
                }
                "GoLabel BLE" -> {
                    PrinterTypeEnum.GOLABELBLE
                }
                "Avery 9442" -> {
                    PrinterTypeEnum.AVERYDENNISONBLE
                }
                "Avery 9418" -> {
                    PrinterTypeEnum.AVERYDENNISONWIFI
                }
                "ZEBRA ZD621R Wifi" -> {
                    PrinterTypeEnum.ZEBRA_ZD621R_WIFI
                }
                "GoLabel WIFI" -> {
                    PrinterTypeEnum.GO_LABEL_WIFI
                }
                "Boha Terminal" -> {
                    PrinterTypeEnum.BOHA_TERMINAL
                }
                "Boha Station" -> {
                    PrinterTypeEnum.BOHA_STATION
                }
                else -> { null }
            }
        }
    }

    /**
     * A null id returns null without opening the database.
     */
    fun getPrinterModel(id: String?) : PrinterModel? {
        return id?.let { AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).printerModelDao().getPrinterModel(it) }
    }
}
