/*
 * Ignores its Void result and writes a fixed debug line under the GEOFENCE tag.
 */
package com.bridabex.goops.views.activities

import android.util.Log

internal object GeofenceLocationLogger : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        Log.d("GEOFENCE", "Location Success")
    }
}
