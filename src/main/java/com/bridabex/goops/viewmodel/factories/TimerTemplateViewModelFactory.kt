/*
 * Lets a ViewModelProvider create a TimerTemplateViewModel from a TimerRepository and an optional
 * TimerTemplate being edited, which defaults to null.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.viewmodel.TimerTemplateViewModel

class TimerTemplateViewModelFactory(
        private val repository: TimerRepository,
        private val editedTimerTemplate: TimerTemplate? = null
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only TimerTemplateViewModel or one of its supertypes passes this check, and the template
        // is passed on even when it is null.
        if (modelClass.isAssignableFrom(TimerTemplateViewModel::class.java))
            return TimerTemplateViewModel(repository, editedTimerTemplate) as T
        throw java.lang.IllegalArgumentException("Unknown ViewModel class")
    }
}
