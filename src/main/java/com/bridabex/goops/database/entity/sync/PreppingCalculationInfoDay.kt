package com.bridabex.goops.database.entity.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One weekday entry of an item's calculation, holding its prep slots.
 */
class PreppingCalculationInfoDay {

    /* Daily usage for this day */
    @Expose
    @SerializedName("dP")
    var dailyUsage: Double = 0.0

    /* Daily usage percentage for this day */
    @Expose
    @SerializedName("dPge")
    var dailyPercentage: Double = 0.0

    /* Number corresponding to the day of the week */
    @Expose
    @SerializedName("d")
    var weekDay: Int = 0

    /**
     * Starts empty, so a day with no "pA" in the JSON still gives an iterable list.
     */
    @Expose
    @SerializedName("pA")
    var preppingArray: MutableList<PreppingCalculationInfoPrep> = arrayListOf()
}
