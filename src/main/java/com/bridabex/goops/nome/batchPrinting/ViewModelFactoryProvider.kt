/*
 * Factory producer that builds a new DailyProductionPrintBlockingViewModelFactory from the given
 * inventory module on each call.
 */
package com.bridabex.goops.nome.batchPrinting

import androidx.lifecycle.ViewModelProvider
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.viewmodel.factory.DailyProductionPrintBlockingViewModelFactory

internal class ViewModelFactoryProvider(val inventoryModule: InventoryModule) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        DailyProductionPrintBlockingViewModelFactory(inventoryModule)
}
