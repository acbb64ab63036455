/*
 * Parses a JSON array of nutritional fact entries once, at construction, and turns one entry into
 * display text. Callers pick an entry by key and a field by one of the companion's value ids.
 * getNutritionalFactValue then returns the formatted text and its unit, shows sentinel values as
 * N/A, and leaves anything missing as empty strings.
 */
package com.bridabex.goops.entity.nutritionInfo

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.entity.customlabel.NutritionalFactModel
import com.bridabex.goops.utilities.formatDVPercentageToWholeNumber
import com.bridabex.goops.utilities.formatDVpercentage
import com.bridabex.goops.utilities.roundNfValue
import com.bridabex.goops.utilities.roundNfValueToWholeNumber
import java.util.Locale

/**
 * Only json is a constructor property, so equals, hashCode and copy use json alone. copy runs init
 * again and re-parses the list.
 */
data class NutritionalFacts(
    var json: String
) {

    /**
     * Set only by init, so it keeps the parsed entries even if json is reassigned later.
     */
    var factValues: ArrayList<NutritionalFactModel>? = null

    var raccData: RaccData? = null

    companion object {
        /**
         * Sentinel checked against a daily-value percentage after toFloat, so any percentage equal
         * to -1 is shown as N/A.
         */
        const val defaultValue = -1.0f
        /**
         * Sentinel for amounts, matched as exact text: "-1" shows N/A, while "-1.0" is passed on
         * to rounding.
         */
        const val defaultString = "-1"
        const val notAvailable = "N/A"

        /**
         * Value ids accepted by getNutritionalFactValue; any other id leaves both results empty.
         */
        const val nutritionalFactName = "factName"
        const val nutritionalFactValue1 = "value1"
        const val nutritionalFactDailyValue1 = "dailyValue"
        const val nutritionalFactValue2 = "value2"
        const val nutritionalFactDailyValue2 = "dailyValue2"
    }

    init {
        this.factValues =
            Gson().fromJson(
                this.json, object : TypeToken<ArrayList<NutritionalFactModel>>() {}.type
            )
    }


    /**
     * Compares keys case-insensitively under the default locale and returns the first match, so a
     * later entry with the same key is never reached. Returns null when factValues is null or no
     * key matches.
     */
    private fun getNutritionalFact(key: String): NutritionalFactModel? {
        return this.factValues?.find { it.key?.lowercase(Locale.getDefault()) == key.lowercase(Locale.getDefault()) }
    }

    /**
     * Returns (display text, unit). Both stay empty when key is null, no fact matches or valueId
     * is unknown. Only hidePrecisionForWholeNumber == true selects the whole-number formatters;
     * null behaves like false.
     */
    fun getNutritionalFactValue(
        key: String?,
        valueId: String?,
        precision: Int? = null,
        showUom: Boolean? = false,
        hasRecipeManagement: Boolean,
        hidePrecisionForWholeNumber: Boolean?
    ): Pair<String, String> {
        var displayValue = ""
        var uom = ""

        if (key != null) {
            val fact = getNutritionalFact(key)

            if (fact != null) {
                when (valueId) {
                    nutritionalFactName -> {
                        displayValue = fact.name ?: ""
                    }
                    nutritionalFactValue1 -> {
                        displayValue = fact.value1?.value?.let {
                            if (it != defaultString) {
                                if (hidePrecisionForWholeNumber == true) {
                                    roundNfValueToWholeNumber(nfValue = it, hasRecipeManagement = hasRecipeManagement, precision = precision)
                                } else {
                                    roundNfValue(nfValue = it, hasRecipeManagement = hasRecipeManagement, precision = precision)
                                }
                            } else notAvailable
                        } ?: ""
                        // The unit comes from the fact whether or not showUom is set, even when
                        // the amount shows N/A.
                        uom = fact.uom?.symbol ?: ""
                    }
                    nutritionalFactDailyValue1 -> {
                        val value = fact.value1?.percentage
                        if (value != null) {
                            // Example: a percentage of -1 yields ("N/A", "") because this branch
                            // never sets uom.
                            if (value.toFloat() == defaultValue) {
                                displayValue = notAvailable
                            } else {
                                displayValue = if (hidePrecisionForWholeNumber == true) {
                                    formatDVPercentageToWholeNumber(fractionValue = value.toFloat(), precision = precision)
                                } else {
                                    formatDVpercentage(fractionValue = value.toFloat(), precision = precision)
                                }
                                // The percent sign is added only when showUom is true, unlike the
                                // amount branches, which always take the fact's unit.
                                uom = if (showUom == true) "%" else ""
                            }
                        } else {
                            displayValue = ""
                            uom = ""
                        }
                    }
                    nutritionalFactValue2 -> {
                        // Same handling as value1, applied to the second value column.
                        displayValue = fact.value2?.value?.let {
                            if (it != defaultString) {
                                if (hidePrecisionForWholeNumber == true) {
                                    roundNfValueToWholeNumber(nfValue = it, hasRecipeManagement = hasRecipeManagement, precision = precision)
                                } else {
                                    roundNfValue(nfValue = it, hasRecipeManagement = hasRecipeManagement, precision = precision)
                                }
                            } else notAvailable
                        } ?: ""
                        uom = fact.uom?.symbol ?: ""
                    }
                    nutritionalFactDailyValue2 -> {
                        // Mirrors the dailyValue branch for value2's percentage.
                        val value = fact.value2?.percentage
                        if (value != null) {
                            if (value.toFloat() == defaultValue) {
                                displayValue = notAvailable
                            } else {
                                displayValue = if (hidePrecisionForWholeNumber == true) {
                                    formatDVPercentageToWholeNumber(fractionValue = value.toFloat(), precision = precision)
                                } else {
                                    formatDVpercentage(fractionValue = value.toFloat(), precision = precision)
                                }
                                uom = if (showUom == true) "%" else ""
                            }
                        } else {
                            displayValue = ""
                            uom = ""
                        }
                    }
                }
            }
        }

        return Pair(displayValue, uom)
    }
}
