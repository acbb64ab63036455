/*
 * Supplies ViewModelProvider with LabelSizeSelectionViewModel instances built from the stored
 * context and print request, because that view model needs constructor arguments.
 */
package com.bridabex.goops.printflow.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.viewmodel.LabelSizeSelectionViewModel

class LabelSizeSelectionViewModelFactory(
    private val appContext: Context,
    private val printRequest: PrintRequest
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LabelSizeSelectionViewModel::class.java)) {
            return LabelSizeSelectionViewModel(
                appContext,
                printRequest
            ) as T
        }
        // Any class that LabelSizeSelectionViewModel cannot be assigned to ends up here, so
        // binding this factory to another view model fails when the view model is created.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
