// Stand-in for Koi (com.mcxiaoke.koi:core), Android helpers for Kotlin. The served 0.5.4 gives its
// Fragment helpers for the old support-library Fragment only; these are the helpers the code uses,
// for androidx. Rounding.
package com.mcxiaoke.koi.ext

fun ceil(value: Double): Double = Math.ceil(value)

fun floor(value: Double): Double = Math.floor(value)

fun round(value: Double): Long = Math.round(value)

fun round(value: Float): Int = Math.round(value)
