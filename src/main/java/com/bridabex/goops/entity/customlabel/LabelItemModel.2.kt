package com.bridabex.goops.entity.customlabel

import android.content.Context
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.manager.FontManager
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.stackedBarcorde.backend.DataBarExpanded
import com.bridabex.goops.utilities.OnBarcodeUtils
import com.bridabex.goops.utilities.computeChecksum
import com.bridabex.goops.utilities.isValidDateFormat
import com.bridabex.goops.utilities.removeNonLetterAndNonNumbers
import com.bridabex.goops.utilities.customfont.SpannableItem

// Builds the iOS-style font names and the values of composite and GS1 barcode label fields.
fun LabelItemModel.fillFontForIOS() {
    // Sizes of 86 or more give "Title" regardless of bold; from 44 up to 86 give "Header", below
    // 44 give "Normal".
    val fontSize = this.fontSize;
    if (fontSize != null) {
        this.font = if (fontSize >= 86) "Title"
        else if (fontSize >= 44)"Header${if (bold == true) "Bold" else ""}"
        else "Normal${if (bold == true) "Bold" else ""}"
    }
}

fun LabelItemModel.applyFontFromIOSIfNeeded() {
    // Only fills the size when none is set, so an explicit fontSize is never overwritten.
    if (fontSize == null && font != null) {
        when (font) {
            "Title" -> {
                fontSize = 86f
                bold = true
            }
            "Header"-> fontSize = 48f
            "HeaderBold" -> {
                fontSize = 48f
                bold = true
            }
            "NormalBold"->fontSize = 36f
            else -> {
                // Any other or unknown font name falls back to 36.
                fontSize = 36f
            }
        }
    }
}

fun LabelItemModel.displayCompositeFields(context: Context, printableBox: PrintableBox): String {
    var compositeValue = ""
    compositeFields?.forEach { composite ->
        run {
            val isAddonCaption: Boolean = composite.type == "addonCompositeFieldCaption"
            if (isAddonCaption) {
                // One caption per copy of every extra found in the extra boxes
                for (extraBox in printableBox.extras) {
                    for (orderExtra in extraBox.extras) {
                        val nameExtra = orderExtra.entity
                        if (nameExtra is NomeExtra) {
                            // selectedEntity is overwritten for each copy, so after the loop the
                            // composite points to the last extra handled.
                            for (index in 1..nameExtra.nbCopies) {
                                composite.entity?.selectedEntity = nameExtra
                                // Caption text is resolved against the extra box, not the outer
                                // printableBox.
                                val tmpPreText = composite.prePostTextValue(context, extraBox)
                                if (tmpPreText.isNotEmpty()) {
                                    val spannableItems = extraBox.labelCustomData.spannableItems
                                    val trayType = extraBox.tray?.trayType
                                    compositeValue += getCompositeValue(context,
                                        compositeValue, tmpPreText, composite, spannableItems, trayType)
                                }
                            }
                        }
                    }
                }
            }
            else {
                val tmpPreText = composite.prePostTextValue(context, printableBox)
                if (tmpPreText.isNotEmpty()) {

                    val spannableItems = printableBox.labelCustomData.spannableItems
                    val trayType = printableBox.tray?.trayType
                    compositeValue += getCompositeValue(context,
                        compositeValue, tmpPreText, composite, spannableItems, trayType)
                }
            }
        }
    }
    return compositeValue
}

/**
 * finalDisplayValue is the text built so far and only sets where the span starts; the returned
 * piece is compositeValue, plus a newline when breakLineAfter is true.
 */
fun getCompositeValue(context: Context, finalDisplayValue: String, compositeValue: String, compositeField: LabelItemModel, spannableItems: ArrayList<SpannableItem>?, trayType: String?): String {
    var compositeValueUpdate = compositeValue
    if (compositeValue.isNotEmpty()) {
        if (compositeField.breakLineAfter == true) {
            compositeValueUpdate += "\n"
        }
        spannableItems?.let {
            // The span covers the new text only, from the end of the earlier text; a trailing
            // newline added above is outside it.
            val start = finalDisplayValue.length
            val end = finalDisplayValue.length + compositeValue.length
            val fontLetterSpacing = CustomLabelsManager.getFontByName(context, compositeField, true, trayType)
            val spannableItem = SpannableItem(start, end, fontLetterSpacing.typeface, compositeField.italic ?: false,
                compositeField.underline ?: false, fontLetterSpacing.letterSpacing ?: 0f, FontManager.isNewFont(compositeField.newFont ?: compositeField.font))
            it.add(spannableItem)
        }
    }
    return compositeValueUpdate
}

