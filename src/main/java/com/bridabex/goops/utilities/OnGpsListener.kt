/*
 * Callback through which turnGPSOn reports whether GPS is enabled.
 */
package com.bridabex.goops.utilities

interface OnGpsListener {
    fun gpsStatus(isGPSEnable: Boolean)
}
