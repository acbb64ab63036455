/*
 * Builds the About screen's view model for ViewModelProvider: create returns a new AboutViewModel
 * when the requested class is AboutViewModel or one of its supertypes. It throws
 * IllegalArgumentException for any other class.
 */
package com.bridabex.goops.views.fragments.aboutfragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the About screen's AboutViewModel, which takes no arguments.
 */
class AboutViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AboutViewModel::class.java))
            return AboutViewModel() as T
        throw java.lang.IllegalArgumentException("Unknown ViewModel class")
    }
}
