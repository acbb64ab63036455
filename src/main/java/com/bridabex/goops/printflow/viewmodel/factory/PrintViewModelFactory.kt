/*
 * Creates PrintViewModel for ViewModelProvider and passes in the context and print request held by
 * the factory, so each instance gets that same request object.
 */
package com.bridabex.goops.printflow.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.viewmodel.PrintViewModel

class PrintViewModelFactory(
    private val appContext: Context,
    private val printRequest: PrintRequest
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check passes for PrintViewModel or any of its supertypes, and that keeps the
        // suppressed unchecked cast to T sound.
        if (modelClass.isAssignableFrom(PrintViewModel::class.java)) {
            return PrintViewModel(
                appContext,
                printRequest
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
