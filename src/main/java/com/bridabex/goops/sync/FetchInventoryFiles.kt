/*
 * Suspending pass-through that returns the DAO's unsynced inventory file list exactly as the DAO
 * builds it.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.InventoryFile
import com.bridabex.goops.database.interfaces.MainDao

/*
 * Fetching the new inventoryFiles
 */
suspend fun fetchInventoryFiles(mainDao: MainDao): List<InventoryFile> {
    return mainDao.fetchUnsyncedInventoryFiles()
}