fun LabelItemModel.displayGS1BarcodeCompositeFields(context: Context, printableBox: PrintableBox): String {
    var compositeValue = ""
    compositeFields?.forEach { composite ->
        run {
            when (composite.identifier) {
                "11", "12", "13", "15", "16", "17" -> {
                    // Day tokens are lowercased so the format works as a date pattern, e.g.
                    // "YYMMDD" becomes "YYMMdd".
                    composite.dateAdditionalFormat = composite.identifierFormat?.replace("DD", "dd")
                    val displayValue = composite.displayValue(context, printableBox)
                        ?.trim()
                        ?.removeNonLetterAndNonNumbers()
                    // A null display value skips the check and is written as all zeroes of the
                    // date length.
                    if (displayValue == null || displayValue.isValidDateFormat(composite.dateAdditionalFormat)) {
                        var tmpCompositeValue = displayValue ?: ""
                        // With no format the date is fixed at 6 digits, e.g. "2401" becomes
                        // "002401" and "24011599" becomes "240115".
                        val lengthDate = composite.dateAdditionalFormat?.length ?: 6
                        if (tmpCompositeValue.length > lengthDate) {
                            tmpCompositeValue = tmpCompositeValue.substring(0, lengthDate)
                        } else {
                            while (tmpCompositeValue.length < lengthDate) {
                                tmpCompositeValue = "0$tmpCompositeValue"
                            }
                        }
                        compositeValue += "${composite.identifier}$tmpCompositeValue"
                    } else {
                        // An invalid date clears everything built so far, including fields from
                        // earlier identifiers; later fields still append after it.
                        compositeValue = ""
                    }
                }

                "01" -> {
                    val displayValue = composite.displayValue(context, printableBox)
                        ?.trim()
                        ?.removeNonLetterAndNonNumbers()
                    // The value is padded to 14 digits before computeChecksum, e.g. "123" becomes
                    // "00000000000123".
                    var tmpCompositeValue =  OnBarcodeUtils.addLeadingZeroes(displayValue ?: "", 14)
                    compositeValue += "${composite.identifier}${tmpCompositeValue.computeChecksum()}"
                }

                "10", "30" -> {
                    try {
                        // identifierFormat holds the field length here; a non-numeric value
                        // throws, is caught below, and the field is left out.
                        composite.identifierFormat?.let { lengthStr ->
                            val length = lengthStr.toInt()
                            val displayValue = composite.displayValue(context, printableBox)
                                ?.trim()
                                ?.removeNonLetterAndNonNumbers()
                            var tmpCompositeValue = displayValue ?: ""
                            // Longer values are cut and shorter ones zero-padded to exactly
                            // length, e.g. length 4 turns "7" into "0007".
                            if (tmpCompositeValue.length > length) {
                                tmpCompositeValue =
                                    tmpCompositeValue.substring(0, length)
                            }
                            else {
                                while (tmpCompositeValue.length < length) {
                                    tmpCompositeValue = "0$tmpCompositeValue"
                                }
                            }
                            compositeValue += "${composite.identifier}$tmpCompositeValue"
                        }
                    }
                    catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }
    // Runs when compositeFields is null or non-empty; an empty but non-null list returns "" even
    // though compositeValue would be empty anyway.
    if (compositeFields?.isNotEmpty() != false && compositeValue.isNotEmpty()) {
        // The combined string is cut to 48 characters before any encoding attempt, so the trim
        // loop below starts from at most 48.
        val max = 48
        if (compositeValue.length > max) {
            compositeValue = compositeValue.substring(0, max)
        }
        // Shorten the value until it can be encoded as a stacked DataBar Expanded barcode
        while (compositeValue.isNotEmpty()) {
            try {
                val dbe = DataBarExpanded()
                dbe.setStacked()
                dbe.content = compositeValue
                break
            } catch (ignored: Exception) {
                compositeValue = compositeValue.dropLast(1)
            }
        }
        printableBox.gtin = compositeValue
        return compositeValue
    }
    return ""
}
