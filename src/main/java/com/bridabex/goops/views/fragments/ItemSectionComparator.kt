/*
 * Orders item results by ascending section via compareValues; a null section sorts before all
 * others.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.kiosk.result.ItemResult

class ItemSectionComparator : Comparator<ItemResult> {
    override fun compare(first: ItemResult, second: ItemResult): Int {
        val a = first.section
        val b = second.section
        return compareValues(a, b)
    }
}
