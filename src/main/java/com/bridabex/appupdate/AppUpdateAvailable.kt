/*
 * Holds one found update APK as announced through UpdateAvailableEmitter.
 */
package com.bridabex.appupdate

class AppUpdateAvailable(private val apkPath:String, val versionName: String?, private val updateAvailable: Boolean? = false, private val updateDate:Long, private var releaseNotes: String? = null)
