/*
 * Hands the prepping thawing schedule list to
 * SyncDataManager.updateCurrentPreppingThawingScheduleData and suspends until that call returns.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.manager.SyncDataManager

suspend fun updatePreppingThawingSchedule(syncDataManager: SyncDataManager, list: ArrayList<PreppingThawingSchedule>) {
    syncDataManager.updateCurrentPreppingThawingScheduleData(list)
}
