/*
 * Holds one entry of a weather condition array. Gson fills all four fields from the matching keys,
 * but only description and icon can be read from outside.
 */
package com.bridabex.goops.weather.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Weather(
    @SerializedName("id")
    @Expose
    private val id: Int? = null,
    @SerializedName("main")
    @Expose
    private val main: String? = null,
    @SerializedName("description")
    @Expose
    val description: String? = null,
    @SerializedName("icon")
    @Expose
    val icon: String? = null
)
