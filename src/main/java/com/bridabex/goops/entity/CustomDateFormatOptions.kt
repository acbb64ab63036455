/*
 * Turns a date into a custom label for its weekday and back, using per-day labels held as raw JSON
 * and parsed with Gson on each call. Both directions act only when type equals
 * typeCustomDayOfWeek. For any other type the forward call yields an empty string and the reverse
 * call parses an empty string. The JSON is reparsed in every call, so a change to it takes effect
 * on the next conversion.
 */
package com.bridabex.goops.entity

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.parseFromEEE
import java.util.Date

/**
 * Gson fills both fields from the JSON keys type and customDateFormatData, and the second stays
 * unparsed until a conversion needs it.
 */
data class CustomDateFormatOptions(
    @SerializedName("type")
    @Expose
    private var type: String? = null,
    @SerializedName("customDateFormatData")
    @Expose
    private var jsonCustomDateFormatData: JsonElement? = null
){

    /**
     * The stored JSON is parsed into this shape, and a day with no key stays null.
     */
    data class CustomDateFormatDataDOW(
        @SerializedName("monday")
        @Expose
        var monday: String? = null,
        @SerializedName("tuesday")
        @Expose
        var tuesday: String? = null,
        @SerializedName("wednesday")
        @Expose
        var wednesday: String? = null,
        @SerializedName("thursday")
        @Expose
        var thursday: String? = null,
        @SerializedName("friday")
        @Expose
        var friday: String? = null,
        @SerializedName("saturday")
        @Expose
        var saturday: String? = null,
        @SerializedName("sunday")
        @Expose
        var sunday: String? = null
    )

    fun getDisplayValueForDate(date: Date): String {
        return if (type == typeCustomDayOfWeek) {
            // The safe calls below allow for the parse returning null.
            val customDayOfWeekValues = Gson().fromJson<CustomDateFormatDataDOW>(
                jsonCustomDateFormatData,
                object :
                    TypeToken<CustomDateFormatDataDOW>() {}.type
            )
            // A weekday token other than the seven handled here, or a day whose label is null,
            // gives an empty string.
            when (Utilities.getDayOfTheWeek(date)) {
                "Mon" -> customDayOfWeekValues?.monday
                "Tue" -> customDayOfWeekValues?.tuesday
                "Wed" -> customDayOfWeekValues?.wednesday
                "Thu" -> customDayOfWeekValues?.thursday
                "Fri" -> customDayOfWeekValues?.friday
                "Sat" -> customDayOfWeekValues?.saturday
                "Sun" -> customDayOfWeekValues?.sunday
                else -> ""
            } ?: ""
        } else {
            ""
        }
    }

    fun getDateFromDisplayValue(displayValue: String): Date {
        return if (type == typeCustomDayOfWeek) {
            val customDayOfWeekValues = Gson().fromJson<CustomDateFormatDataDOW>(
                jsonCustomDateFormatData,
                object :
                    TypeToken<CustomDateFormatDataDOW>() {}.type
            )
            // Days are tried Monday first, so when two days share a label the earlier one wins:
            // with monday and friday both set to X, the value X maps to Mon. A null label never
            // matches, and no match leaves an empty token.
            val valueDOWShort = when {
                displayValue == customDayOfWeekValues?.monday -> {
                    "Mon"
                }
                displayValue == customDayOfWeekValues?.tuesday -> {
                    "Tue"
                }
                displayValue == customDayOfWeekValues?.wednesday -> {
                    "Wed"
                }
                displayValue == customDayOfWeekValues?.thursday -> {
                    "Thu"
                }
                displayValue == customDayOfWeekValues?.friday -> {
                    "Fri"
                }
                displayValue == customDayOfWeekValues?.saturday -> {
                    "Sat"
                }
                displayValue == customDayOfWeekValues?.sunday -> {
                    "Sun"
                }
                else -> {
                    ""
                }
            }
            return valueDOWShort.parseFromEEE()
        } else {
            return "".parseFromEEE()
        }
    }

    companion object {
        const val typeCustomDayOfWeek = "customDayOfWeek"
    }
}
