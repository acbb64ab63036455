/*
 * Suspends while the prepping thawing items are passed to
 * SyncDataManager.updateCurrentPreppingThawingItemData.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.manager.SyncDataManager

suspend fun updatePreppingThawingItem(syncDataManager: SyncDataManager, list: ArrayList<PreppingThawingItem>) {
    syncDataManager.updateCurrentPreppingThawingItemData(list)
}
