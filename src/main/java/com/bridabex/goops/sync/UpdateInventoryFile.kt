/*
 * Forwards the synced inventory files to SyncDataManager.updateCurrentInventoryFiles, suspending
 * until that call finishes.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.InventoryFile
import com.bridabex.goops.manager.SyncDataManager

suspend fun updateInventoryFile(syncDataManager: SyncDataManager, list: ArrayList<InventoryFile>) {
    syncDataManager.updateCurrentInventoryFiles(list)
}
