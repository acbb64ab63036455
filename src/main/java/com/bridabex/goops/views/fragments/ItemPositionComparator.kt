/*
 * Orders item results by ascending position via compareValues, where a null position sorts first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.kiosk.result.ItemResult

class ItemPositionComparator : Comparator<ItemResult> {
    override fun compare(first: ItemResult, second: ItemResult): Int {
        val a = first.position
        val b = second.position
        return compareValues(a, b)
    }
}
