/*
 * Returns the host activity's ViewModelStore on each call; the fragment must be attached or
 * requireActivity throws.
 */
package com.bridabex.goops.views.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider2(
    private val fragment: Fragment,
): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
