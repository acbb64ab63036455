/*
 * Returns the host activity's default ViewModel factory; requireActivity throws while the fragment
 * is detached.
 */
package com.bridabex.goops.printer

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
