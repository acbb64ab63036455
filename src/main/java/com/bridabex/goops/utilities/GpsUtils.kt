/*
 * Checks whether the GPS provider is on. If it is not, it asks Play services to check the location
 * settings and prompt the user to change them. The constructor builds a settings client, the
 * LocationManager and one low-power settings request from the application context, and turnGPSOn
 * reuses them on every call. Results go back through OnGpsListener: true when GPS is already on or
 * the settings check succeeds, and false when the prompt cannot be launched or settings cannot be
 * changed in place.
 */
package com.bridabex.goops.utilities

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog

class GpsUtils {
    private var locationManager: LocationManager? = null
    private var locationRequest: LocationRequest? = null
    private var mLocationSettingsRequest: LocationSettingsRequest? = null
    private var mSettingsClient: SettingsClient? = null

    init {
        // Uses the application context, so this object keeps no Activity; the Activity is passed
        // only to turnGPSOn.
        val context = SubWayApplication.getAppContext()
        mSettingsClient = LocationServices.getSettingsClient(context)
        // The safe cast leaves locationManager null if the service is missing, and turnGPSOn then
        // goes straight to the settings check, because a null comparison with true is false.
        locationManager = context
            .getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        locationRequest = getLocationRequest()
        if (locationRequest != null) {
            mLocationSettingsRequest = getLocationSettingsRequest(locationRequest!!)
        }
    }

    fun turnGPSOn(activity: Activity, onGpsListener: OnGpsListener?) {
        if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
            onGpsListener?.gpsStatus(true)
        } else {
            // Both listeners are bound to the activity, so they are dropped when it stops and a
            // later result reaches no callback.
            mSettingsClient
                ?.checkLocationSettings(
                    mLocationSettingsRequest
                        ?: getLocationSettingsRequest(getLocationRequest())
                )
                ?.addOnSuccessListener(
                    activity
                ) { locationSettingsResponse: LocationSettingsResponse? ->
                    onGpsListener?.gpsStatus(true)
                }?.addOnFailureListener(activity, OnFailureListener { e: Exception ->
                    when ((e as ApiException).statusCode) {
                        // On this path onGpsListener is not called after the prompt; the user's
                        // choice arrives in the activity's onActivityResult with request code
                        // 5899, and the caller must read it there.
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            ZYLog.log("prompting user to enable Location Services")
                            // 5899 is the request code delivered back with the resolution result
                            (e as? ResolvableApiException)?.startResolutionForResult(activity, 5899)
                        } catch (sie: IntentSender.SendIntentException) {
                            ZYLog.log("Location Services Error: PendingIntent unable to execute request.")
                            onGpsListener?.gpsStatus(false)
                        }
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            ZYLog.log("Location Services Error: Location settings are inadequate, and cannot be fixed here. Fix in Settings.")
                            onGpsListener?.gpsStatus(false)
                        }
                    }
                })
        }
    }

    private fun getLocationRequest(): LocationRequest {
        // Low-power priority with a 60000 ms (one minute) interval; the granularity follows the
        // location permission level the app holds.
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_LOW_POWER,
            60000
        )
            .setGranularity(Granularity.GRANULARITY_PERMISSION_LEVEL)
            .build()
        return locationRequest
    }

    private fun getLocationSettingsRequest(locationRequest: LocationRequest): LocationSettingsRequest {
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        // Marks location as required for the check, which changes how the resolution dialog is
        // presented.
        builder.setAlwaysShow(true)
        return builder.build()
    }

    companion object
}
