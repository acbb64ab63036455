/*
 * Orders item results by secVariantParentName with only its first letter lowercased, so "Beta"
 * equals "beta" but "bETA" differs; null sorts first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.kiosk.result.ItemResult

class ItemSecVariantParentNameComparator : Comparator<ItemResult> {
    override fun compare(first: ItemResult, second: ItemResult): Int {
        val a = first.item?.secVariantParentName?.decapitalize()
        val b = second.item?.secVariantParentName?.decapitalize()
        return compareValues(a, b)
    }
}
