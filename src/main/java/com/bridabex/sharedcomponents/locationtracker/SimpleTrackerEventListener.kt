/*
 * Listener base with no-op start and stop handlers, leaving only onLocationsReceived to implement.
 */
package com.bridabex.sharedcomponents.locationtracker

abstract class SimpleTrackerEventListener: TrackerEventListener {
    override fun onTrackingStarted() = Unit
    override fun onTrackingStopped() = Unit
}
