/*
 * Builds SendEmailViewModel on the given repository, possibly null, since ViewModelProvider's
 * default factory can only call no-argument constructors.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.repository.SendEmailRepository
import com.bridabex.goops.viewmodel.SendEmailViewModel

/**
 * Builds the send-email view-model around the given repository.
 */
class SendEmailViewModelFactory(private val repository: SendEmailRepository?) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // ViewModel and the other supertypes of SendEmailViewModel also pass; unrelated classes
        // throw.
        if (modelClass.isAssignableFrom(SendEmailViewModel::class.java)) return SendEmailViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
