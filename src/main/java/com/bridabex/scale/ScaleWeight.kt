/*
 * Holds one scale reading: a weight plus an optional unit and decimal-place count.
 */
package com.bridabex.scale

data class ScaleWeight(val weight: Double, val unit: String?, val numberOfDecimalPlaces: Int?)
