/*
 * Builds PrinterSelectionViewModel from the stored context and print request when
 * ViewModelProvider asks for it, and rejects every other requested class with an exception.
 */
package com.bridabex.goops.printflow.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.viewmodel.PrinterSelectionViewModel

class PrinterSelectionViewModelFactory(
    private val appContext: Context,
    private val printRequest: PrintRequest
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for PrinterSelectionViewModel or any of its supertypes, which is what
        // makes the unchecked cast to T hold.
        if (modelClass.isAssignableFrom(PrinterSelectionViewModel::class.java)) {
            return PrinterSelectionViewModel(
                appContext,
                printRequest
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
