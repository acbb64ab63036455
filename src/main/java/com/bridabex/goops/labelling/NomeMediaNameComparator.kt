/*
 * Sorts NomeMedia items by lowercased name under the default locale.
 */
package com.bridabex.goops.labelling

import com.bridabex.goops.database.media.NomeMedia
import java.util.Locale
import kotlin.comparisons.compareValues

class NomeMediaNameComparator<T : Any?> : Comparator<T> {
    /**
     * compareValues puts a null name before any non-null one, and a non-NomeMedia argument throws
     * ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues(
            (a as NomeMedia).name?.toLowerCase(Locale.getDefault()),
            (b as NomeMedia).name?.toLowerCase(Locale.getDefault())
    )
}
