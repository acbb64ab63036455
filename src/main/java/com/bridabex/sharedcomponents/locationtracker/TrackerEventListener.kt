/*
 * Events that LocationTracker forwards: tracking start, each received location batch, and tracking
 * stop.
 */
package com.bridabex.sharedcomponents.locationtracker

import android.location.Location

interface TrackerEventListener {
    fun onTrackingStarted()
    fun onLocationsReceived(locations: List<Location>)
    fun onTrackingStopped()
}
