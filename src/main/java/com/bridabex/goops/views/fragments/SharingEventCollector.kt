/*
 * Collects sharing events for the fragment. A refresh event reloads the current schedule's items
 * from preppingThawingViewModel into preppingThawingMapFromDB and redraws both adapters. A sync
 * event calls the fragment's sync. Any other event type is ignored.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.viewmodel.PreppingCountsSharingViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class SharingEventCollector(
    private val fragment: PreppingFragment
) : FlowCollector<PreppingCountsSharingViewModel.PreppingSharingViewModelEvent> {
    override suspend fun emit(event: PreppingCountsSharingViewModel.PreppingSharingViewModelEvent) {
        if (event is PreppingCountsSharingViewModel.PreppingCountsRefreshAdapters) {
            val id = fragment.scheduleID
            val context = fragment.context

            // Nothing happens while the fragment has no context or no scheduleID.
            if (context != null && id != null) {
                val preppingThawingList = fragment.preppingThawingViewModel?.getPreppingThawingList(id, fragment.storeNumber)

                if (preppingThawingList != null) {
                    preppingThawingList.preppingThawingList?.let { preppingThawingItemArrayList ->
                        fragment.preppingThawingMapFromDB.clear()
                        fragment.preppingThawingMapFromDB.putAll(
                            preppingThawingItemArrayList.associateBy { i -> i.inventoryKey ?: "" }
                        )

                        fragment.schedulerCategoryAdapter?.notifyDataSetChanged()
                        fragment.schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } else if (event is PreppingCountsSharingViewModel.PreppingCountsSync) {
            // Trigger sync when signal received to do so
            val context = fragment.context

            // The sync is skipped while the fragment is detached.
            if (context != null) {
                fragment.sync(context)
            }
        }
    }
}
