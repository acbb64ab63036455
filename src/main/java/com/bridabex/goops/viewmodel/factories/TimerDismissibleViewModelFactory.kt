/*
 * Builds TimerDismissibleViewModel instances for a ViewModelProvider, handing each one the Context
 * and TimerRepository held by the factory.
 */
package com.bridabex.goops.viewmodel.factories

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.viewmodel.TimerDismissibleViewModel

class TimerDismissibleViewModelFactory(
        private val context: Context,
        private val repository: TimerRepository
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of TimerDismissibleViewModel,
        // and any other class falls through to the exception.
        if (modelClass.isAssignableFrom(TimerDismissibleViewModel::class.java))
            return TimerDismissibleViewModel(context, repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
