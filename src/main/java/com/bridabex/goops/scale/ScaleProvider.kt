/*
 * Implements the scale library's content-provider callback by writing each reported connection
 * result into the status column of the scale table and logging it. The companion object hands out
 * one shared instance.
 */
package com.bridabex.goops.scale

import android.util.Log

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.scale.ScalesContentProvider

// Lets the scale library store connection state changes in the app database
class ScaleProvider : ScalesContentProvider {
    override fun updateScaleConnect(deviceAddress: String?, success: Boolean) {
        // A success of true stores CONNECTED and false stores DISCONNECTED, for the rows whose
        // address matches deviceAddress.
        var pConnectionStatus = "DISCONNECTED"
        if (success) {
            pConnectionStatus = "CONNECTED"
        }

        AppDatabase.getAppDatabase(SubWayApplication.getAppContext())
            .scaleDao().updateStatus(deviceAddress, pConnectionStatus)

        Log.d(
            ScalesContentProvider::class.java.simpleName,
            "updateScaleConnect state: $success"
        )
    }

    companion object {
        private var mInstance: ScaleProvider? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun get(): ScaleProvider {
            var instance = mInstance
            if (instance == null) {
                instance = ScaleProvider()
                mInstance = instance
            }
            return instance
        }
    }
}
