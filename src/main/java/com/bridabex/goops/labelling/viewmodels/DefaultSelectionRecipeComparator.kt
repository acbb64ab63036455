/*
 * Orders RecipeModel elements by ascending displayOrder, and the cast inside compare requires
 * every element to be a RecipeModel.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.result.RecipeModel

class DefaultSelectionRecipeComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as RecipeModel).displayOrder
        val b = (t2 as RecipeModel).displayOrder
        return compareValues(a, b)
    }
}
