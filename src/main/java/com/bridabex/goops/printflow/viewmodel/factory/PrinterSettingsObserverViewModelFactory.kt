/*
 * Creates PrinterSettingsObserverViewModel for ViewModelProvider and injects the context and a
 * PrinterConnectionStatusRepository, not a PrintRequest as the print-flow factories do.
 */
package com.bridabex.goops.printflow.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsObserverViewModel
import com.bridabex.goops.repository.PrinterConnectionStatusRepository

class PrinterSettingsObserverViewModelFactory(
    private val appContext: Context,
    private val printerConnectionStatusRepository: PrinterConnectionStatusRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PrinterSettingsObserverViewModel::class.java)) {
            return PrinterSettingsObserverViewModel(
                appContext,
                printerConnectionStatusRepository
            ) as T
        }
        // Reached when the requested class is neither PrinterSettingsObserverViewModel nor a
        // supertype of it, so a wrong factory binding shows up at creation time.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
