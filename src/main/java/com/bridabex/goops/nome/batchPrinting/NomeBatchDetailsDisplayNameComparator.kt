/*
 * Orders batch details by displayName; compareValues puts a null name before any non-null one.
 */
package com.bridabex.goops.nome.batchPrinting

import com.bridabex.goops.nome.models.NomeBatchDetailsEntity

internal class NomeBatchDetailsDisplayNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (a as NomeBatchDetailsEntity).displayName,
            (b as NomeBatchDetailsEntity).displayName
        )
    }
}
