package com.bridabex.goops.labelling.viewmodels

import com.bridabex.goops.database.kiosk.result.RecipeNode

// Ascending on !isSizeNode, so size nodes sort before the others.
class NonSizeNodeComparator<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val a = !(t1 as RecipeNode).isSizeNode
        val b = !(t2 as RecipeNode).isSizeNode
        // false sorts before true, so negation puts size nodes (true becomes false) first.
        return compareValues(a, b)
    }
}
