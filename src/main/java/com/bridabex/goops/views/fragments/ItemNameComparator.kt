/*
 * Orders prepping items by itemName using compareValues, which puts null names first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.entity.PreppingItemData

class ItemNameComparator : Comparator<PreppingItemData> {
    override fun compare(a: PreppingItemData, b: PreppingItemData): Int =
        compareValues(a.itemName, b.itemName)
}
