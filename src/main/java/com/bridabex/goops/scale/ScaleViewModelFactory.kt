/*
 * Builds ScaleViewModel with a repository over the app database and the shared ScaleManager,
 * initializing the manager on first use; any other requested class is rejected with
 * IllegalArgumentException.
 */
package com.bridabex.goops.scale

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.scale.ScaleManager

class ScaleViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ScaleViewModel::class.java)) {
            val scaleRepository = ScaleRepository(AppDatabase.getAppDatabase(app.applicationContext));
            // Both branches pass ScaleManager.instance, so initialize runs only while
            // isInitialized is false.
            val scaleManager = if (!ScaleManager.isInitialized) {
                ScaleManager.initialize(SubWayApplication.getAppContext(), ScaleProvider.get())
                ScaleManager.instance
            } else ScaleManager.instance
            return ScaleViewModel(app, scaleRepository, scaleManager) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
