/*
 * After a quantity change, this asks PreppingThawingManager whether the schedule named by key
 * should start or end, then redraws both scheduler adapters. requireContext throws if the fragment
 * is not attached.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.manager.PreppingThawingManager

internal class QuantityChangedRefreshAction(
    private val fragment: PreppingFragment,
    private val key: String
) : () -> Unit {
    override operator fun invoke() {
        val context = fragment.requireContext()
        PreppingThawingManager.startEndPreppingThawingScheduledIfNeeded(
            fragment,
            context,
            key
        )
        fragment.schedulerCategoryAdapter?.notifyDataSetChanged()
        fragment.schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
    }
}
