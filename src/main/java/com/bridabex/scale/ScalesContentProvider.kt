/*
 * Reports whether a connection for a device address succeeded; the address may be null.
 */
package com.bridabex.scale

interface ScalesContentProvider {
    fun updateScaleConnect(deviceAddress: String?, success: Boolean)
}
