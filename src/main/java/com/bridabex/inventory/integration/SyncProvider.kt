/*
 * Declares one operation that syncs app data and reports through a callback taking a Boolean and a
 * String.
 */
package com.bridabex.inventory.integration

interface SyncProvider {
    fun syncAppData(callback: (Boolean, String) -> Unit)
}
