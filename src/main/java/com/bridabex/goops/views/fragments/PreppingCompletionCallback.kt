package com.bridabex.goops.views.fragments

import android.content.Context
import com.bridabex.goops.database.entity.sync.PreppingThawingItem

/**
 * Runs after the new items were saved (success or not): the print states and counts are read
 * from the saved items and the lists are refreshed.
 */
internal class PreppingCompletionCallback(
    private val fragment: PreppingFragment,
    private val context: Context,
    private val items: List<PreppingThawingItem>
) : (Boolean) -> Unit {
    override operator fun invoke(success: Boolean) {
        // the print states as a reopened screen reads them (a completed item still at -2 is -3)
        items.forEach { item ->
            item.inventoryKey?.let { key ->
                fragment.printedDictionary[key] = if (item.isCompletedFromPrintingOrPrepping() && item.printedValue == -2) -3 else item.printedValue ?: -1
            }
        }
        fragment.loadPrintingDictionaryLogic(context, items)
        // the labels per container and partial packs of the items now stored, under the store's configuration
        fragment.initAllowPartialConfiguration(context) {}
    }
}
