/*
 * Builds ConnectionSettingsViewModel for a ViewModelProvider, wiring in a repository over the app
 * database got from the application context. Any other requested class throws
 * IllegalArgumentException.
 */
package com.bridabex.goops.printer

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.database.AppDatabase

class ConnectionSettingsViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ConnectionSettingsViewModel::class.java)) {

            val db = AppDatabase.getAppDatabase(app.applicationContext)
            val connectionSettingsRepository = ConnectionSettingsRepository(db)

            // The cast is safe to suppress only because isAssignableFrom was checked above.
            @Suppress("UNCHECKED_CAST")
            return ConnectionSettingsViewModel(app, connectionSettingsRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
