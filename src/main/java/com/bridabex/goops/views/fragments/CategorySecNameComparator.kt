/*
 * Orders category results by secName, ignoring case through locale-independent lowercase(); a
 * missing category or secName gives null, which sorts first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.kiosk.result.CategoryResult

class CategorySecNameComparator : Comparator<CategoryResult> {
    override fun compare(first: CategoryResult, second: CategoryResult): Int {
        val a = first.category?.secName?.lowercase()
        val b = second.category?.secName?.lowercase()
        return compareValues(a, b)
    }
}
