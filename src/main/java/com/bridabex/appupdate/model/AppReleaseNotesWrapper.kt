package com.bridabex.appupdate.model

/**
 * Release notes of one app version.
 */
data class AppReleaseNotesWrapper(
    val appVersion: String? = null,
    val releaseNoteTemplate: String? = null
)
