/*
 * Returns the host activity's view model store, looked up on each call, so the fragment must be
 * attached by then.
 */
package com.bridabex.goops.views.fragments.newsettings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
