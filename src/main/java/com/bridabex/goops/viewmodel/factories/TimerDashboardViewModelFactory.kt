/*
 * Builds TimerDashboardViewModel on a non-null timer repository; the history, template list and
 * live timer factories build their view-models on the same repository type.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.viewmodel.TimerDashboardViewModel

/**
 * Makes the view model of the timers dashboard on the timer repository.
 */
class TimerDashboardViewModelFactory(private val repository: TimerRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for TimerDashboardViewModel and its supertypes; other classes throw.
        if (modelClass.isAssignableFrom(TimerDashboardViewModel::class.java))
            return TimerDashboardViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
