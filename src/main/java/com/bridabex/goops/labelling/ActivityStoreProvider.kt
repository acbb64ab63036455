/*
 * Supplies the host activity's view model store, so view models land in the activity's scope
 * rather than the fragment's.
 */
package com.bridabex.goops.labelling

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 *
 * ### Params
 * - fragment: androidx.fragment.app.Fragment
 *
 */
class ActivityStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * Throws if the fragment is detached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
