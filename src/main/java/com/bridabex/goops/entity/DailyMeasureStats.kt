/*
 * Holds a set of daily measurement and task counts read from JSON by Gson.
 */
package com.bridabex.goops.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every count is nullable with a null default, so a key missing from the JSON leaves its value
 * null rather than zero.
 */
class DailyMeasureStats(
    @Expose
    @SerializedName("inRangeMeasurements")
    val inRangeMeasurements: Int? = null,
    @Expose
    @SerializedName("measuredItems")
    val measuredItems: Int? = null,
    @Expose
    @SerializedName("totalItems")
    val totalItems: Int? = null,
    @Expose
    @SerializedName("totalMeasurements")
    val totalMeasurements: Int? = null,
    @Expose
    @SerializedName("requiredTasks")
    val requiredTasks: Int? = null,
    @Expose
    @SerializedName("completedTasks")
    val completedTasks: Int? = null
)
