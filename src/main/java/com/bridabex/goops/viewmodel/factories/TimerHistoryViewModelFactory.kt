/*
 * Builds TimerListViewModel on a non-null timer repository for ViewModelProvider; the view-model's
 * name differs from the factory's.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.viewmodel.TimerListViewModel

/**
 * Makes the view model of the timers history on the timer repository.
 */
class TimerHistoryViewModelFactory(private val repository: TimerRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only TimerListViewModel or its supertypes pass; asking for any other class throws.
        if (modelClass.isAssignableFrom(TimerListViewModel::class.java))
            return TimerListViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
