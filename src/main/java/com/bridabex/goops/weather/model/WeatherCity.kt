/*
 * Holds the city block of a forecast reply. Gson sets the vals by reflection, and a missing key
 * leaves a field null; only name and country can be read.
 */
package com.bridabex.goops.weather.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeatherCity {
    @SerializedName("id")
    @Expose
    private var id: Int? = null
    @SerializedName("name")
    @Expose
    val name: String? = null
    @SerializedName("coord")
    @Expose
    private var coordinates: WeatherCoordinates? = null
    @SerializedName("country")
    @Expose
    val country: String? = null
}
