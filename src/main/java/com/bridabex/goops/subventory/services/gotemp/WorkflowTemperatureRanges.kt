/*
 * Holds a program label with a required normal temperature range and an optional ideal range,
 * fills them from GoTempValidRanges, converts them between units and renders the normal range as
 * localized text. initialize changes this instance in place and returns it, while converted builds
 * a new instance only when some bound is not already in the target unit.
 */
package com.bridabex.goops.subventory.services.gotemp

import android.content.Context
import java.text.DecimalFormat

class WorkflowTemperatureRanges(
    var program: String = "",
    private var normal: TemperatureRange = TemperatureRange(),
    private var ideal: TemperatureRange? = null,
) {
    /**
     * Fills the ranges from the given valid ranges; returns null when the unit or the normal bounds are missing.
     */
    fun initialize(validRanges: GoTempValidRanges): WorkflowTemperatureRanges? {
        // An unrecognized unit makes let skip entirely, so the method returns null and leaves
        // every field unchanged.
        return TemperatureUnit.from(validRanges.unitOfMeasure)
            ?.let { temperatureUnit ->
                if (validRanges.minValue == null || validRanges.maxValue == null) {
                    // This return leaves initialize itself from inside the lambda, before any
                    // field is assigned.
                    return null
                }
                val normal =
                    TemperatureRange(
                        TemperatureMeasurement(validRanges.minValue!!, temperatureUnit),
                        TemperatureMeasurement(validRanges.maxValue!!, temperatureUnit)
                    )
                var ideal: TemperatureRange? = null
                // The ideal range is set only when both bounds are present; if either is missing,
                // ideal becomes null and replaces any earlier ideal range.
                if (validRanges.minIdealValue != null && validRanges.maxIdealValue != null) {
                    ideal =
                        TemperatureRange(
                            TemperatureMeasurement(validRanges.minIdealValue!!, temperatureUnit),
                            TemperatureMeasurement(validRanges.maxIdealValue!!, temperatureUnit)
                        )
                }
                this.program = validRanges.program
                this.normal = normal
                this.ideal = ideal
                this
            }
    }

    fun converted(otherUnit: TemperatureUnit): WorkflowTemperatureRanges {
        // The same instance is returned only when every existing bound already uses otherUnit, so
        // callers may get this instance back rather than a copy.
        if (normal.minimum.unit == otherUnit && normal.maximum.unit == otherUnit) {
            if (ideal == null) {
                return this
            }
            if (ideal?.minimum?.unit == otherUnit && ideal?.maximum?.unit == otherUnit) {
                return this
            }
        }
        return WorkflowTemperatureRanges(
            program,
            normal.converted(otherUnit),
            ideal?.let {
                TemperatureRange(
                    it.minimum.converted(otherUnit),
                    it.maximum.converted(otherUnit)
                )
            }
        )
    }

    fun normalLocalizedDescription(context: Context, numberFormatter: DecimalFormat): String {
        // Only the exact strings "Hot", "Cold" and "Freezer" are mapped to resource strings; any
        // other program is shown as it is.
        val programName = when (program) {
            "Hot" -> context.getString(com.bridabex.accuops.debug.R.string.hot)
            "Cold" -> context.getString(com.bridabex.accuops.debug.R.string.cold)
            "Freezer" -> context.getString(com.bridabex.accuops.debug.R.string.freezer)
            else -> program
        }
        return "${programName}: ${normal.localizedDescription(context, numberFormatter)}"
    }
}
