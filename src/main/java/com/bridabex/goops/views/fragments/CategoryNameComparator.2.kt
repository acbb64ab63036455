/*
 * Orders category results by category name, ignoring case through locale-independent lowercase();
 * a missing category or name gives null, which sorts first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.kiosk.result.CategoryResult

class CategoryNameComparator : Comparator<CategoryResult> {
    override fun compare(first: CategoryResult, second: CategoryResult): Int {
        val a = first.category?.name?.lowercase()
        val b = second.category?.name?.lowercase()
        return compareValues(a, b)
    }
}
