/*
 * Hands the prepping calculation info list to
 * SyncDataManager.updateCurrentPreppingCalculationInfoData and suspends until that call returns.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingCalculationInfo
import com.bridabex.goops.manager.SyncDataManager

suspend fun updatePreppingCalculationInfo(syncDataManager: SyncDataManager, list: ArrayList<PreppingCalculationInfo>) {
    syncDataManager.updateCurrentPreppingCalculationInfoData(list)
}
