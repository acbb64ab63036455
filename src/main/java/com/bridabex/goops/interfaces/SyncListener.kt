/*
 * Callback asking for a sync; isManualSync defaults to false.
 */
package com.bridabex.goops.interfaces

interface SyncListener {
    fun onSyncTriggered(showProgressDialog: Boolean, isManualSync: Boolean = false)
}
