/*
 * Function object that returns true for a prepping group whose items list is empty.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.entity.PreppingItemsGroup

internal object EmptyGroupPredicate : (PreppingItemsGroup) -> Boolean {
    override fun invoke(group: PreppingItemsGroup): Boolean =
        group.items.isEmpty()
}
