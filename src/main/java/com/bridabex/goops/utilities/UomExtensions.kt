package com.bridabex.goops.utilities

/** Grams per avoirdupois ounce. */
private const val GRAMS_PER_OUNCE = 28.349523125

/** Ounces per pound. */
private const val OUNCES_PER_POUND = 16.0

/** Grams to ounces. */
fun Double.toOunces(): Double = this / GRAMS_PER_OUNCE

/** Ounces to pounds. */
fun Double.toPound(): Double = this / OUNCES_PER_POUND

/** The ounces left over after the whole pounds. */
fun Double.remainingOz(): Double = this % OUNCES_PER_POUND

/** The value with the gram unit ("120" gives "120g"). */
fun String.addGramUnit(): String = this + "g"

fun String.addOunceUnit(): String = this + "oz"

fun Double.addOunceUnit(): String = toString().addOunceUnit()

fun String.addPoundUnit(): String = this + "lb"

fun String.addSpace(): String = "$this "
