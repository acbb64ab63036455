/*
 * Builds TempLogViewModel around a repository that may be null, so that ViewModelProvider can
 * create it with that argument.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.repository.TempLogRepository
import com.bridabex.goops.viewmodel.TempLogViewModel

class TempLogViewModelFactory(
        private val repository: TempLogRepository?
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for TempLogViewModel and its supertypes; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(TempLogViewModel::class.java))
            return TempLogViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
