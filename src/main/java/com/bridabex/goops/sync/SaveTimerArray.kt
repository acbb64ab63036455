/*
 * Forwards the Timer list unchanged to SyncDataManager.updateTimerArray, with no checks here.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.manager.SyncDataManager

fun saveTimerArray(syncDataManager: SyncDataManager , timerArray: ArrayList<Timer>){
    syncDataManager.updateTimerArray(timerArray)
}
