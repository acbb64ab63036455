/*
 * Produces a factory for the daily production print blocking view model, wired to the given
 * inventory module.
 */
package com.bridabex.goops.labelling

import androidx.lifecycle.ViewModelProvider
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.viewmodel.factory.DailyProductionPrintBlockingViewModelFactory

/**
 *
 * ### Params
 * - inventoryModule: com.bridabex.inventory.InventoryModule
 *
 */

internal class InventoryFactoryProvider(
    private val inventoryModule: InventoryModule
) : () -> ViewModelProvider.Factory {
    /**
     * Each call builds a new factory instance; nothing is cached between calls.
     */
    override fun invoke(): ViewModelProvider.Factory =
        DailyProductionPrintBlockingViewModelFactory(inventoryModule = inventoryModule)
}
