package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.viewmodel.TimerDismissableViewModel

/**
 * TimerDismissableViewModelFactory helps the Android ViewModel contraption to properly initialize instances of
 * TimerDismissableViewModel that come with a repository object injected to them at creation time
 */
class TimerDismissableViewModelFactory(private val repository: TimerRepository): ViewModelProvider.NewInstanceFactory() {
    /**
     * Only TimerDismissableViewModel (or a supertype it can be assigned to) can be built, always
     * with the injected repository.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TimerDismissableViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TimerDismissableViewModel(repository) as T
        }
        // Any other requested class fails fast instead of returning an uninitialised model.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
