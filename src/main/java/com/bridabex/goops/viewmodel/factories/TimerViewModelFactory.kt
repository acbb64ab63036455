/*
 * Creates a TimerViewModel for a ViewModelProvider from a TimerRepository, two association DAOs
 * and one of two ids held in mutable properties. A template id goes in as the fourth positional
 * argument, while a timer id is passed as the named editedTimerId.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.database.kiosk.dao.BrandTimerMenuItemAssocDao
import com.bridabex.goops.database.kiosk.dao.TimerAssignedItemAssocDao
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.viewmodel.TimerViewModel

/**
 * Set timerTemplateId or timerId before the provider calls create, or creation fails.
 */
class TimerViewModelFactory(
        private val repository: TimerRepository,
        private val assoc: BrandTimerMenuItemAssocDao,
        private val timerItemAssoc: TimerAssignedItemAssocDao
) : ViewModelProvider.NewInstanceFactory() {

    var timerTemplateId: String? = null
    var timerId: String? = null

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TimerViewModel::class.java))
            // When both ids are set, timerTemplateId wins and timerId is never read. The casts
            // never yield null, so each elvis branch is reached only when its id is null.
            return timerTemplateId?.let {
                TimerViewModel(repository, assoc, timerItemAssoc, it)
            }?.let {
                it as T
            } ?: timerId?.let {
                TimerViewModel(repository, assoc, timerItemAssoc, editedTimerId = it)
            }?.let {
                it as T
            } ?: throw IllegalArgumentException("Unsupported ViewModel Arguments")
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
