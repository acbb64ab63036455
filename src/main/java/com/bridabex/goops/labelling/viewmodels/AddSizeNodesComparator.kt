/*
 * Orders NomeItemRecipeSizeAssoc values by ascending displayOrder, and throws ClassCastException
 * if an element is any other type.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc

class AddSizeNodesComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as NomeItemRecipeSizeAssoc).displayOrder
        val b = (t2 as NomeItemRecipeSizeAssoc).displayOrder
        return compareValues(a, b)
    }
}
