/*
 * Orders prepping groups by groupName using compareValues, which puts null names first.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.entity.PreppingItemsGroup

class GroupNameComparator : Comparator<PreppingItemsGroup> {
    override fun compare(a: PreppingItemsGroup, b: PreppingItemsGroup): Int =
        compareValues(a.groupName, b.groupName)
}
