/*
 * Bus event type for WifiDeviceCreated, exposing an optional success flag.
 */
package com.bridabex.goops.utilities.bus.events

class WifiDeviceCreated {
    val success: Boolean? = null
}
