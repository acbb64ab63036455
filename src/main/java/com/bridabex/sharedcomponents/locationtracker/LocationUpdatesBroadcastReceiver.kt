/*
 * Routes fused-location broadcasts whose action matches the one set in getPendingIntent into the
 * LocationTracker singleton.
 */
package com.bridabex.sharedcomponents.locationtracker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult

/**
 * Receiver for location update broadcasts sent by the fused location provider.
 */
class LocationUpdatesBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        if (intent != null) {
            val action = intent.action
            if ("com.bridabex.locationtracker.action.PROCESS_UPDATES" == action) {
                // Intents without a LocationResult are ignored; getInstance throws if
                // LocationTracker.with was not called in this process.
                val result = LocationResult.extractResult(intent)
                result?.let { locationResult ->
                    LocationTracker.getInstance().onLocationsReceived(locationResult.locations)
                }
            }
        }
    }

    companion object
}
