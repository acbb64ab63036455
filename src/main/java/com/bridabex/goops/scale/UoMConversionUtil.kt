/*
 * Converts masses between units by way of grams. Each UoM holds the grams in one unit, and toUoM
 * finds a unit by its code without regard to case.
 */
package com.bridabex.goops.scale

import java.util.Locale

object UoMConversionUtil {
    // add all UoM
    private val MG = UoM("MG", "Milligram", 0.001)
    private val G = UoM("G", "Gram", 1.0)
    private val KG = UoM("KG", "Kilogram", 1000.0)
    private val CT = UoM("CT", "Carat", 0.2)
    private val MOM = UoM("MOM", "Momme", 3.75)
    private val OZ = UoM("OZ", "Ounce", 28.3495)
    private val LB = UoM("LB", "Pound", 453.592)
    private val OZT = UoM("OZT", "Troy ounce", 31.1035)
    private val DWT = UoM("DWT", "Pennyweight", 1.55517)
    private val GN = UoM("GN", "Grain", 0.0647989)
    private val TLH = UoM("TLH", "Tael Hong Kong", 37.7994)
    private val TLS = UoM("TLS", "Tael Singapore", 37.5)
    private val TLT = UoM("TLT", "Tael Taiwan", 37.5)
    private val TO = UoM("TO", "Tola", 11.7)
    private val MSG = UoM("MSG", "Mesghal", 4.61)
    private val BAT = UoM("BAT", "Baht", 14.71046)
    /**
     * Keys match each unit's symbol, so lookup goes by code, and an unknown code gives null.
     */
    private val unitOfMeasures = hashMapOf<String, UoM>(
        "MG" to MG,
        "G" to G,
        "KG" to KG,
        "CT" to CT,
        "MOM" to MOM,
        "OZ" to OZ,
        "LB" to LB,
        "OZT" to OZT,
        "DWT" to DWT,
        "GN" to GN,
        "TLH" to TLH,
        "TLS" to TLS,
        "TLT" to TLT,
        "TO" to TO,
        "MSG" to MSG,
        "BAT" to BAT
    )

    fun getG(): UoM {
        return G
    }

    /**
     * Uppercases with Locale.ROOT so that "kg" finds KG whatever the device locale's casing rules
     * are.
     */
    fun String.toUoM(): UoM? = unitOfMeasures[this.uppercase(Locale.ROOT)]

    /**
     * Multiplies to grams, then divides by the output unit's grams. For example, 2 LB to KG gives
     * 2 × 453.592 × (1 / 1000) = 0.907184.
     */
    fun calculateNewAmount(value: Double, inputUnit: UoM, outputUnit: UoM): Double {
        return value * inputUnit.gramCoefficient * (1 /outputUnit.gramCoefficient)
    }
}
