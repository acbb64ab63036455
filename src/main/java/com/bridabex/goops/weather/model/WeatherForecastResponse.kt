/*
 * Holds a whole forecast reply: Gson maps the list array into days, with one WeatherResponse per
 * entry, and the city block into city.
 */
package com.bridabex.goops.weather.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeatherForecastResponse(
    @SerializedName("cod")
    @Expose
    private val cod: Int? = null,
    @SerializedName("list")
    @Expose
    val days: MutableList<WeatherResponse>? = null,
    @SerializedName("city")
    @Expose
    val city: WeatherCity? = null
)
