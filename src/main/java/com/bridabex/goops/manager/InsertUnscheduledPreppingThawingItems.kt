/*
 * Deferred action that inserts the held list in one DAO call; the list is kept by reference, so
 * changes made to it before invocation are included.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao

import java.util.ArrayList

class InsertUnscheduledPreppingThawingItems(
    private val preppingThawingItemDao: PreppingThawingItemDao,
    private val listOfPreppingThawingItems: ArrayList<PreppingThawingItem>
) : () -> Unit {
    override fun invoke() {
        preppingThawingItemDao.insertPreppingThawingItems(listOfPreppingThawingItems)
    }
}
