/*
 * Sorts RecipeWrapper entries alphabetically by the wrapped recipe's printName, ignoring case
 * through the default locale. A null printName is treated as empty and sorts first.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.result.RecipeWrapper
import java.util.Locale

class PrintableRecipesNameComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as RecipeWrapper).recipe.printName?.lowercase(Locale.getDefault()) ?: "";
        val b = (t2 as RecipeWrapper).recipe.printName?.lowercase(Locale.getDefault()) ?: "";
        return compareValues(a, b)
    }
}
