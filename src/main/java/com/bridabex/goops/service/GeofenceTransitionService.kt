/*
 * Handles geofence transitions in the background as JobIntentService work. enqueueWork hands an
 * intent to the job queue. onHandleWork turns the intent into a GeofencingEvent, and handleEvent
 * posts enter events to MainBus. For both enter and exit it saves the triggering location and the
 * current time in shared preferences.
 */
package com.bridabex.goops.service

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class GeofenceTransitionService: JobIntentService() {
    companion object {
        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService requires the same job id on every enqueue for one service class.
            enqueueWork(context, GeofenceTransitionService::class.java, 573, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        // An event with an error is logged and dropped; an intent that yields no event is skipped
        // by the let below.
        if (geofencingEvent?.hasError() == true) {
            Log.d("GEOFENCE", "ERROR IN TRANSITION")
            return
        }

        geofencingEvent?.let {
            handleEvent(it)
        }
    }

    private fun handleEvent(event: GeofencingEvent) {
        // Only enter and exit are handled; any other transition type falls through and does
        // nothing.
        when (event.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT -> {
                if(event.geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    MainBus.instance?.send(event)
                }
                event.triggeringLocation?.let {
                    // Latitude and longitude are stored as strings, and the time saved is when
                    // this service ran, not when the transition happened.
                    AppSharedPreferences.getInstance(applicationContext).saveLastKnownLatitudeLocation(event.triggeringLocation?.latitude.toString())
                    AppSharedPreferences.getInstance(applicationContext).saveLastKnownLongitudeLocation(event.triggeringLocation?.longitude.toString())
                    AppSharedPreferences.getInstance(applicationContext).saveLastKnownLocationTimeStamp(System.currentTimeMillis())
                }
            }
        }
    }
}
