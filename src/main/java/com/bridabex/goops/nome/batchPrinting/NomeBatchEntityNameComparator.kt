/*
 * Orders batch entities by name; elements must be NomeBatchEntity or the cast throws.
 */
package com.bridabex.goops.nome.batchPrinting

import com.bridabex.goops.nome.models.NomeBatchEntity

internal class NomeBatchEntityNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as NomeBatchEntity).name, (b as NomeBatchEntity).name)
    }
}
