/*
 * Orders item groups by groupName in ascending natural order, with nulls sorting first.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.PreppingItemsGroup
import java.util.Comparator

class PreppingItemsGroupNameComparator : Comparator<PreppingItemsGroup> {
	override fun compare(a: PreppingItemsGroup, b: PreppingItemsGroup): Int =
		compareValues(a.groupName, b.groupName)
}
