/*
 * Builds PrinterSettingsViewModel from the stored context and connection-status repository when
 * ViewModelProvider requests it, and hands over the repository reference the caller passed to the
 * factory.
 */
package com.bridabex.goops.printflow.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsViewModel
import com.bridabex.goops.repository.PrinterConnectionStatusRepository

class PrinterSettingsViewModelFactory(
    private val appContext: Context,
    private val printerConnectionStatusRepository: PrinterConnectionStatusRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PrinterSettingsViewModel::class.java)) {
            return PrinterSettingsViewModel(
                appContext,
                printerConnectionStatusRepository
            ) as T
        }
        // Any unrelated requested class is rejected here instead of being returned through a wrong
        // cast.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
