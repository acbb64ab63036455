package com.bridabex.appupdate.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bridabex.appupdate.AppUpdateManager

/**
 * Told that a new APK was placed in the download folder; rescans the folder so the newest
 * update is stored and announced.
 */
class AppUpdateBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        AppUpdateManager.getInstance()?.checkDownloadedFiles()
    }
}
