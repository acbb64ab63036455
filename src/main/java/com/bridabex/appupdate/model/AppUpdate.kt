package com.bridabex.appupdate.model

/**
 * The stored update record: the downloaded APK that is newer than the installed app.
 */
data class AppUpdate(
    val appVersion: String?,
    val apkPath: String?,
    val updateAvailable: Boolean? = false,
    val updateDate: Long = 0L,
    val releaseNotes: String? = null
)
