/*
 * Passes the UnscheduledPrepping list to
 * SyncDataManager.updateCurrentPreppingThawingUnscheduledData, always with true as the second
 * argument.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.UnscheduledPrepping
import com.bridabex.goops.manager.SyncDataManager

fun saveUnscheduledPreppingArray(syncDataManager: SyncDataManager, unscheduledPrepping: ArrayList<UnscheduledPrepping>){
    syncDataManager.updateCurrentPreppingThawingUnscheduledData(unscheduledPrepping,true)
}
