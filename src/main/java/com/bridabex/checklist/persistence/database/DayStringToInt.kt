package com.bridabex.checklist.persistence.database

/**
 * EXPECTS NON EMPTY STRING
 */
object DayStringToInt : (String) -> Int {
    /**
     * Throws NumberFormatException on empty or non-numeric input; filter with NonEmptyDayFilter
     * first.
     */
    override fun invoke(it: String): Int = it.toInt()
}
