package com.bridabex.goops.views.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * ViewModelStoreProvider based on the given fragment.
 */
class ActivityStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * Returns ViewModelStore bound to the activity the fragment is attached to.
     */
    override fun invoke(): ViewModelStore {
        // Throws IllegalStateException if the fragment is not attached to an activity when
        // invoked.
        return fragment.requireActivity().viewModelStore
    }
}
