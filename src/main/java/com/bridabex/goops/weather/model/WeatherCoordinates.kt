/*
 * Holds the lon and lat keys of a coord block. Both are private with no accessors, so they are
 * parsed but cannot be read from outside.
 */
package com.bridabex.goops.weather.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeatherCoordinates {
    @SerializedName("lon")
    @Expose
    private var longitude: Double? = null
    @SerializedName("lat")
    @Expose
    private var latitude: Double? = null
}
