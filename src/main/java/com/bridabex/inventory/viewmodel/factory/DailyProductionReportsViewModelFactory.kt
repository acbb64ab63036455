/*
 * Builds DailyProductionReportsViewModel from the app context, report repository and session
 * provider held by InventoryModule, together with the store config supplied at construction.
 */
package com.bridabex.inventory.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionReportsViewModel

class DailyProductionReportsViewModelFactory(
    private val inventoryModule: InventoryModule,
    private val storeConfig: StoreConfig
) : ViewModelProvider.Factory {
    /**
     * Overrides the create overload that also receives CreationExtras, but builds the view model
     * only from the values captured by the constructor.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        if (modelClass.isAssignableFrom(DailyProductionReportsViewModel::class.java)) {
            return DailyProductionReportsViewModel(
                inventoryModule.appContext,
                inventoryModule.dailyProductionReportRepository,
                inventoryModule.sessionProvider,
                storeConfig
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
