/*
 * Deferred insert that writes whatever item thawingItemRef holds at the moment it is invoked, not
 * when the action is built.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import kotlin.jvm.internal.Ref

class InsertPreppingThawingItemAction(
    private val preppingThawingItemDao: PreppingThawingItemDao,
    private val thawingItemRef: Ref.ObjectRef<PreppingThawingItem>
) : () -> Unit {
    override fun invoke() {
        preppingThawingItemDao.insertPreppingThawingItem(thawingItemRef.element)
    }
}
