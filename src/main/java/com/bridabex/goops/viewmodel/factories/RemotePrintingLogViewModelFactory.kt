/*
 * Implements the Factory interface directly, rather than extending NewInstanceFactory, to build
 * RemotePrintingLogViewModel around a repository that may be null.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.repository.RemotePrintingLogRepository
import com.bridabex.goops.viewmodel.RemotePrintingLogViewModel

/**
 * Builds the remote printing log view model over the given repository.
 */
class RemotePrintingLogViewModelFactory(
        private val repository: RemotePrintingLogRepository?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RemotePrintingLogViewModel::class.java)) {
            // The suppression covers only this return, whose cast holds because of the check
            // above; other classes throw below.
            @Suppress("UNCHECKED_CAST")
            return RemotePrintingLogViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
