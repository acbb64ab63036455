/*
 * Builds TimerTemplateListViewModel on a non-null timer repository, so ViewModelProvider can
 * create it with that argument.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.viewmodel.TimerTemplateListViewModel

/**
 * Makes the view model of the timer templates on the timer repository.
 */
class TimerTemplateListViewModelFactory(private val repository: TimerRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for TimerTemplateListViewModel and supertypes such as ViewModel;
        // everything else throws.
        if (modelClass.isAssignableFrom(TimerTemplateListViewModel::class.java))
            return TimerTemplateListViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
