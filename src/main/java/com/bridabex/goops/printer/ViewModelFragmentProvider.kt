/*
 * Returns the wrapped fragment unchanged each time it is invoked.
 */
package com.bridabex.goops.printer

import androidx.fragment.app.Fragment

class ViewModelFragmentProvider(val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
