/*
 * Builds DailyProductionPrintBlockingViewModel for a ViewModelProvider, wiring in the daily
 * production report repository and the session provider held by the given InventoryModule.
 */
package com.bridabex.inventory.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.viewmodel.DailyProductionPrintBlockingViewModel

class DailyProductionPrintBlockingViewModelFactory (private val inventoryModule: InventoryModule) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true when modelClass is the view model's class or one of its supertypes; any
        // other requested class reaches the exception below.
        if (modelClass.isAssignableFrom(DailyProductionPrintBlockingViewModel::class.java)) {
            return DailyProductionPrintBlockingViewModel(
                inventoryModule.dailyProductionReportRepository,
                inventoryModule.sessionProvider
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
