/*
 * Declares a location request that hands coordinates, an integer accuracy and a userWantLocation
 * flag to nextAction.
 */
package com.bridabex.goops.views.fragments

interface ChecklistLocationListener {
    fun getLocation(nextAction: (latitude: Double, longitude: Double, locationAccuracy: Int, userWantLocation: Boolean) -> Unit)
}
