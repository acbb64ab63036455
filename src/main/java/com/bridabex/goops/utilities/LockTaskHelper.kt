/*
 * Switches the app into and out of lock task (kiosk) mode. startKioskMode asks a system service
 * connector to permit its own package and the packageNameOTA package, then enables HomeActivity
 * and starts lock task if none is active. stopKioskModeAndMinimize ends an active lock task. Both
 * return quietly on a null activity and only print exceptions thrown by the lock calls.
 */
package com.bridabex.goops.utilities

import android.app.Activity
import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.bridabex.goops.views.activities.HomeActivity

class LockTaskHelper {
    companion object {
        fun startKioskMode(activity: Activity?) {
            val mActivity = activity ?: return
            val mContext = mActivity.applicationContext ?: return
            val mDPM = mContext.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val packageName = mActivity.packageName
            val packageNameOTA = "com.ad.ota"

            // The packageNameOTA package is requested but never re-checked, so kiosk mode goes on
            // whatever the outcome.
            if (!mDPM.isLockTaskPermitted(packageNameOTA)) {
                AverySystemServiceConnector(mContext).sendAddLockTaskPackage(packageNameOTA)
            }

            if (!mDPM.isLockTaskPermitted(packageName)) {
                AverySystemServiceConnector(mContext).sendAddLockTaskPackage(packageName)
                // This sleep blocks the calling thread for one second before the re-check below;
                // if the package is still not permitted, nothing further runs.
                Thread.sleep(1000)
            }

            if(mDPM.isLockTaskPermitted(packageName)) {
                val componentName = ComponentName(mContext, HomeActivity::class.java)
                mContext.packageManager.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    0
                )
                val mAM = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Starts only when no lock task mode is active, so a repeated call does not lock
                // again.
                if (mAM.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_NONE) {
                    try {
                        mActivity.startLockTask()
                        // Call Avery control protocol to lock device
                        AverySystemServiceConnector(mContext).sendStartLockTaskMode(packageName)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        fun stopKioskModeAndMinimize(activity: Activity?) {
            val mActivity = activity ?: return
            val mAM = mActivity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
            // Does nothing unless a lock task is active; sendStopLockTaskMode runs only if
            // stopLockTask does not throw.
            if (mAM.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE) {
                try {
                    mActivity.stopLockTask()
                    // Call Avery control protocol to unlock device when locked
                    val mContext = mActivity.applicationContext
                    mContext?.let { AverySystemServiceConnector(it).sendStopLockTaskMode(true) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
