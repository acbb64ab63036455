/*
 * Holds a temperature value with its unit, converts it between Fahrenheit and Celsius, and formats
 * it with a degree sign.
 */
package com.bridabex.goops.subventory.services.gotemp

import java.text.NumberFormat

class TemperatureMeasurement(private val value: Double = 0.0, val unit: TemperatureUnit = TemperatureUnit.Fahrenheit)
{
    /**
     * Returns this when the units match; otherwise it applies the formula for the target unit. For
     * example, 20 °C gives 20 × 1.8 + 32 = 68 °F, and 68 °F gives (68 − 32) / 1.8 = 20 °C.
     */
    fun converted(otherUnit: TemperatureUnit): TemperatureMeasurement
    {
        if (unit == otherUnit)
        {
            return this;
        }
        return when (otherUnit)
        {
            TemperatureUnit.Fahrenheit -> TemperatureMeasurement(value * 1.8 + 32, TemperatureUnit.Fahrenheit)
            TemperatureUnit.Celsius -> TemperatureMeasurement((value - 32) / 1.8, TemperatureUnit.Celsius)
        }
    }
    fun localizedDescription(numberFormatter: NumberFormat, includeSymbol: Boolean = false): String
    {
        val valueString: String = numberFormatter.format(value)
        // With the symbol, a value of 68 reads 68°F; without it, it reads 68°.
        if (includeSymbol)
        {
            return "${valueString}°${TemperatureUnit.symbol(unit)}"
        }
        return "${valueString}°"
    }
}
