/*
 * Wraps the insert of one new prepping-thawing item as a no-argument function, so nothing is
 * written until invoke is called.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao

internal class CreateUnscheduledItemAction(
	private val preppingThawingItemDao: PreppingThawingItemDao,
	private val newItem: PreppingThawingItem,
) : () -> Unit
{
	override fun invoke()
	{
		preppingThawingItemDao.insertPreppingThawingItem(newItem)
	}
}
