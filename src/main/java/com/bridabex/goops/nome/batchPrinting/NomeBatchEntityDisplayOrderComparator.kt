/*
 * Orders batch entities by displayOrder, with null sorting before non-null values via
 * compareValues.
 */
package com.bridabex.goops.nome.batchPrinting

import com.bridabex.goops.nome.models.NomeBatchEntity

internal class NomeBatchEntityDisplayOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (a as NomeBatchEntity).displayOrder,
            (b as NomeBatchEntity).displayOrder
        )
    }
}
