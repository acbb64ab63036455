/*
 * Predicate that accepts a day number equal to or after todayDay.
 */
package com.bridabex.checklist.persistence.database

class DayNotBeforeToday(private val todayDay: Int) : (Int) -> Boolean {
    override fun invoke(it: Int): Boolean = it >= todayDay
}
