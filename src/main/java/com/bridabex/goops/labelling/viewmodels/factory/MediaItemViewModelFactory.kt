/*
 * Creates MediaItemViewModel instances for ViewModelProvider, supplying a MediaItemRepository over
 * the app database and a new MediaDataManager; any other class throws IllegalArgumentException.
 */
package com.bridabex.goops.labelling.viewmodels.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.labelling.viewmodels.MediaItemViewModel
import com.bridabex.goops.labelling.viewmodels.repositories.MediaItemRepository
import com.bridabex.goops.manager.MediaDataManager

class MediaItemViewModelFactory(private val app: Application) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom also accepts a request for a supertype of MediaItemViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(MediaItemViewModel::class.java)) {

            val mediaItemRepository =
                MediaItemRepository(AppDatabase.getAppDatabase(app))

            @Suppress("UNCHECKED_CAST")
            return MediaItemViewModel(
                app,
                mediaItemRepository,
                MediaDataManager(),
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
