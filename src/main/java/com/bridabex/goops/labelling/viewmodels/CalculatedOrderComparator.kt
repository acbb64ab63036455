/*
 * Sorts RecipeNode elements by ascending calculatedOrder, and the unchecked cast fails with
 * ClassCastException for any other element type.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.result.RecipeNode

class CalculatedOrderComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as RecipeNode).calculatedOrder;
        val b = (t2 as RecipeNode).calculatedOrder;
        return compareValues(a, b)
    }
}
