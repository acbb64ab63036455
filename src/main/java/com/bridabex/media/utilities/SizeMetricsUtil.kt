package com.bridabex.media.utilities

import android.content.Context

/**
 * Screen sizes of the device, in pixels.
 */
object SizeMetricsUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Longer side over shorter side, e.g. 1.6 for a 16:10 screen in either orientation. */
    fun getScreenAspectRatio(context: Context): Double =
        maxOf(getScreenWidth(context), getScreenHeight(context)).toDouble() / minOf(getScreenWidth(context), getScreenHeight(context))
}
