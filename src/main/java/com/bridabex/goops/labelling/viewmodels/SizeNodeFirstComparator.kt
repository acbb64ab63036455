/*
 * Places RecipeNode entries whose isSizeNode is true before all the others.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.result.RecipeNode

class SizeNodeFirstComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as RecipeNode).isSizeNode
        val b = (t2 as RecipeNode).isSizeNode
        // false sorts before true, so swapping the arguments moves size nodes ahead.
        return compareValues(b, a)
    }
}
