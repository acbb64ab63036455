/*
 * Sorts RecipeIngredientResult entries by ingredient printName, lowercased with the default
 * locale. A missing ingredient or printName becomes an empty string and sorts before the named
 * ones.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import java.util.Locale

class SelectedIngredientNameComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as RecipeIngredientResult).ingredient?.printName?.lowercase(Locale.getDefault()) ?: "";
        val b = (t2 as RecipeIngredientResult).ingredient?.printName?.lowercase(Locale.getDefault()) ?: "";
        return compareValues(a, b)
    }
}
