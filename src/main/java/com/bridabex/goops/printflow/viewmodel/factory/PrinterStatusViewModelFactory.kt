/*
 * Creates PrinterStatusViewModel for ViewModelProvider from the context and print request the
 * factory was built with, and throws for any class that view model cannot be assigned to.
 */
package com.bridabex.goops.printflow.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.viewmodel.PrinterStatusViewModel

class PrinterStatusViewModelFactory(
    private val appContext: Context,
    private val printRequest: PrintRequest
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PrinterStatusViewModel::class.java)) {
            // The print request passed here is the one captured when the factory was constructed.
            return PrinterStatusViewModel(
                appContext,
                printRequest
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
