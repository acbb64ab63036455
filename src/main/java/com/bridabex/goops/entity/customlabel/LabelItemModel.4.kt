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

fun LabelItemModel.displayAddOnsCompositeField(context: Context, printableBox: PrintableBox): String {
    var finalDisplayValue = ""
	// Every extra entity is cast to NomeExtra; any other type throws here.
	val addOn = printableBox.extras.map { it.entity as NomeExtra }
	addOn.forEach { mExtra ->
        for (j in 1..mExtra.nbCopies) {
            compositeFields?.forEach { compositeField ->
				compositeField.entity?.selectedEntity = mExtra
				// Each composite field is rendered once per extra copy, so an extra with nbCopies
				// of 2 adds its text twice.
				var compositeValue: String = compositeField.prePostTextValue(context, printableBox) ?: ""
				if (compositeValue.isNotEmpty()) {
					printableBox.apply {
						// The text built so far is passed in, so the value added can depend on
						// what precedes it.
						compositeValue = getCompositeValue(context, finalDisplayValue, compositeValue, compositeField, labelCustomData.spannableItems, tray?.trayType)
					}
					finalDisplayValue += compositeValue
				}
            }
        }
	}
    return finalDisplayValue
}


fun LabelItemModel.handleBarcodeValue(barcode: String): String {
    return if (barcode.isNotEmpty()) {
        // The formatter is truncated toward zero, e.g. 5.9 gives a width of 5; "123" with width 5
        // becomes "00123", and "1234567" becomes "12345".
        formatter?.toInt()?.let { mFormatter ->
            if (barcode.length < mFormatter) {
                barcode.padStart(mFormatter, '0') // Left-pad with zeros
            } else {
                barcode.substring(0, mFormatter) // Truncate the barcode to the formatter length
            }
        } ?: barcode // If formatter is null, just use the barcode as-is
    } else "" // If barcode is empty, return an empty string
}

fun LabelItemModel.handleConditionalTextWithPrintTime(): String {
	val calendarFromTime = if (fromTime.isNullOrEmpty()) null else convertStringHHMMAtoCalendar(fromTime)
	val calendarToTime = if (toTime.isNullOrEmpty()) null else convertStringHHMMAtoCalendar(toTime)

	return if (calendarFromTime != null && calendarToTime != null) {
		val nowHour = Calendar.getInstance(usDefault(Locale.getDefault()))
		// Non-negative product means now lies between the two times
		val isInBetween = calendarFromTime.compareTo(nowHour).times(nowHour.compareTo(calendarToTime)) >= 0
		if (isInBetween) value ?: "" else ""
	} else " "
}

fun LabelItemModel.prePostTextValue(context: Context, printableBox: PrintableBox): String? {
	var displayValue: String? = this.displayValue(context, printableBox)
	if (displayValue == null) {
		displayValue = ""
	}
	if (displayValue.isNotEmpty()) {
		displayValue = "${preText ?: ""}$displayValue${postText ?: ""}"
	}
    return displayValue
}


private fun getSelectedStore(context: Context): NomeStore? {
    // The store is only looked up while a location is selected.
    return if (SubWayApplication.selectedLocationId != null) AppDatabase.getAppDatabase(context).nomeStoreDao()
            .getMainStore(StoreManagerGoOps.currentStoreNumber(context)) else null
}

private fun getTimeDataFromEntity(preppingThawingPrintItem: PreppingThawingPrintItem): ArrayList<Pair<String, Double>> {
    return preppingThawingPrintItem.preppingThawingTimeData
}

private fun formatDateTime(context: Context, date: Date): String {
    // Follows the device's 12 or 24 hour setting, e.g. 13:05 in 24 hour mode.
    val is24HrFormat = DateFormat.is24HourFormat(context)
    val time = if (is24HrFormat) convertTo24HourString(date) else convertTo12HourString(date)
    return formatToMMDDYY(date) + " $time"
}

private fun formatDateTimeWithEOD(context: Context, entityValue: Any, date: Date): String {
    val is24HrFormat = DateFormat.is24HourFormat(context)
    var time = if (is24HrFormat) convertTo24HourString(date) else convertTo12HourString(date)
    // Throws ClassCastException if entityValue is not a PreppingThawingPrintItem; a true endOfDay
    // replaces the clock time with EOD but keeps the date.
    if ((entityValue as PreppingThawingPrintItem).endOfDay == true) {
        time = "EOD".uppercase()
    }
    return "${formatToMMDDYY(date)} $time"
}

private fun LabelItemModel.handleExtraNetWeight(entityValue: NomeExtra): String {
	val percentageValue = percentage ?: 100f
    // A null percentage means the full weight, e.g. 200 with percentage 25 gives 50.
    val calculatedQuantity = entityValue.netWeight?.times(percentageValue / 100)
    return calculateNetWeight(calculatedQuantity, entityValue.netWeightValue, uomFormat, precision, showUom, entityValue.netWeightUom)
}

private fun calculateNetWeight(netWeight: Float?, netWeightValue: String?, uomFormat: String?, precision: Int?, showUom: Boolean?, netWeightUom: String?): String {
    // A computed weight takes precedence over the stored text value.
    val mNetWeightValue = netWeight?.toString() ?: netWeightValue
    // Unit formatting needs both a format and a numeric weight; otherwise the raw value is shown,
    // with the unit appended only when showUom is exactly true.
    return if (uomFormat != null && netWeight != null) {
        formatNetWeightValue(netWeight.toDouble(), uomFormat, precision, showUom, netWeightUom)
    } else (mNetWeightValue ?: "") + if (showUom == true && netWeightUom != null) netWeightUom else ""
}

private fun formatNetWeightValue(netWeightValue: Double?, uomFormat: String?, precision: Int?, showUom: Boolean?, netWeightUom: String?): String {
    return if (netWeightValue != null) {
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

private fun getCalculatedValue(value: Double, operation: Int?, operator: Float?): Double {
    if (operation != null && operator != null) {
        // 0 = multiply, 1 = add, 2 = subtract, 3 = divide
        return when(operation) {
            0 -> value * operator
            1 -> value + operator
            2 -> value - operator
            // A zero operator gives Infinity or NaN rather than throwing, since this is Double
            // division.
            3 -> value / operator
            else -> value
        }
    }
    // Unknown codes or a missing operation or operator leave the value unchanged.
    return value
}


fun Float.labelFontToDp(): Float {
    // Label font units are 1.9 times dp, e.g. 19 becomes 10.
    return (this / 1.9).toFloat()
}

fun Int.dpToLabelFont(): Int {
    // Adding 0.5 rounds non-negative values to nearest, e.g. 10 dp gives 19 and 3 dp gives 6.
    return (this * 1.9 + 0.5).toInt()
}

fun Float.dpToLabelFont(): Float {
    // The 0.5 is kept with no truncation, so 10f gives 19.5f.
    return (this * 1.9 + 0.5).toFloat()
}
