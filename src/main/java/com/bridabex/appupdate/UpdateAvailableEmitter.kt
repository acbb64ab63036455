/*
 * Shares the latest found update app-wide as read-only LiveData. sendUpdate may post from any
 * thread, and rapid posts may collapse to the newest value.
 */
package com.bridabex.appupdate

import android.content.pm.PackageInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object UpdateAvailableEmitter {
    private val localUpdateAvailable = MutableLiveData<AppUpdateAvailable>()
    val updateAvailable: LiveData<AppUpdateAvailable>
        get() = localUpdateAvailable

    fun sendUpdate(apkPath:String, info: PackageInfo?) {
        localUpdateAvailable.postValue(AppUpdateAvailable(apkPath,
            info?.versionName, true, System.currentTimeMillis()))
    }
}
