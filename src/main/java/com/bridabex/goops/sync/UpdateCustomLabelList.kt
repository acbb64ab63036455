/*
 * Suspends while the whole custom label list batch is handed to
 * SyncDataManager.updateCustomLabelListData.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.CustomLabelList
import com.bridabex.goops.manager.SyncDataManager

suspend fun updateCustomLabelList(syncDataManager: SyncDataManager, list: ArrayList<CustomLabelList>) {
    syncDataManager.updateCustomLabelListData(list)
}
