package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingThawingItem

/**
 * Deferred call that hands the item pair and its print count back to the fragment's previewPrintClicked when run.
 */
internal class PrintPreviewShowAction(
    private val fragment: PreppingFragment,
    private val item: PreppingItemData,
    private val preppingThawingItem: PreppingThawingItem,
    private val printCount: Int?
) : () -> Unit {
    override operator fun invoke() {
        fragment.previewPrintClicked(item, preppingThawingItem, printCount)
    }
}
