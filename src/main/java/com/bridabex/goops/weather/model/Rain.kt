/*
 * Maps the rain block's "3h" key to precipitation, which stays 0 when the key is absent.
 */
package com.bridabex.goops.weather.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Rain(
    @SerializedName("3h")
    @Expose
    val precipitation: Float? = 0F
)
