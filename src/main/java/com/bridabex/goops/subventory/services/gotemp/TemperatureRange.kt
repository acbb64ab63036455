/*
 * Pairs a minimum and a maximum TemperatureMeasurement, converts both to one unit and renders them
 * through the _s_to_s string resource.
 */
package com.bridabex.goops.subventory.services.gotemp

import android.content.Context
import com.bridabex.accuops.debug.R
import java.text.NumberFormat

class TemperatureRange(val minimum: TemperatureMeasurement = TemperatureMeasurement(), val maximum: TemperatureMeasurement = TemperatureMeasurement())
{
    fun converted(otherUnit: TemperatureUnit): TemperatureRange
    {
        // The same object is returned only when both ends already share the unit. Otherwise both
        // ends are converted, and an end already in that unit is reused unchanged.
        if (minimum.unit == otherUnit && maximum.unit == otherUnit)
        {
            return this
        }

        return TemperatureRange(minimum.converted(otherUnit), maximum.converted(otherUnit))
    }

    fun localizedDescription(context: Context, numberFormatter: NumberFormat): String
    {
        // Both ends are formatted without a unit symbol.
        return context.getString(R.string._s_to_s)
            .format(minimum.localizedDescription(numberFormatter), maximum.localizedDescription(numberFormatter))
    }
}
