/*
 * Represents a named, sortable group of prepping items. It is built either from a ProductGroup,
 * wrapping each product item in a PreppingItemData with the given activity and context, or from a
 * name and a ready list. The private no-argument constructor is used only by copy.
 */
package com.bridabex.goops.database.entity

import android.content.Context

class PreppingItemsGroup private constructor() : Comparable<PreppingItemsGroup> {

    var groupName: String? = null
    var groupKey = ""
    var items = ArrayList<PreppingItemData>()

    constructor(group: ProductGroup, activity: String, context: Context) : this() {
        groupName = group.name
        items = ArrayList()
        // A group whose item list is null produces an empty item list.
        val listItem = group.items ?: emptyList()
        listItem.forEach {
            items.add(PreppingItemData(it, activity, context))
        }
    }

    constructor(groupName: String?, items: ArrayList<PreppingItemData>) : this() {
        this.groupName = groupName
        this.items = items
    }

    /**
     * The new list holds the same PreppingItemData objects, so adding or removing items in the
     * copy leaves the original unchanged. groupKey is not copied and stays "".
     */
    fun copy(): PreppingItemsGroup {
        val copy = PreppingItemsGroup()
        copy.groupName = groupName
        val list = ArrayList<PreppingItemData>()
        list.addAll(items)
        copy.items = list

        return copy
    }

    /**
     * Groups without a name come before named groups and are equal to each other.
     */
    override fun compareTo(other: PreppingItemsGroup): Int {
        // This uses case-sensitive String.compareTo, so "Zoo" sorts before "apple".
        return if (groupName != null && other.groupName != null) {
            groupName!!.compareTo(other.groupName!!)
        } else if (groupName == other.groupName) 0 else if (groupName == null) -1 else 1
    }
}
