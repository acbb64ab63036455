/*
 * No-op success callback that accepts a nullable Void result and discards it.
 */
package com.bridabex.goops.views.activities

internal object AddGeofenceSuccessHandler : (Void?) -> Unit {
    override fun invoke(p1: Void?) {}
}
