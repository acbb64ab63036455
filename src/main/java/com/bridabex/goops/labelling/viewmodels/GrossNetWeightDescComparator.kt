/*
 * Sorts IngredientsAllergensWithFactor entries by grossNetWeight, heaviest first.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.IngredientsAllergensWithFactor

class GrossNetWeightDescComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as IngredientsAllergensWithFactor).grossNetWeight
        val b = (t2 as IngredientsAllergensWithFactor).grossNetWeight
        // The arguments are swapped to reverse the order: for weights 5 and 2, compareValues(2, 5)
        // is negative, so 5 comes first.
        return compareValues(b, a)
    }
}
