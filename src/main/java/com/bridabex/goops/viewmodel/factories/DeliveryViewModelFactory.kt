/*
 * Supplies ViewModelProvider with DeliveryViewModel instances built on the given repository, which
 * may be null; each create call builds a new instance.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.repository.DeliveryRepository
import com.bridabex.goops.viewmodel.DeliveryViewModel

/**
 * Passes the repository into DeliveryViewModel.
 */
class DeliveryViewModelFactory(
        private val repository: DeliveryRepository?
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DeliveryViewModel::class.java))
            // The unchecked cast holds because the check above lets through only DeliveryViewModel
            // or its supertypes.
            return DeliveryViewModel(repository) as T
        throw java.lang.IllegalArgumentException("Unknown ViewModel class")
    }
}
