/*
 * Orders PreppingSched entries by ascending date; compareValues puts null dates before non-null
 * ones.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.entity.PreppingSched

import java.util.Comparator

import kotlin.comparisons.compareValues

class PreppingSchedDateComparator: Comparator<PreppingSched> {
    override fun compare(a: PreppingSched, b: PreppingSched): Int = compareValues(a.date, b.date)
}
