/*
 * Builds EPCDataViewModel on the given database, an argument the default factory could not supply;
 * the database must not be null.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.viewmodel.EPCDataViewModel

/**
 * Builds the EPC data view-model on the given database.
 */
class EPCDataViewModelFactory(private val appDatabase: AppDatabase) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // ViewModel itself also passes this check, being a supertype; other classes throw.
        if (modelClass.isAssignableFrom(EPCDataViewModel::class.java)) return EPCDataViewModel(appDatabase) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
