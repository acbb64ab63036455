/*
 * Wraps a fragment as a producer that returns that same fragment on every call, for use where a
 * fragment-producing function is expected.
 */
package com.bridabex.goops.labelling

import androidx.fragment.app.Fragment

/**
 *
 * ### Params
 * - fragment: androidx.fragment.app.Fragment
 *
 */
class ViewModelsFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
