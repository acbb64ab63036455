package com.bridabex.media.utilities

import android.content.Context

/**
 * Screen sizes of the device, in pixels.
 */
object SizeMetricsUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The longer side over the shorter one, whatever the orientation: 16:10 gives 1.6. */
    fun getScreenAspectRatio(context: Context): Float {
        val width = getScreenWidth(context).toFloat()
        val height = getScreenHeight(context).toFloat()
        return maxOf(width, height) / minOf(width, height)
    }
}
