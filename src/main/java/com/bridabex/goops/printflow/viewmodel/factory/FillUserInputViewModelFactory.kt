/*
 * Creates FillUserInputViewModel bound to the print request given to the factory. Asking for a
 * class that is neither FillUserInputViewModel nor one of its supertypes throws
 * IllegalArgumentException.
 */
package com.bridabex.goops.printflow.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.viewmodel.FillUserInputViewModel

/**
 * Builds the fill-at-print-time view model for one print request.
 */
class FillUserInputViewModelFactory(
    private val printRequest: PrintRequest
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FillUserInputViewModel::class.java)) {
            return FillUserInputViewModel(printRequest) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
