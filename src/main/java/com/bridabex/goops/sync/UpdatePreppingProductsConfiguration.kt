/*
 * Suspends while the prepping products configuration list is handed unchanged to
 * SyncDataManager.updateCurrentPreppingProductsConfigurationData.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.manager.SyncDataManager

suspend fun updatePreppingProductsConfiguration(syncDataManager: SyncDataManager, list: ArrayList<PreppingProductsConfiguration>) {
    syncDataManager.updateCurrentPreppingProductsConfigurationData(list)
}
