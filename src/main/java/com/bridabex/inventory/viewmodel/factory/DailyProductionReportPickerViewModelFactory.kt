/*
 * Supplies the ViewModel provider with DailyProductionReportPickerViewModel instances, each built
 * on the report repository that the given InventoryModule holds.
 */
package com.bridabex.inventory.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.viewmodel.DailyProductionReportPickerViewModel

/**
 * Builds DailyProductionReportPickerViewModel from the module's report repository.
 */
class DailyProductionReportPickerViewModelFactory(private val inventoryModule: InventoryModule) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of the picker view model, and
        // that request then gets the picker.
        if (modelClass.isAssignableFrom(DailyProductionReportPickerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DailyProductionReportPickerViewModel(inventoryModule.dailyProductionReportRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
