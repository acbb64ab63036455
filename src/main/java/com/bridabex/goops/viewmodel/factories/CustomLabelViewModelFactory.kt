/*
 * Lets ViewModelProvider build CustomLabelViewModel around a repository, an argument its default
 * no-argument factory cannot pass; a null repository is passed on as it is.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.repository.CustomLabelRepository
import com.bridabex.goops.viewmodel.CustomLabelViewModel

/**
 * Builds the custom label view-model around the given repository.
 */
class CustomLabelViewModelFactory(private val repository: CustomLabelRepository?) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for CustomLabelViewModel or any supertype of it, ViewModel included; any other
        // class throws.
        if (modelClass.isAssignableFrom(CustomLabelViewModel::class.java)) return CustomLabelViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
