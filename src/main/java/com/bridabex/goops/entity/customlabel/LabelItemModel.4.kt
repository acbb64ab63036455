/*
 * Defines a serializable label field model and helpers that turn raw values into label text.
 * Barcodes are padded or cut to a fixed width. Net weights are scaled by a percentage, then passed
 * from handleExtraNetWeight through calculateNetWeight to formatNetWeightValue, which picks a
 * UomConverter method. A separate helper adjusts a number by an operation code and operand. None
 * of the helpers share state.
 */
package com.bridabex.goops.entity.customlabel

import android.content.Context
import android.text.format.DateFormat
import androidx.annotation.Keep
import com.bridabex.checklist.utilities.usDefault
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.kiosk.NomeStore
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.entity.PreppingThawingPrintItem
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UomConverter
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.convertStringHHMMAtoCalendar
import com.bridabex.goops.utilities.convertTo12HourString
import com.bridabex.goops.utilities.convertTo24HourString
import com.bridabex.goops.utilities.formatToMMDDYY
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Keep
data class LabelItemModel(
        var type: String? = null,
        val pivot: PivotModel? = null,
        val font: String? = null,
        val fields: String? = null,
        val uomFormat: String? = null,
        val value: String? = null,
        val preText: String? = null,
        val postText: String? = null,
        val trueText: String? = null,
        val falseText: String? = null,
        val precision: Int? = null,
        val show: Boolean? = true,
		val allFontSize: List<String>? = null,
		val allFonts: List<String>? = null,
        @Transient val percentage: Float? = null,
        @Transient val fromTime: String? = null,
        @Transient val toTime: String? = null,
        @Transient val isSelected: Boolean? = null,
        @Transient var previous: Boolean? = null,
        val showUom: Boolean? = true,
        val entity: LabelEntityModel? = null,
        val number: String? = null,
        val formatter: Number? = null,
        val compositeFields: List<LabelItemModel>? = null,
        val operator: Float? = null,
        val operation: Int? = null,
        val focusable: Boolean? = true,
        val uomGlobalFormat: Boolean? = true,
        val uomButton: Boolean? = false,
        val alignment: String? = null,
        val isBold: String? = null,
        val uomPivotEntity: LabelItemModel? = null
) : ICustomLabelField, Serializable



fun LabelItemModel.handleBarcodeValue(barcode: String): String {
    return if (barcode.isNotEmpty()) {
        // The formatter is truncated to an Int. With a formatter of 6, "123" becomes "000123" and
        // "12345678" becomes "123456".
        formatter?.toInt()?.let { mFormatter ->
            if (barcode.length < mFormatter) {
                barcode.padStart(mFormatter, '0') // Left-pad with zeros
            } else {
                barcode.substring(0, mFormatter) // Truncate the barcode to the formatter length
            }
        } ?: barcode // If formatter is null, just use the barcode as-is
    } else "" // If barcode is empty, return an empty string
}





private fun LabelItemModel.handleExtraNetWeight(entityValue: NomeExtra): String {
	// A null percentage means the full weight. A netWeight of 200 at 50 percent gives 100, and a
	// null netWeight stays null.
	val percentageValue = percentage ?: 100f
    val calculatedQuantity = entityValue.netWeight?.times(percentageValue / 100)
    return calculateNetWeight(calculatedQuantity, entityValue.netWeightValue, uomFormat, precision, showUom, entityValue.netWeightUom)
}

private fun calculateNetWeight(netWeight: Float?, netWeightValue: String?, uomFormat: String?, precision: Int?, showUom: Boolean?, netWeightUom: String?): String {
    // The raw netWeightValue text is used only when there is no numeric weight. A Float such as
    // 100f prints as "100.0".
    val mNetWeightValue = netWeight?.toString() ?: netWeightValue
    // Formatting needs both a format and a numeric weight. Otherwise the text is joined to the
    // unit, for example "250" and "g" give "250g" when showUom is true.
    return if (uomFormat != null && netWeight != null) {
        formatNetWeightValue(netWeight.toDouble(), uomFormat, precision, showUom, netWeightUom)
    } else (mNetWeightValue ?: "") + if (showUom == true && netWeightUom != null) netWeightUom else ""
}

private fun formatNetWeightValue(netWeightValue: Double?, uomFormat: String?, precision: Int?, showUom: Boolean?, netWeightUom: String?): String {
    return if (netWeightValue != null) {
        // "g" and any unrecognised format use the same call. "lb,oz" ignores showUom, and
        // "automatic" receives only the weight.
        when(uomFormat) {
            "g" -> UomConverter.calculateNetWeightFromGrams(netWeightValue, uomFormat, precision, showUom, netWeightUom)
            "lb" -> UomConverter.calculatePoundsFromGrams(netWeightValue, precision, showUom)
            "oz" -> UomConverter.calculateOuncesFromGrams(netWeightValue, precision, showUom)
            "lb,oz" -> UomConverter.calculatePoundsOunceFromGrams(netWeightValue, precision)
            "automatic" -> UomConverter.calculateAutomaticFromGrams(netWeightValue)
            else -> UomConverter.calculateNetWeightFromGrams(netWeightValue, uomFormat, precision, showUom, netWeightUom)
        }
    } else ""
}

/**
 * Applies one arithmetic step chosen by the operation code. For example, value 10 with operation 3
 * and operator 4 gives 2.5.
 */
private fun getCalculatedValue(value: Double, operation: Int?, operator: Float?): Double {
    // If either input is null, or the code is outside 0 to 3, the value comes back unchanged.
    if (operation != null && operator != null) {
        // 0 = multiply, 1 = add, 2 = subtract, 3 = divide
        return when(operation) {
            0 -> value * operator
            1 -> value + operator
            2 -> value - operator
            // The operator is widened to Double, so dividing by zero gives Infinity or NaN instead
            // of throwing.
            3 -> value / operator
            else -> value
        }
    }
    return value
}


