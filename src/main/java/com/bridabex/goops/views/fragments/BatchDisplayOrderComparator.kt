/*
 * Orders batches by ascending displayOrder via compareValues; a null displayOrder would sort
 * first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.nome.models.NomeBatchEntity

class BatchDisplayOrderComparator : Comparator<NomeBatchEntity> {
    override fun compare(first: NomeBatchEntity, second: NomeBatchEntity) = compareValues(first.displayOrder, second.displayOrder)
}
