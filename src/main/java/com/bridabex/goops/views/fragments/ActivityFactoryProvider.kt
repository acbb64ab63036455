package com.bridabex.goops.views.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Default ViewModelProvider factory provider based on the given fragment.
 */
class ActivityFactoryProvider(
        private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    /**
     * Returns the default factory for the fragment's parent activity.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // Throws IllegalStateException when invoked before the fragment is attached to an
        // activity.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
