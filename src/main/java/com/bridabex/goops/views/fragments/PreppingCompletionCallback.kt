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
        fragment.loadPrintingDictionaryLogic(context, items)
    }
}
