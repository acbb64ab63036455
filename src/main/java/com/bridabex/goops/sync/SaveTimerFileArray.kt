/*
 * Forwards the TimerFile list unchanged to SyncDataManager.updateTimerFileArray, adding no checks
 * or filtering.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.TimerFile
import com.bridabex.goops.manager.SyncDataManager

fun saveTimerFileArray(syncDataManager: SyncDataManager, timerFileArray: ArrayList<TimerFile>){
    syncDataManager.updateTimerFileArray(timerFileArray)
}
