package com.bridabex.goops.utilities

import android.content.Context
import com.bridabex.accuops.debug.R
import kotlin.math.roundToInt

/**
 * A shelf-life step given in hours ([originalValue]), shown in the largest unit it fills whole:
 * 0.5 is 30 MINUTE, 36 is 36 HOUR, 48 is 2 DAY, 720 is 1 MONTH, 8760 is 1 YEAR.
 */
class TimeUnit(val originalValue: Double) {

    val unit: String = when {
        originalValue > 0 && originalValue < 1 -> "MINUTE"
        originalValue > 0 && originalValue % HOURS_IN_YEAR == 0.0 -> "YEAR"
        originalValue > 0 && originalValue % HOURS_IN_MONTH == 0.0 -> "MONTH"
        originalValue > 0 && originalValue % HOURS_IN_DAY == 0.0 -> "DAY"
        else -> "HOUR"
    }

    private val hoursPerUnit: Double = when (unit) {
        "MINUTE" -> 1.0 / 60
        "DAY" -> HOURS_IN_DAY
        "MONTH" -> HOURS_IN_MONTH
        "YEAR" -> HOURS_IN_YEAR
        else -> 1.0
    }

    /** The amount in [unit]. */
    val value: Int = (originalValue / hoursPerUnit).roundToInt()

    /** The amount in whole hours. */
    val hourValue: Int = originalValue.roundToInt()

    /** An amount entered in [unit], in whole hours. */
    fun getHourValueFrom(valueInUnit: Int): Int = (valueInUnit * hoursPerUnit).roundToInt()

    fun displayUnit(context: Context): String = context.getString(
        when (unit) {
            "MINUTE" -> R.string.minutes
            "DAY" -> R.string.days
            "MONTH" -> R.string.months
            "YEAR" -> R.string.years
            else -> R.string.hours
        }
    )

    private companion object {
        const val HOURS_IN_DAY = 24.0
        const val HOURS_IN_MONTH = 24.0 * 30
        const val HOURS_IN_YEAR = 24.0 * 365
    }
}
