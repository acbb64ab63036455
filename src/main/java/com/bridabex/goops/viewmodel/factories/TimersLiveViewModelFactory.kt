/*
 * Builds TimersLiveViewModel on a non-null timer repository for ViewModelProvider, which cannot
 * pass constructor arguments itself.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.viewmodel.TimersLiveViewModel

/**
 * Makes the view model of the running timers on the timer repository.
 */
class TimersLiveViewModelFactory(private val repository: TimerRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // TimersLiveViewModel or a supertype passes; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(TimersLiveViewModel::class.java))
            return TimersLiveViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
