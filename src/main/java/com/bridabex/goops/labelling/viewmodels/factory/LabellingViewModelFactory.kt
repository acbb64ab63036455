/*
 * Builds a LabellingViewModel for ViewModelProvider. It wires the view model to two repositories
 * over the app database and to a timer-details repository supplied by the application. A request
 * for any other class is rejected with IllegalArgumentException.
 */
package com.bridabex.goops.labelling.viewmodels.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.labelling.viewmodels.repositories.LabellingRepository
import com.bridabex.goops.labelling.viewmodels.repositories.MediaItemRepository
import com.bridabex.goops.subventory.SubWayApplication

class LabellingViewModelFactory(private val app: Application) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        if (modelClass.isAssignableFrom(LabellingViewModel::class.java)) {

            // Each repository gets its database from AppDatabase.getAppDatabase with the same
            // Application.
            val labellingRepository =
                LabellingRepository(AppDatabase.getAppDatabase(app))

            val mediaItemRepository =
                MediaItemRepository(AppDatabase.getAppDatabase(app))

            // The cast holds because the check above proved LabellingViewModel is assignable to T.
            @Suppress("UNCHECKED_CAST")
            return LabellingViewModel(
                app,
                labellingRepository,
                mediaItemRepository,
                SubWayApplication.injectNomeItemTimerDetailsRepository(),
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
