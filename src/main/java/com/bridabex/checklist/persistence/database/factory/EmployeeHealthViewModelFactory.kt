/*
 * Builds EmployeeHealthViewModel for ViewModelProvider, handing it the two repositories and the
 * application held by the factory; any other requested class is rejected with
 * IllegalArgumentException.
 */
package com.bridabex.checklist.persistence.database.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.checklist.persistence.database.SingleRepository
import com.bridabex.checklist.persistence.database.repository.EmployeeHealthRepository
import com.bridabex.checklist.persistence.database.viewmodels.EmployeeHealthViewModel

class EmployeeHealthViewModelFactory(private val repository: EmployeeHealthRepository,
                                     private val singleRepository: SingleRepository,
                                     private val mApplication: Application) : ViewModelProvider.Factory  {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of EmployeeHealthViewModel, and
        // the unchecked cast below still holds then.
        if (modelClass.isAssignableFrom(EmployeeHealthViewModel::class.java)) {
            return EmployeeHealthViewModel(repository, singleRepository, mApplication) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
