/*
 * Hands the Store list as received to SyncDataManager.updateCurrentStoreDate, doing no processing
 * of its own.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.Store
import com.bridabex.goops.manager.SyncDataManager

fun saveStoreArray(syncDataManager: SyncDataManager, storeDates: ArrayList<Store>){
    syncDataManager.updateCurrentStoreDate(storeDates)
}
