/*
 * Sorts IngredientsAllergensWithFactor entries alphabetically by their ingredientsAllergens text,
 * lowercased with the default locale so case does not change the order.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.IngredientsAllergensWithFactor
import java.util.Locale

class IngredientsAllergensComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a: String? = (t1 as IngredientsAllergensWithFactor).ingredientsAllergens?.lowercase(Locale.getDefault())
        val b: String? = (t2 as IngredientsAllergensWithFactor).ingredientsAllergens?.lowercase(Locale.getDefault())
        // A null text stays null here rather than becoming empty, and compareValues places null
        // before any string.
        return compareValues(a, b)
    }
}
