/*
 * Hands out the host activity's default view model factory, so view models are built the way the
 * activity would build them.
 */
package com.bridabex.goops.labelling

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 *
 * ### Params
 * - fragment: androidx.fragment.app.Fragment
 *
 */
class ActivityFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Read on each call; throws if the fragment is not attached.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
