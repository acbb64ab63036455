/*
 * Builds PreppingThawingViewModel on a repository that may be null, for ViewModelProvider, which
 * cannot pass constructor arguments itself.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.repository.PreppingThawingRepository
import com.bridabex.goops.viewmodel.PreppingThawingViewModel

class PreppingThawingViewModelFactory(
        private val repository: PreppingThawingRepository?
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested class outside PreppingThawingViewModel and its supertypes reaches the throw.
        if (modelClass.isAssignableFrom(PreppingThawingViewModel::class.java))
            return PreppingThawingViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
