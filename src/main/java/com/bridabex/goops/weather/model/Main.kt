/*
 * Holds the main block of a weather reply, filled by Gson through the SerializedName keys.
 */
package com.bridabex.goops.weather.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Main {
    /**
     * Only temp is public. The other readings are parsed but private with no accessors, so code
     * outside this class cannot read them.
     */
    @SerializedName("temp")
    @Expose
    val temp: Double? = null
    @SerializedName("pressure")
    @Expose
    private val pressure: Double? = null
    @SerializedName("humidity")
    @Expose
    private val humidity: Int? = null
    @SerializedName("temp_min")
    @Expose
    private val tempMin: Double? = null
    @SerializedName("temp_max")
    @Expose
    private val tempMax: Double? = null
    @SerializedName("sea_level")
    @Expose
    private val seaLevel: Double? = null
    @SerializedName("grnd_level")
    @Expose
    private val groundLevel: Double? = null

}
