/*
 * Sorts nullable strings without regard to case, using the default locale. A null becomes an empty
 * string, so it sorts before every non-empty name.
 */
package com.bridabex.goops.labelling.viewmodels

import java.util.Locale

class CombinedNameComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as String?)?.lowercase(Locale.getDefault()) ?: "";
        val b = (t2 as String?)?.lowercase(Locale.getDefault()) ?: "";
        return compareValues(a, b)
    }
}
