/*
 * Orders NomeRollModule entries by ascending order value, and each element must be a
 * NomeRollModule.
 */
package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.NomeRollModule

class RollModuleOrderComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = (t1 as NomeRollModule).order
        val b = (t2 as NomeRollModule).order
        return compareValues(a, b)
    }
}
