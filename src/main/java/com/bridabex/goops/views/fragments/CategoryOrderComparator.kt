/*
 * Orders category results by ascending order through compareValues, which ranks a null before any
 * value.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.kiosk.result.CategoryResult

class CategoryOrderComparator : Comparator<CategoryResult> {
    override fun compare(first: CategoryResult, second: CategoryResult): Int {
        val a = first.order
        val b = second.order
        return compareValues(a, b)
    }
}
