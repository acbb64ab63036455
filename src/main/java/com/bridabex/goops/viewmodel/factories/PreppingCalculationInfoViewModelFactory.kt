/*
 * Builds PreppingCalculationInfoViewModel on the given repository, which may be null and is passed
 * on unchanged; ViewModelProvider calls create only when it has no stored instance.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.repository.PreppingCalculationInfoRepository
import com.bridabex.goops.viewmodel.PreppingCalculationInfoViewModel

class PreppingCalculationInfoViewModelFactory(
        private val repository: PreppingCalculationInfoRepository?
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requested classes that are neither this view-model nor a supertype of it throw.
        if (modelClass.isAssignableFrom(PreppingCalculationInfoViewModel::class.java))
            return PreppingCalculationInfoViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
