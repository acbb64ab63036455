/*
 * A ViewModelProvider.Factory that makes ChecklistViewModel instances and throws for any other
 * requested class.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.checklist.persistence.database.SingleRepository

/**
 * Every ChecklistViewModel this factory makes works on the repository given here.
 */
class ChecklistViewModelFactory(private val singleRepository: SingleRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for ChecklistViewModel or one of its supertypes passes this check.
        if (modelClass.isAssignableFrom(ChecklistViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChecklistViewModel(singleRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
