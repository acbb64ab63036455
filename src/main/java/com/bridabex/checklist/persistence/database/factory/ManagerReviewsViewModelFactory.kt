/*
 * A ViewModelProvider.Factory that makes a new ManagerReviewsViewModel for each request of that
 * class or a supertype of it, and refuses any other class.
 */
package com.bridabex.checklist.persistence.database.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.checklist.persistence.database.repository.ManagerReviewsRepository
import com.bridabex.checklist.persistence.database.viewmodels.ManagerReviewsViewModel

/**
 * Builds ManagerReviewsViewModel over the repository it was given (InjectorUtils passes the application's).
 */
class ManagerReviewsViewModelFactory(private val repository: ManagerReviewsRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for the view model's own class and for its supertypes, such as ViewModel itself.
        if (modelClass.isAssignableFrom(ManagerReviewsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ManagerReviewsViewModel(repository) as T
        }
        // A request for any unrelated class throws here instead of returning a wrong type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
