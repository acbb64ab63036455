/*
 * A ViewModelProvider.Factory that answers a request for ChecklistRequiredEmployeesViewModel, or
 * for any supertype of it, with a new instance; any other class makes create throw.
 */
package com.bridabex.checklist.persistence.database.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.checklist.persistence.database.repository.ChecklistRequiredEmployeesRepository
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistRequiredEmployeesViewModel

/**
 * Builds ChecklistRequiredEmployeesViewModel over the repository it was given (InjectorUtils passes the application's).
 */
class ChecklistRequiredEmployeesViewModelFactory(private val repository: ChecklistRequiredEmployeesRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom holds when modelClass is this view model or a supertype of it, so the
        // instance returned is of the type the caller asked for.
        if (modelClass.isAssignableFrom(ChecklistRequiredEmployeesViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChecklistRequiredEmployeesViewModel(repository) as T
        }
        // Every other view model class ends here, so this factory serves the one type only.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
