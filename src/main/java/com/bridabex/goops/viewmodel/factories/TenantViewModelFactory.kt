/*
 * Builds TenantViewModel with the tenant repository, null allowed; ViewModelProvider keeps the
 * built instance and calls create again only when none is stored.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.repository.TenantRepository
import com.bridabex.goops.viewmodel.TenantViewModel

/**
 * Passes the repository into TenantViewModel.
 */
class TenantViewModelFactory(
        private val tenantRepository: TenantRepository?
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Classes other than TenantViewModel or its supertypes throw.
        if (modelClass.isAssignableFrom(TenantViewModel::class.java))
            return TenantViewModel(tenantRepository) as T
        throw java.lang.IllegalArgumentException("Unknown ViewModel class")
    }
}
