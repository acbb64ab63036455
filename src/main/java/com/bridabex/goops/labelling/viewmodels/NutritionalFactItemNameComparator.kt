/*
 * Orders NutritionalFactItem entries by ascending itemName. Unlike the name comparators that
 * lowercase their values, this compares the raw values.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.NutritionalFactItem

class NutritionalFactItemNameComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as NutritionalFactItem).itemName
        val b = (t2 as NutritionalFactItem).itemName
        return compareValues(a, b)
    }
}
