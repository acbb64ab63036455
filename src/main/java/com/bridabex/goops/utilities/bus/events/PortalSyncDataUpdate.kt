package com.bridabex.goops.utilities.bus.events

/**
 * Sent when a portal sync ends without data to apply; message says why (failed, cancelled, device
 * no longer assigned ...).
 */
class PortalSyncDataUpdate(val message: String)
