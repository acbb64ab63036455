package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingThawingItem

/**
 * Deferred call that hands the item pair back to the fragment's previewPrintClicked when run.
 */
internal class PrintPreviewShowAction(
    private val fragment: PreppingFragment,
    private val item: PreppingItemData,
    private val preppingThawingItem: PreppingThawingItem
) : () -> Unit {
    override operator fun invoke() {
        fragment.previewPrintClicked(item, preppingThawingItem)
    }
}
