/*
 * Converts between a tray's label type and a lowercase sensor name in both directions, with
 * "diecut" as the fallback each way. The string form is what the other overload reads back, so
 * "blackmark", "continuous" and "diecut" survive a round trip.
 */
package com.bridabex.goops.mapper

import com.bridabex.goops.parameters.Parameters.LabelTypeAv
import com.bridabex.goops.printer.OpsPrinterDevice

object PrinterSensorMapper {

    fun mapSensorType(tray: OpsPrinterDevice.Tray): String {
        // The tray's label type is matched on its value rather than by identity, so a null label
        // type or an unlisted value falls to the else branch and reports "diecut".
        return when (tray.labelType?.value) {
            LabelTypeAv.DIECUT.value -> {
                "diecut"
            }
            LabelTypeAv.BLACKMARK.value -> {
                "blackmark"
            }
            LabelTypeAv.CONTINUOUS.value -> {
                "continuous"
            }
            else -> {
                "diecut"
            }
        }
    }
    /**
     * The reverse lookup matches exact lowercase names only, so "Diecut", any other unknown string
     * and null all yield DIECUT.
     */
    fun mapSensorType(sensor: String?): LabelTypeAv {
         sensor?.let {
             return when(it) {
                 "diecut" -> {
                     LabelTypeAv.DIECUT
                 }
                 "continuous" -> {
                     LabelTypeAv.CONTINUOUS
                 }
                 "blackmark" -> {
                     LabelTypeAv.BLACKMARK
                 }
                 else -> {
                     LabelTypeAv.DIECUT
                 }
             }
         }?: run { return LabelTypeAv.DIECUT }
    }
}
