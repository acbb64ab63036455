/*
 * Orders item results by ascending positionSecondary via compareValues, where a null value
 * precedes all others.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.kiosk.result.ItemResult

class ItemPositionSecondaryComparator : Comparator<ItemResult> {
    override fun compare(first: ItemResult, second: ItemResult): Int {
        val a = first.positionSecondary
        val b = second.positionSecondary
        return compareValues(a, b)
    }
}
