/*
 * Producer that always returns the same fragment it was built with.
 */
package com.bridabex.goops.nome.batchPrinting

import androidx.fragment.app.Fragment

class ViewModelOwnerFragmentProvider(val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
