/*
 * Returns the host activity's ViewModelStore, so ViewModels resolved through it are shared across
 * that activity's fragments.
 */
package com.bridabex.goops.printer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
