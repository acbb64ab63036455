/*
 * A mass unit, with how many grams one unit equals.
 */
package com.bridabex.goops.scale

data class UoM(
    private val symbol: String,
    private val name: String,
    val gramCoefficient: Double
)
