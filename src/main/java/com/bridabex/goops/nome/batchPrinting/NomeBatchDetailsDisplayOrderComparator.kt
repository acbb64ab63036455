/*
 * Orders batch details by displayOrder; each element is cast, so one of another type throws
 * ClassCastException.
 */
package com.bridabex.goops.nome.batchPrinting

import com.bridabex.goops.nome.models.NomeBatchDetailsEntity

internal class NomeBatchDetailsDisplayOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (a as NomeBatchDetailsEntity).displayOrder,
            (b as NomeBatchDetailsEntity).displayOrder
        )
    }
}
