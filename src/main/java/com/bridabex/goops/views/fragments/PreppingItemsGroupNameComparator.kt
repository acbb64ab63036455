/*
 * Sorts by groupName using compareValues; every element must be a PreppingItemsGroup, since both
 * arguments are cast to it.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.entity.PreppingItemsGroup

class PreppingItemsGroupNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as PreppingItemsGroup).groupName, (b as PreppingItemsGroup).groupName)
}
