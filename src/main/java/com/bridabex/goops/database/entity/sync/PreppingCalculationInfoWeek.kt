/*
 * Gson model for one week of prepping calculations: a week-ending date string and its per-item
 * calculation list.
 */
package com.bridabex.goops.database.entity.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.utilities.parseFromYYYYMMDD

import java.util.Date

class PreppingCalculationInfoWeek {

    @Expose
    @SerializedName("weekEndingDate")
    var weekEndingDateString: String = ""

    /* Always parsed from weekEndingDateString; the stored value is not read */
    var weekEndingDateObject: Date? = null
        get() {
            // A string that is empty or not in the expected format makes the parser throw, so the
            // getter returns null instead.
            return try {
                weekEndingDateString.parseFromYYYYMMDD()
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Mapped from the JSON name "calculationInfo" and empty when that key is absent.
     */
    @Expose
    @SerializedName("calculationInfo")
    var items: MutableList<PreppingCalculationInfoItem> = arrayListOf()
}
