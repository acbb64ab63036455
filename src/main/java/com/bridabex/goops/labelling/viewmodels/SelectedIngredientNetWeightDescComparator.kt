/*
 * Sorts RecipeIngredientResult entries by calculatedNetWeightValue, heaviest first.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult

class SelectedIngredientNetWeightDescComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as RecipeIngredientResult).calculatedNetWeightValue
        val b = (t2 as RecipeIngredientResult).calculatedNetWeightValue

        // Swapping b and a reverses the natural order, so of weights 3 and 8, 8 comes first.
        return compareValues(b, a)
    }
}
