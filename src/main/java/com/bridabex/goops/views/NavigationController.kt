/*
 * Turns numbered menu positions into Jetpack Navigation actions, choosing the action from both the
 * position and the destination currently shown. Construction registers the caller's destination
 * listener on the shared NavController, so that listener hears every change, including ones made
 * outside this class. navigate() sends position 0 home from any screen. Other positions go through
 * a table keyed first by the current destination id and then by the position, and a pair missing
 * from the table does nothing. The smaller helpers open detail screens only from specific screens,
 * pop or go up the back stack, and map the current destination back to a drawer position.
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

class NavigationController(
    private val navController: NavController,
    private val navHostFragment: NavHostFragment,
    onDestinationChangedListener: NavController.OnDestinationChangedListener
) {

    init {
        // The listener is added once for each instance and is not removed in this class. Building
        // a second controller over the same NavController therefore adds a second registration.
        navController.addOnDestinationChangedListener(onDestinationChangedListener)
    }

    /**
     * Destinations reached from the left drawer. Nothing in this class reads the list.
     * getLeftMenuPosition() separately gives each of them a position.
     */
    val leftDrawerFragmentIDs = listOf(
        R.id.aboutFragment,
        R.id.settingsFragment,
        R.id.supportChatFragment,
        R.id.supportFragment
    )

    /**
     * Pops up to and including an existing home entry and then pushes home again. This leaves one
     * fresh home entry on top, so repeated home taps do not stack copies of home.
     */
    fun navigateToHomeFragment() {
        // The current destination must be a fragment destination. A null destination or any other
        // kind makes this cast throw before anything is logged or navigated.
        val currentClass = (navController.currentDestination as FragmentNavigator.Destination).className
        ZYLog.logLine("Navigating home", currentClass, navController.currentDestination.toString())
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.homeFragment, true)
            .build()
        // Navigates by destination id rather than by an action, so it works from every screen
        // without a per-screen action. It passes no arguments.
        navController.navigate(R.id.homeFragment,
            null,
            navOptions);
    }

    fun getCurrentFragmentId(): Int? {
        // Null when the controller has no current destination, for example before a graph is set.
        return navController.currentDestination?.id
    }

    fun navigateUp() {
        // The Boolean result of navigateUp(), which is false when there is nowhere to go up to, is
        // discarded.
        navController.navigateUp()
    }

    fun dailyProductionPopBackstack(fragmentId: Int, inclusive: Boolean) {
        // When fragmentId is not on the back stack, popBackStack() returns false and the stack is
        // left unchanged. With inclusive true, the matching entry is removed as well as everything
        // above it.
        navController.popBackStack(fragmentId, inclusive)
    }

    /**
     * position is a menu or in-screen code. A code counts only if the current destination has a
     * branch for it. The default bundle is a new empty Bundle on each call, and it is forwarded
     * unchanged to the chosen action.
     */
    fun navigate(position: Int, bundle: Bundle = bundleOf()) {
        // Like navigateToHomeFragment(), this cast throws when the current destination is null or
        // is not a fragment destination. It runs before any position is checked.
        val currentClass = (navController.currentDestination as FragmentNavigator.Destination).className
        ZYLog.logLine("[Clicked on position = $position]", currentClass, navController.currentDestination.toString())
        // Position 0 is handled before the current destination is looked at. This makes home
        // reachable from every screen, including ones with no branch below.
        if (position == 0) {
            navigateToHomeFragment()
            return
        }

        // Worked example: on settingsFragment, position 10 fires the settings-to-about action.
        // Position 19 there has no entry, so nothing happens and the user stays on settings. A
        // destination id with no branch, or a null id, ignores every nonzero position.
        when (navController.currentDestination?.id) {
            // Home has the widest table. Positions 2, 9, 11 and 14 to 16 have no entry here, so
            // they do nothing even from home.
            R.id.homeFragment -> {
                when (position) {
                    1 -> {navigateTo(R.id.action_homeFragment_to_preppingThawingDailyScheduleFragment, bundle)}
                    3 -> {navigateTo(R.id.action_homeFragment_to_customLabelsFragment, bundle)}
                    4 -> {navigateTo(R.id.action_homeFragment_to_reportFragment, bundle)}
                    5 -> {navigateTo(R.id.action_homeFragment_to_checklistParentFragment, bundle)}
                    6 -> {navigateTo(R.id.action_homeFragment_to_formsProceduresFragment, bundle)}
                    7 -> {navigateTo(R.id.action_homeFragment_to_videosFragment, bundle)}
                    8 -> {navigateTo(R.id.action_homeFragment_to_kioskFragment, bundle)}
                    10 -> {navigateTo(R.id.action_homeFragment_to_AboutFragment, bundle)}
                    12 -> {navigateTo(R.id.action_homeFragment_to_timersParentFragment, bundle)}
                    13 -> {navigateTo(R.id.action_homeFragment_to_quickStartFragment, bundle)}
                    17 -> {navigateTo(R.id.action_homeFragment_to_supportFragment, bundle)}
                    18 -> {navigateTo(R.id.action_homeFragment_to_mediaModuleParentFragment, bundle)}
                    19 -> {navigateTo(R.id.action_homeFragment_to_settingsFragment, bundle)}
                    20 -> {navigateTo(R.id.action_homeFragment_to_notificationsFragment, bundle)}
                    21 -> {navigateTo(R.id.action_homeFragment_to_dailyProductionReportFragment, bundle)}
                    1001 -> {navigateTo(R.id.action_homeFragment_to_preppingFragment, bundle)}
                    2101 -> {navigateTo(R.id.action_homeFragment_to_dailyProductionReportsFragment, bundle)}
                }
            }
            R.id.aboutFragment -> {
                when (position) {
                    17 -> {navigateTo(R.id.action_aboutFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_aboutFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.settingsFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_settingsFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_settingsFragment_to_supportFragment, bundle)}
                }
            }
            R.id.supportFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_supportFragment_to_aboutFragment, bundle)}
                    19 -> {navigateTo(R.id.action_supportFragment_to_settingsFragment, bundle)}
                    // 1701 is accepted only on the support screen. It is the only route into
                    // supportChatFragment in this table.
                    1701 -> {navigateTo(R.id.action_supportFragment_to_supportChatFragment, bundle)}
                }
            }
            R.id.supportChatFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_supportChatFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_supportChatFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_supportChatFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.checklistParentFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_checklistParentFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_checklistParentFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_checklistParentFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.mediaModuleParentFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_mediaModuleParentFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_mediaModuleParentFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_mediaModuleParentFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.timersParentFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_timersParentFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_timersParentFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_timersParentFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.customLabelsFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_customLabelsFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_customLabelsFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_customLabelsFragment_to_settingsFragment, bundle)}
                    // 3001 works only from the custom labels list. The preview screen it opens
                    // offers only the drawer entries.
                    3001 -> {navigateTo(R.id.action_customLabelsFragment_to_previewCustomLabelFragment, bundle)}
                }
            }
            R.id.previewCustomLabelFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_previewCustomLabelFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_previewCustomLabelFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_previewCustomLabelFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.kioskFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_kioskFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_kioskFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_kioskFragment_to_settingsFragment, bundle)}
                    // Besides home, kiosk is the other listed screen that reaches the single daily
                    // production report with 21.
                    21 -> {navigateTo(R.id.action_kioskFragment_to_dailyProductionReportFragment, bundle)}
                }
            }
            R.id.videosFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_videosFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_videosFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_videosFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.formsProceduresFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_formsProceduresFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_formsProceduresFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_formsProceduresFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.quickStartFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_quickStartFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_quickStartFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_quickStartFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.notificationsFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_notificationsFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_notificationsFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_notificationsFragment_to_settingsFragment, bundle)}
                    // 2001 opens order details, and only from the notifications screen.
                    2001 -> {navigateTo(R.id.action_notificationsFragment_to_orderDetailsFragment, bundle)}
                }
            }
            R.id.reportFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_reportFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_reportFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_reportFragment_to_settingsFragment, bundle)}
                    // 3000 opens the PDF viewer, and only from the report screen.
                    3000 -> {navigateTo(R.id.action_reportFragment_to_pdfViewerFragment, bundle)}
                }
            }
            R.id.preppingThawingDailyScheduleFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_preppingThawingDailyScheduleFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_preppingThawingDailyScheduleFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_preppingThawingDailyScheduleFragment_to_settingsFragment, bundle)}
                    // Both home and this schedule screen use 1001 to reach prepping. From
                    // prepping, position 1 leads back to the schedule through its own action.
                    1001 -> {navigateTo(R.id.action_preppingThawingDailyScheduleFragment_to_preppingFragment, bundle)}
                }
            }
            R.id.preppingFragment -> {
                when (position) {
                    1 -> {navigateTo(R.id.action_preppingFragment_to_preppingThawingDailyScheduleFragment, bundle)}
                    10 -> {navigateTo(R.id.action_preppingFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_preppingFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_preppingFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.dailyProductionReportFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_dailyProductionReportFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_dailyProductionReportFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_dailyProductionReportFragment_to_settingsFragment, bundle)}
                    // The single report and the reports list link to each other: 2101 goes to the
                    // list and 21 comes back.
                    2101 -> {navigateTo(R.id.action_dailyProductionReportFragment_to_dailyProductionReportsFragment, bundle)}
                }
            }
            R.id.dailyProductionReportsFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_dailyProductionReportsFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_dailyProductionReportsFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_dailyProductionReportsFragment_to_settingsFragment, bundle)}
                    21 -> {navigateTo(R.id.action_dailyProductionReportsFragment_to_dailyProductionReportFragment, bundle)}
                }
            }
            R.id.pdfViewerFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_pdfViewerFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_pdfViewerFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_pdfViewerFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.orderDetailsFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_orderDetailsFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_orderDetailsFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_orderDetailsFragment_to_settingsFragment, bundle)}
                }
            }
            // The media viewer, forms details and video player branches offer only about (10),
            // support (17) and settings (19).
            R.id.mediaViewerFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_mediaViewerFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_mediaViewerFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_mediaViewerFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.formsProceduresDetailsFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_formsProceduresDetailsFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_formsProceduresDetailsFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_formsProceduresDetailsFragment_to_settingsFragment, bundle)}
                }
            }
            R.id.videoPlayerFragment -> {
                when (position) {
                    10 -> {navigateTo(R.id.action_videoPlayerFragment_to_aboutFragment, bundle)}
                    17 -> {navigateTo(R.id.action_videoPlayerFragment_to_supportFragment, bundle)}
                    19 -> {navigateTo(R.id.action_videoPlayerFragment_to_settingsFragment, bundle)}
                }
            }
        }
        // Runs after every nonzero position, whether or not an action fired. It prints to standard
        // output rather than ZYLog. The count comes from the nav host's child fragment manager.
        println("backstack count: " + navHostFragment.childFragmentManager.backStackEntryCount)

    }

    /**
     * Every caller passes an action id that belongs to the destination it has just checked. An
     * action unknown to the current destination makes NavController.navigate() throw. A null
     * navOptions leaves in force any options declared on the action in the graph.
     */
    private fun navigateTo(destination: Int, bundle: Bundle = bundleOf(), navOptions: NavOptions? = null) {
        navController.navigate(destination, bundle, navOptions)
    }

    fun isChecklistFragmentDisplayed(): Boolean {
        // Also false when there is no current destination.
        return navController.currentDestination?.id == R.id.checklistParentFragment
    }

    fun openFormsProceduresDetails(bundle: Bundle) {
        // The details screen opens only from the forms list. Any other current destination drops
        // the call without notice.
        val currentFragment = getCurrentFragmentId()
        if (currentFragment == R.id.formsProceduresFragment) {
            navigateTo(R.id.action_formsProceduresFragment_to_formsProceduresDetailsFragment, bundle)
        }
    }

    /**
     * The player opens from the forms list and from the videos list; the call is silently dropped
     * elsewhere.
     */
    fun openVideoPlayerFragment(bundle: Bundle) {
        val currentFragment = getCurrentFragmentId()
        if (currentFragment == R.id.formsProceduresFragment) {
            navigateTo(R.id.action_formsProceduresFragment_to_videoPlayerFragment, bundle)
        } else if (currentFragment == R.id.videosFragment) {
            navigateTo(R.id.action_videosFragment_to_videoPlayerFragment, bundle)
        }
    }

    // Left drawer position of the current destination; -9651 when it has none
    fun getLeftMenuPosition(): Int {
        // Both support screens report 17, the same code navigate() uses to reach support. The
        // about screen reports 10 and settings reports 19, also matching their navigate() codes,
        // and home matches the 0 that navigate() sends home.
        val currentFragment = navController.currentDestination?.id
        return when (currentFragment) {
            R.id.homeFragment -> 0
            R.id.aboutFragment -> 10
            R.id.settingsFragment -> 19
            R.id.supportFragment, R.id.supportChatFragment -> 17
            else -> -9651
        }
    }
}
