/*
 * Formats a weight in grams as display text in grams, ounces, pounds, mixed pounds-and-ounces, or
 * an automatic choice among them. Conversions go through the utilities extensions toOunces,
 * toPound and remainingOz. Unit labels are added only when the caller asks for them or the format
 * includes them. A null precision means 0 decimals for single-unit output and 1 for the ounce
 * parts.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.addGramUnit
import com.bridabex.goops.utilities.addOunceUnit
import com.bridabex.goops.utilities.addPoundUnit
import com.bridabex.goops.utilities.addSpace
import com.bridabex.goops.utilities.applyParan
import com.bridabex.goops.utilities.remainingOz
import com.bridabex.goops.utilities.toOunces
import com.bridabex.goops.utilities.toPound

object UomConverter {
    fun calculateNetWeightFromGrams(netWeight: Double,
                                    uomFormat: String?,
                                    precision: Int?,
                                    showUom: Boolean?,
                                    netWeightUom: String?): String {
        val netWeightGrams: String = Utilities.roundDecimalWithoutFormat(netWeight, precision ?: 0)

        // A null showUom counts as false; only whether uomFormat is null decides between the
        // caller's netWeightUom suffix and the gram unit.
        return if (showUom == true) {
            (if (uomFormat == null) {
                netWeightGrams + (netWeightUom ?: "")
            } else {
                netWeightGrams.addGramUnit()
            })
        } else {
            netWeightGrams
        }
    }

    fun calculateOuncesFromGrams(netWeight: Double, precision: Int?, showUom: Boolean?): String {
        val netWeightGrams: String = Utilities.roundDecimalWithoutFormat(netWeight.toOunces(), precision ?: 0)

        return if (showUom == true) {
            netWeightGrams.addOunceUnit()
        } else {
            netWeightGrams
        }
    }

    fun calculatePoundsFromGrams(netWeight: Double, precision: Int?, showUom: Boolean?): String {
        // Grams are converted to ounces and then to pounds before rounding.
        val netWeightGrams: String = Utilities.roundDecimalWithoutFormat(netWeight.toOunces().toPound(), precision ?: 0)

        return if (showUom == true) {
            netWeightGrams.addPoundUnit()
        } else {
            netWeightGrams
        }
    }

    fun calculatePoundsOunceFromGrams(netWeight: Double,
                                      precision: Int?): String {
        val netWeightInOunces: Double = netWeight.toOunces()
        val netWeightOunceValue: String = roundOunces(netWeightInOunces, precision ?: 1)
        // Both strings are built, but below 16 oz only the ounce form is returned; from 16 oz the
        // pound-and-remaining-ounce form is used.
        val netWeightPoundValue: String = getPoundRemainingOz(netWeightInOunces, precision)

        return if (netWeightInOunces < 16.0) netWeightOunceValue else netWeightPoundValue
    }

    fun calculateAutomaticFromGrams(netWeight: Double): String {
        val netWeightInOunces: Double = netWeight.toOunces()
        val netWeightValue: String = roundNetWeight(netWeight)
        val netWeightOuncesValue: String = roundOunces(netWeightInOunces, 1)
        val netWeightPoundsValue: String = getPoundRemainingOz(netWeightInOunces)

        return when {
            netWeightInOunces < 16.0 -> netWeightOuncesValue.addSpace() + netWeightValue.applyParan()
            // Bands by ounces: below 16 shows ounces with grams in parentheses; 16 to 63 inclusive
            // shows ounces, the pound form in parentheses, then grams; above 63 shows pounds with
            // grams in parentheses. For example, 20 oz falls in the middle band.
            netWeightInOunces in 16.0..63.0 -> netWeightOuncesValue.addSpace() + netWeightPoundsValue.applyParan().addSpace() + netWeightValue
            else -> netWeightPoundsValue.addSpace() + netWeightValue.applyParan()
        }
    }

    private fun roundOunces(netWeightInOunces: Double, precision: Int): String {
        // The zero test uses ordinary rounding, but the shown value is floor-rounded; when
        // rounding gives zero the result is "0.0" with no unit.
        return if (Utilities.roundDecimal(netWeightInOunces, precision).toDouble() != 0.0) {
            Utilities.roundFloorDecimal(netWeightInOunces, precision).addOunceUnit()
        } else {
            "0.0"
        }
    }

    /**
     * Passes a null precision, so remainingOz floors the leftover ounces to 1 decimal.
     */
    private fun getPoundRemainingOz(netWeightInOunces: Double): String {
        val netWeightLbValue: String = roundPounds(netWeightInOunces)
        val netWeightOzValue: String = remainingOz(netWeightInOunces, null)

        return if (netWeightOzValue.isEmpty()) {
            netWeightLbValue
        } else {
            netWeightLbValue + " " + netWeightOzValue
        }
    }

    private fun getPoundRemainingOz(netWeightInOunces: Double, precision: Int?): String {
        val netWeightLbValue: String = roundPounds(netWeightInOunces)
        val netWeightOzValue: String = remainingOz(netWeightInOunces, precision)

        return if (netWeightOzValue.isEmpty()) {
            netWeightLbValue
        } else {
            netWeightLbValue + " " + netWeightOzValue
        }
    }

    private fun roundNetWeight(netWeight: Double): String {
        val value: String

        if (netWeight != 0.0) {
            // Grams are truncated to an Int before formatting; a zero weight gives an empty
            // string.
            val valueInDouble: String = Utilities.formatNumber(netWeight.toInt())
            value = valueInDouble.addGramUnit()
        } else {
            value = ""
        }

        return value
    }

    private fun roundPounds(netWeightInOunces: Double): String {
        val value: String

        // Whole pounds come from truncating toPound, so if toPound gives 2.5 the text shows 2.
        // Under one pound the text is empty and only ounces remain.
        if (netWeightInOunces.toPound().toInt() != 0) {
            val valueInDouble: String = (netWeightInOunces.toPound().toInt()).toString()
            value = valueInDouble.addPoundUnit()
        } else {
            value = ""
        }

        return value
    }

    private fun remainingOz(netWeightInOunces: Double, precision: Int?): String {
        val netWeightRemainingOz: Double = Utilities.roundFloorDecimal(netWeightInOunces.remainingOz(), precision ?: 1)
        val remainingOzResult: String

        // A zero remainder gives an empty string, so getPoundRemainingOz returns pounds alone with
        // no trailing space.
        if (netWeightRemainingOz != 0.0) {
            remainingOzResult = netWeightRemainingOz.addOunceUnit()
        } else {
            remainingOzResult = ""
        }

        return remainingOzResult
    }
}
