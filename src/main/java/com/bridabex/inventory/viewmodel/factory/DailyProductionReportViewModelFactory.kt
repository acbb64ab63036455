/*
 * Builds DailyProductionReportViewModel for a ViewModelProvider from the app context, repositories
 * and providers held by InventoryModule, plus the store config and optional report given to the
 * constructor.
 */
package com.bridabex.inventory.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionReportViewModel

class DailyProductionReportViewModelFactory(
    private val inventoryModule: InventoryModule,
    private val storeConfig: StoreConfig,
    private val dailyProductionReport: DailyProductionReport?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DailyProductionReportViewModel::class.java)) {
            // Arguments are positional, so their order must match the view model's constructor.
            // dailyProductionReport may be null and is passed through unchanged. The unchecked
            // cast holds because modelClass is this class or a supertype of it.
            return DailyProductionReportViewModel(
                inventoryModule.appContext,
                inventoryModule.dailyProductionReportRepository,
                inventoryModule.dailyProductionItemRepository,
                inventoryModule.inventoryRepository,
                inventoryModule.inventoryItemRepository,
                inventoryModule.syncedDailyProductionItemRepository,
                inventoryModule.printedItemsProvider,
                inventoryModule.sessionProvider,
                inventoryModule.loggingProvider,
                storeConfig,
                dailyProductionReport
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
