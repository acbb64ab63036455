/*
 * Creates ReportViewModel for ViewModelProvider from the application, repository and store id
 * given to the factory, so each view model it builds serves that one store; other classes raise
 * IllegalArgumentException.
 */
package com.bridabex.checklist.persistence.database.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.checklist.persistence.database.repository.ReportRepository
import com.bridabex.checklist.persistence.database.viewmodels.ReportViewModel

class ReportViewModelFactory(private var app: Application, private val repository: ReportRepository, private val storeId: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ReportViewModel::class.java)) {
            // A new instance is built on every call.
            return ReportViewModel(app, repository, storeId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
