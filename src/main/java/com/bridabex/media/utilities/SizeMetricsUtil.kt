package com.bridabex.media.utilities

import android.content.Context

/**
 * Screen sizes of the device, in pixels.
 */
object SizeMetricsUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
