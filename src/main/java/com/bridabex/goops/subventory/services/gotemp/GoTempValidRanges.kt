/*
 * Holds one valid temperature range for a program: its unit of measure plus optional hard and
 * ideal bounds, filled from a JSON object by initialize.
 */
package com.bridabex.goops.subventory.services.gotemp

import org.json.JSONObject

class GoTempValidRanges(
    private var key: String = "",
    program: String = "",
    unitOfMeasure: String = "",
    minValue: Double? = null,
    maxValue: Double? = null,
    minIdealValue: Double? = null,
    maxIdealValue: Double? = null
)
{
    var program: String = program
        private set
    var unitOfMeasure: String = unitOfMeasure
        private set
    var minValue: Double? = minValue
        private set
    var maxValue: Double? = maxValue
        private set
    var minIdealValue: Double? = minIdealValue
        private set
    var maxIdealValue: Double? = maxIdealValue
        private set

    /**
     * Fills this object in place and returns it. If key, program or unitOfMeasure is absent, it
     * returns null and leaves every field untouched. The four bounds are optional and stay null
     * when they are missing or not numeric, so a reply without maxIdeal leaves maxIdealValue null.
     */
    fun initialize(json: JSONObject): GoTempValidRanges?
    {
        val key = json.stringOrNull("key")
        val program = json.stringOrNull("program")
        val unitOfMeasure = json.stringOrNull("unitOfMeasure")

        return if (key == null || program == null || unitOfMeasure == null)
        {
            null
        }
        else
        {
            this.key = key
            this.program = program
            this.unitOfMeasure = unitOfMeasure
            this.minValue = json.doubleOrNull("min")
            this.maxValue = json.doubleOrNull("max")
            this.minIdealValue = json.doubleOrNull("minIdeal")
            this.maxIdealValue = json.doubleOrNull("maxIdeal")

            this
        }
    }
}
