/*
 * Lists the two supported temperature units, picks one from the device locale, and maps units to
 * and from text.
 */
package com.bridabex.goops.subventory.services.gotemp

import java.util.Locale

enum class TemperatureUnit
{
    Fahrenheit,
    Celsius;

    companion object {
        /**
         * Follows the default locale's country through UnitLocale, so US gives Fahrenheit and DE
         * gives Celsius.
         */
        fun current(): TemperatureUnit {
            val unitLocale = UnitLocale.from(Locale.getDefault())
            return when (unitLocale) {
                UnitLocale.Metric -> Celsius
                UnitLocale.Imperial -> Fahrenheit
            }
        }

        /**
         * Matches the exact, case-sensitive enum name; any other string gives null.
         */
        fun from(string: String): TemperatureUnit? {
            return when (string) {
                "Celsius" -> Celsius
                "Fahrenheit" -> Fahrenheit
                else -> null
            }
        }

        fun symbol(unit: TemperatureUnit): String {
            return when (unit) {
                Fahrenheit -> "F"
                Celsius -> "C"
            }
        }
    }
}
