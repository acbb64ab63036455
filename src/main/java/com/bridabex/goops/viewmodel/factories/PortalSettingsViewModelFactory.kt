/*
 * Builds PortalSettingsViewModel around a non-null repository for ViewModelProvider, which cannot
 * pass constructor arguments through its default factory.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.repository.PortalSettingsRepository
import com.bridabex.goops.viewmodel.PortalSettingsViewModel

/**
 * Builds the portal settings view-model around the application's portal settings repository.
 */
class PortalSettingsViewModelFactory(private val repository: PortalSettingsRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for PortalSettingsViewModel and its supertypes, so asking for ViewModel also gets
        // one; anything else throws.
        if (modelClass.isAssignableFrom(PortalSettingsViewModel::class.java)) return PortalSettingsViewModel(repository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
