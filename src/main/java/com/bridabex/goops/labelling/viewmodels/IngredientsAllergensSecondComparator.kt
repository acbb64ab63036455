package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.IngredientsAllergensWithFactor
import java.util.Locale

/**
 * Same ordering as IngredientsAllergensComparator: null first, then case-insensitive text under
 * the default locale, ascending.
 */
class IngredientsAllergensSecondComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a: String? = (t1 as IngredientsAllergensWithFactor).ingredientsAllergens?.lowercase(Locale.getDefault())
        val b: String? = (t2 as IngredientsAllergensWithFactor).ingredientsAllergens?.lowercase(Locale.getDefault())
        return compareValues(a, b)
    }
}
