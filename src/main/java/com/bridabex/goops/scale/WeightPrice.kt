/*
 * Holds a weight with its optional unit code, decimal places, conversion and price values.
 */
package com.bridabex.goops.scale

data class WeightPrice(
    val weight: Double,
    val unit: String?,
    val numberOfDecimalPlaces: Int?,
    private val scaleWeightConversion: Double?,
    private val scaleCalculatedPrice: Double?
)
