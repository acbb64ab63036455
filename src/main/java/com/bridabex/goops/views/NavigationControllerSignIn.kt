/*
 * Wraps the NavController of the sign-in host: it registers the given destination listener, maps
 * left-menu positions to destinations and back, and keeps every menu screen one step above the
 * sign-in screen. navigate is the entry point for menu taps and logs each tap. navigateTo pops
 * back to sign-in before pushing, and getLeftMenuPosition tells the menu which entry to highlight.
 */
package com.bridabex.goops.views

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.utilities.ZYLog

/**
 * Navigation of the sign-in host (MainActivity): the sign-in screen and the left menu items
 * reachable before sign-in (10 About, 17 Help & support, 1701 support chat, 19 Settings, 22 Sign in).
 */
class NavigationControllerSignIn(
    private val navController: NavController,
    private val navHostFragment: NavHostFragment,
    onDestinationChangedListener: NavController.OnDestinationChangedListener
) {

    init {
        navController.addOnDestinationChangedListener(onDestinationChangedListener)
    }

    fun navigateToSignInFragment(bundle: Bundle = bundleOf()) {
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.SISignInFragment, true)
            .build()
        // Popping up to the sign-in screen inclusively removes any existing copy first, so only
        // one sign-in screen is ever on the stack.
        navController.navigate(R.id.SISignInFragment, bundle, navOptions)
    }

    fun getCurrentFragmentId(): Int? {
        return navController.currentDestination?.id
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    /**
     * Positions with no case are logged but navigate nowhere.
     */
    fun navigate(position: Int, bundle: Bundle = bundleOf()) {
        ZYLog.logLine("[Clicked on position = $position]", getNameOfVisibleFragment(), navController.currentDestination.toString())
        when (position) {
            22 -> navigateToSignInFragment(bundle)
            10 -> navigateTo(R.id.aboutFragmentSignIn, bundle)
            17 -> navigateTo(R.id.supportFragmentSignIn, bundle)
            19 -> navigateTo(R.id.settingsFragmentSignIn, bundle)
            1701 -> navigateTo(R.id.supportChatFragmentSignIn, bundle)
        }
        println("backstack count: " + navHostFragment.childFragmentManager.backStackEntryCount)
    }

    /**
     * The menu screens replace one another above the sign-in screen, so back always returns to
     * sign-in.
     */
    private fun navigateTo(destination: Int, bundle: Bundle) {
        // A tap on the screen already shown does nothing, instead of rebuilding it.
        if (navController.currentDestination?.id == destination) return
        // Example: with sign-in and then About on the stack, choosing Settings pops About, leaving
        // sign-in and then Settings.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.SISignInFragment, false)
            .build()
        navController.navigate(destination, bundle, navOptions)
    }

    // Left drawer position of the current destination; -9651 when it has none
    fun getLeftMenuPosition(): Int {
        return when (navController.currentDestination?.id) {
            R.id.SISignInFragment -> 22
            R.id.aboutFragmentSignIn -> 10
            R.id.settingsFragmentSignIn -> 19
            // The support chat keeps the Help & support entry highlighted.
            R.id.supportFragmentSignIn, R.id.supportChatFragmentSignIn -> 17
            else -> -9651
        }
    }

    fun getNameOfVisibleFragment(): String {
        val destination = navController.currentDestination
        // When there is no destination, this gives the text null.
        return (destination as? FragmentNavigator.Destination)?.className ?: destination.toString()
    }
}
