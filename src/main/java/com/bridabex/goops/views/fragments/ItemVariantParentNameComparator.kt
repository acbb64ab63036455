/*
 * Orders item results by variantParentName with just the first character lowercased, so only
 * leading case is ignored; null names sort first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.kiosk.result.ItemResult

class ItemVariantParentNameComparator : Comparator<ItemResult> {
    override fun compare(first: ItemResult, second: ItemResult): Int {
        val a = first.item?.variantParentName?.decapitalize()
        val b = second.item?.variantParentName?.decapitalize()
        return compareValues(a, b)
    }
}
