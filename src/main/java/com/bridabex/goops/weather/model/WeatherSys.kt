/*
 * Holds the sys block of a reply. Unlike the other models it has no Expose, so a Gson set to
 * require Expose would skip every field here; only country can be read.
 */
package com.bridabex.goops.weather.model

import com.google.gson.annotations.SerializedName

data class WeatherSys(
    @SerializedName("message")
    private val message: Double? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("sunrise")
    private val sunrise: Long? = null,
    @SerializedName("sunset")
    private val sunset: Long? = null
)
