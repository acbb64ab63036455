package com.bridabex.goops.views.fragments

/**
 * Bundle keys used for the video dialog's arguments.
 */
private const val MEDIA = "MEDIA"
private const val MEDIA_LOCATION = "MEDIA_LOCATION"
private const val DISK_THRESHOLD = "diskThreshold"
