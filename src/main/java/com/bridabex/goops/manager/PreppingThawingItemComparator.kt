/*
 * Orders items by updatedDateLong in ascending order, so sorting with it puts the smallest value
 * first.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.sync.PreppingThawingItem

class PreppingThawingItemComparator : Comparator<PreppingThawingItem> {

    override fun compare(tempItemA: PreppingThawingItem, tempItemB: PreppingThawingItem): Int {
        return compareValues(tempItemA.updatedDateLong, tempItemB.updatedDateLong)
    }

}
