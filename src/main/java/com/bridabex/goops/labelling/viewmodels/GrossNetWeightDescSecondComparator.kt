package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.IngredientsAllergensWithFactor

class GrossNetWeightDescSecondComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as IngredientsAllergensWithFactor).grossNetWeight
        val b = (t2 as IngredientsAllergensWithFactor).grossNetWeight
        // Same descending rule as GrossNetWeightDescComparator; a null grossNetWeight lands at the
        // end.
        return compareValues(b, a)
    }
}
