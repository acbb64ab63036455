/*
 * Orders prepping items by itemName in ascending natural order, with nulls sorting first.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.PreppingItemData
import java.util.Comparator

class PreppingItemNameComparator : Comparator<PreppingItemData> {
	override fun compare(a: PreppingItemData, b: PreppingItemData): Int =
		compareValues(a.itemName, b.itemName)
}
