/*
 * Sorts NutritionalFactItem entries by effective weight, which is netWeight times factor, largest
 * first.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.NutritionalFactItem

class NutritionalFactWeightDescComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val item2 = t2 as NutritionalFactItem
        // A missing netWeight counts as 0 and a missing factor as 1, so netWeight 50 with factor 2
        // gives 100.
        val b = (item2.netWeight?.toFloat() ?: 0F) * (item2.factor?.toFloat() ?: 1F)
        val item1 = t1 as NutritionalFactItem
        val a = (item1.netWeight?.toFloat() ?: 0F) * (item1.factor?.toFloat() ?: 1F)
        // Swapping b and a sorts in descending order.
        return compareValues(b, a)
    }
}
