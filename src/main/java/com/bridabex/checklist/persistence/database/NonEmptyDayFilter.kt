/*
 * Predicate that accepts a day string only when it is non-empty.
 */
package com.bridabex.checklist.persistence.database

object NonEmptyDayFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean = it.isNotEmpty()
}
