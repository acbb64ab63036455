/*
 * Wraps a base comparator and breaks its ties by activity, so entries equal under the base, such
 * as two with the same date, are ordered by activity with nulls first.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.entity.PreppingSched

import java.util.Comparator

import kotlin.comparisons.compareValues

class PreppingSchedThenByComparator(private val baseComparator: Comparator<PreppingSched>): Comparator<PreppingSched> {
    override fun compare(a: PreppingSched, b: PreppingSched): Int {
        var result = baseComparator.compare(a, b)
        if (result != 0) {
            return result
        }
        result = compareValues(a.activity, b.activity)
        return result
    }
}
