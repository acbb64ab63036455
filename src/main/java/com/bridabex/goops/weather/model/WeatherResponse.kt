/*
 * Holds one weather reading, used both as a single reply and as an entry of a forecast list, with
 * Gson filling the fields marked SerializedName.
 */
package com.bridabex.goops.weather.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeatherResponse {
    @SerializedName("id")
    @Expose
    private var id: Int? = null
    @SerializedName("name")
    @Expose
    val name: String? = null
    @SerializedName("cod")
    @Expose
    private var cod: Int? = null
    @SerializedName("base")
    @Expose
    private var base: String? = null
    @SerializedName("city")
    @Expose
    private var city: String? = null

    /**
     * dt is a var, unlike most fields here, so it can be changed after parsing.
     */
    @SerializedName("dt")
    @Expose
    var dt: Long? = null
    /**
     * These two fields have no SerializedName, so they keep 0 and false unless the reply has keys
     * with these exact names or other code sets them.
     */
    var dayTimeStamp: Long = 0
    var isHeader = false

    @SerializedName("main")
    @Expose
    val main: Main? = null
    /**
     * The reply sends conditions as an array, so this is a list that may be null or empty.
     */
    @SerializedName("weather")
    @Expose
    val weather: List<Weather>? = null
    @SerializedName("sys")
    @Expose
    val weatherSys: WeatherSys? = null
    @SerializedName("rain")
    @Expose
    val rain: Rain? = null
}
