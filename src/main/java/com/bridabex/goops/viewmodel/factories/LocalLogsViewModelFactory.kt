/*
 * Builds LocalLogsViewModel with the context given to the factory, which the default factory has
 * no way to pass.
 */
package com.bridabex.goops.viewmodel.factories

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.viewmodel.LocalLogsViewModel

/**
 * Builds the local logs view-model with the screen's context.
 */
class LocalLogsViewModelFactory(private val context: Context) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The same context object goes to every view-model this factory creates; classes other
        // than LocalLogsViewModel or its supertypes throw.
        if (modelClass.isAssignableFrom(LocalLogsViewModel::class.java)) return LocalLogsViewModel(context) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
