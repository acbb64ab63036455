/*
 * Hands the Status list as received to SyncDataManager.updateCurrentStatusData, doing no
 * processing of its own.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.Status
import com.bridabex.goops.manager.SyncDataManager

fun saveStatusArray(syncDataManager: SyncDataManager, statusDates: ArrayList<Status>){
    syncDataManager.updateCurrentStatusData(statusDates)
}
