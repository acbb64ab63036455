package com.bridabex.goops.subventory.utilities

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtilities {

    /**
     * Looks through the fragments of the manager and, depth first, through the child managers of
     * each (a navigation host keeps its screens there). Returns the first fragment of the class,
     * or null when none is added.
     */
    @JvmStatic
    fun findFragmentInNavigationStackOfClass(
        fragmentManager: FragmentManager?,
        fragmentClass: Class<out Fragment>
    ): Fragment? {
        for (fragment in fragmentManager?.fragments ?: return null) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment
            }
            if (fragment.isAdded) {
                findFragmentInNavigationStackOfClass(fragment.childFragmentManager, fragmentClass)?.let { return it }
            }
        }
        return null
    }
}
