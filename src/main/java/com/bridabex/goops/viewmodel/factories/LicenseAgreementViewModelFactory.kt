/*
 * Gives ViewModelProvider a LicenseAgreementViewModel built around the given repository, which may
 * be null; ViewModelProvider decides whether create runs or a stored instance is reused.
 */
package com.bridabex.goops.viewmodel.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bridabex.goops.repository.LicenseAgreementRepository
import com.bridabex.goops.viewmodel.LicenseAgreementViewModel

/**
 * Passes the repository into LicenseAgreementViewModel.
 */
class LicenseAgreementViewModelFactory(
        private val repository: LicenseAgreementRepository?
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that is not LicenseAgreementViewModel or one of its supertypes reaches the
        // throw below.
        if (modelClass.isAssignableFrom(LicenseAgreementViewModel::class.java))
            return LicenseAgreementViewModel(repository) as T
        throw java.lang.IllegalArgumentException("Unknown ViewModel class")
    }
}
