/*
 * Singleton that starts and stops fused location updates delivered as broadcasts, and caches the
 * latest fix. with(application) must run once before getInstance();
 * LocationUpdatesBroadcastReceiver uses getInstance() to route each broadcast into
 * onLocationsReceived. requestLocationUpdates copies Options into one reused LocationRequest,
 * stores the listener and registers a PendingIntent, and removeLocationUpdates unregisters that
 * PendingIntent. Received locations are saved to AppSharedPreferences, read back by
 * getCachedLocation, and forwarded to the stored listener, which also gets the start and stop
 * events.
 */
package com.bridabex.sharedcomponents.locationtracker

import android.annotation.SuppressLint
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import android.os.Build
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Date

class LocationTracker private constructor(private val application: Application): TrackerEventListener {
    /**
     * A single request object, mutated on each requestLocationUpdates call instead of being
     * rebuilt.
     */
    private val mLocationRequest: LocationRequest = LocationRequest.create()
    private val mFusedLocationProviderClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(application.applicationContext)
    /**
     * Set by requestLocationUpdates and left in place after removeLocationUpdates, so it still
     * receives onTrackingStopped.
     */
    private var mTrackerEventListener: TrackerEventListener? = null

    data class Options(
        val interval: Long,
        val fastestInterval: Long,
        val maxWaitTime: Long,
        val priority: TrackerPriority
    )

    /**
     * The values are passed unchanged to LocationRequest.priority.
     */
    enum class TrackerPriority(val value: Int) {
        PRIORITY_HIGH_ACCURACY(100),
        PRIORITY_BALANCED_POWER_ACCURACY(102),
        PRIORITY_LOW_POWER(104),
        PRIORITY_NO_POWER(105)
    }

    @Synchronized
    fun requestLocationUpdates(trackerOptions: Options, trackerEventListener: TrackerEventListener) {
        try {
            Log.i(TAG, "Starting location updates")
            // The flag is written before the request, so the SecurityException path below can
            // reset it to false.
            LocationRequestHelper.setRequesting(application, true)

            mLocationRequest.apply {
                interval = trackerOptions.interval
                fastestInterval = trackerOptions.fastestInterval
                priority = trackerOptions.priority.value
                maxWaitTime = trackerOptions.maxWaitTime
            }

            mTrackerEventListener = trackerEventListener
            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, getPendingIntent())
            // Fired right after registering, without waiting on the Task that
            // requestLocationUpdates returns.
            onTrackingStarted()
        } catch (e: SecurityException) {
            LocationRequestHelper.setRequesting(application, false)
            e.printStackTrace()
        }
    }

    @Synchronized
    fun removeLocationUpdates() {
        Log.i(TAG, "Removing location updates")
        LocationRequestHelper.setRequesting(application, false)
        // Removal matches the registration because getPendingIntent rebuilds an equal
        // PendingIntent with the same receiver, action and request code 0.
        mFusedLocationProviderClient.removeLocationUpdates(getPendingIntent())
        onTrackingStopped()
    }

    fun getCachedLocation(): SimpleLocation? {
        val prefs = AppSharedPreferences.getInstance(application)
        val lat = prefs.lastKnownLocationLatitude
        val long =  prefs.lastKnownLocationLongitude
        val time =  prefs.lastKnownLocationTime

        // Both coordinates must be cached; the time is passed through without a check.
        return if (lat == null || long == null) null else SimpleLocation(lat, long, time)
    }

    /**
     * isStale compares against the current clock in epoch milliseconds: a fix from 13 hours ago
     * gives 46800000, which is above 43200000, so it is stale.
     */
    data class SimpleLocation(val latitude: Double, val longitude: Double, val time: Long) {
        // Stale after 12 hours
        fun isStale() = Date().time - time > 43200000L
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun getPendingIntent(): PendingIntent {
        val intent = Intent(application, LocationUpdatesBroadcastReceiver::class.java).apply {
            action = "com.bridabex.locationtracker.action.PROCESS_UPDATES"
        }

        // FLAG_MUTABLE is only added from API 31 (S), the level where that flag first exists; the
        // provider must be able to fill the location extras into the intent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    override fun onTrackingStarted() {
        mTrackerEventListener?.onTrackingStarted()
    }

    override fun onLocationsReceived(locations: List<Location>) {
        if (locations.isNotEmpty()) {
            // Only the last list entry is cached, but the listener still gets the whole list, even
            // when it is empty.
            val location = locations.last()

            val prefs = AppSharedPreferences.getInstance(application)
            prefs.lastKnownLocationLatitude = location.latitude
            prefs.lastKnownLocationLongitude = location.longitude
            prefs.lastKnownLocationTime = location.time
        }
        mTrackerEventListener?.onLocationsReceived(locations)
    }

    override fun onTrackingStopped() {
        mTrackerEventListener?.onTrackingStopped()
    }


    companion object {
        private var instance: LocationTracker? = null
        private val TAG = LocationTracker::class.java.simpleName
        @JvmStatic
        @Synchronized
        fun with(application: Application): LocationTracker {
            // A second with() call throws instead of replacing the instance.
            if (instance != null) {
                throw IllegalStateException("Location Tracker already initialized")
            }
            instance = LocationTracker(application)
            return instance!!
        }

        fun getInstance(): LocationTracker {
            // Throws until with() has been called.
            if (instance == null) {
                throw IllegalStateException("Location Tracker not initialized")
            }
            return instance!!
        }
    }

}
