/*
 * Orders batches by name, case-sensitively, via compareValues, so a null name sorts first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.nome.models.NomeBatchEntity

class BatchNameComparator : Comparator<NomeBatchEntity> {
    override fun compare(first: NomeBatchEntity, second: NomeBatchEntity) = compareValues(first.name, second.name)
}
