/*
 * Bus event whose goHome flag travels with it to subscribers.
 */
package com.bridabex.goops.utilities.bus.events

class SyncDone(val goHome: Boolean)
